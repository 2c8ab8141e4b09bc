/*
 * Maps one key code to the letters or stroke it stands for under a given keyboard layout. The
 * static block fills all four tables once when the class loads. getKeySquence picks a table from
 * the engine type and looks the code up in it. The init methods are public, so calling one again
 * replaces its table with a new one.
 */
package com.iflytek.inputmethod.service.smart.local.decoder.keystoke.entity;

import android.util.SparseArray;

/**
 * ClassName：LayoutKeySequenceMapping<br>
 * Function：不同键盘布局下向量值映射关系类。
 */
public class LayoutKeySequenceMapping {

    /**
     * 9键键位序列映射
     */
    public static SparseArray<String> m9KeyMapping;

    /**
     * 26键键位序列映射
     */
    public static SparseArray<String> m26KeyMapping;

    /**
     * 13键键位序列映射
     */
    public static SparseArray<String> m13KeyMapping;

    /**
     * 笔画键位映射
     */
    public static SparseArray<String> mStokeMapping;

    static {
        init9KeyMapping();
        init26KeyMapping();
        init13KeyMapping();
        initStokeKeyMapping();
    }

    /**
     * 获取键位序列。
     *
     * @param code       键值
     * @param engineType 引擎类型
     * @return 对应键盘布局下的键位序列, 如果无对应的值则返回null
     */
    public static String getKeySquence(char code, int engineType) {

        SparseArray<String> mapping;

        // 引擎类型位于高四位
        switch (engineType & 240) {
            // Only bits 4 to 7 of engineType are tested, so 0x12 and 0x1F both pick the 9-key
            // table, which is keyed by the character codes of '2' to '9' (50 to 57).
            case 16: {
                mapping = m9KeyMapping;
                break;
            }

            case 32: {
                mapping = m13KeyMapping;
                break;
            }

            // Both 0 and 48 pick the 26-key table, so an engine type with those four bits clear
            // also maps to plain letters.
            case 0:
            case 48: {
                mapping = m26KeyMapping;
                break;
            }

            case 64: {
                mapping = mStokeMapping;
                break;
            }

            // Any other value in those bits, such as 80, has no table and gives null.
            default:
                return null;
        }

        // SparseArray.get returns null for a code that is not in the chosen table, e.g. 'a' under
        // the 9-key layout.
        return mapping.get(code);
    }

    /**
     * 初始化26键键位序列映射对象。
     */
    public static void init26KeyMapping() {
        m26KeyMapping = new SparseArray<>(26);
        // The bound 'z' + 1 makes 'z' inclusive, giving 26 entries that each map a letter to
        // itself.
        for (char i = 'a'; i < 'z' + 1; i++) {
            m26KeyMapping.append(i, String.valueOf(i));
        }
    }

    /**
     * 初始化9键键位序列映射对象。
     */
    public static void init9KeyMapping() {
        //初始化k9mapping

        m9KeyMapping = new SparseArray<>(8);
        //abc
        m9KeyMapping.append(50, "abc");
        //def
        m9KeyMapping.append(51, "def");
        //ghi
        m9KeyMapping.append(52, "ghi");
        //jkl
        m9KeyMapping.append(53, "jkl");
        //mno
        m9KeyMapping.append(54, "mno");
        //pqrs
        m9KeyMapping.append(55, "pqrs");
        //tuv
        m9KeyMapping.append(56, "tuv");
        //wxyz
        m9KeyMapping.append(57, "wxyz");
    }

    /**
     * 初始化13键键位序列映射对象。
     */
    public static void init13KeyMapping() {
        // Each key covers its own letter and its right-hand neighbour on the same QWERTY row,
        // while 'l' and 'm' stand alone; keys are char codes, so 'q' is stored under 113.
        m13KeyMapping = new SparseArray<>(14);
        m13KeyMapping.append('q', "qw");
        m13KeyMapping.append('e', "er");
        m13KeyMapping.append('t', "ty");
        m13KeyMapping.append('u', "ui");
        m13KeyMapping.append('o', "op");

        m13KeyMapping.append('a', "as");
        m13KeyMapping.append('d', "df");
        m13KeyMapping.append('g', "gh");
        m13KeyMapping.append('j', "jk");
        m13KeyMapping.append('l', "l");

        m13KeyMapping.append('z', "zx");
        m13KeyMapping.append('c', "cv");
        m13KeyMapping.append('b', "bn");
        m13KeyMapping.append('m', "m");
    }

    /**
     * 初始化笔画键位
     */
    public static void initStokeKeyMapping() {
        // Keys are the digit characters '1' to '5' (codes 49 to 53), not the numbers 1 to 5.
        mStokeMapping = new SparseArray<>(5);
        mStokeMapping.append('1', "一");
        mStokeMapping.append('2', "丨");
        mStokeMapping.append('3', "丿");
        mStokeMapping.append('4', "丶");
        mStokeMapping.append('5', "\u3125");
    }

}

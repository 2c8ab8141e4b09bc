package com.valsaro.minebex.utils;

/**
 * jni字符串类
 */

public class Consts {

    public final static String nativeStringA;
    public final static String nativeStringB;

    static{
        // The library must be loaded before the native calls below run.
        System.loadLibrary("common-jni");

        nativeStringA = stringFromJNI(6);
        nativeStringB = stringFromJNI(7);
    }

    public static native String stringFromJNI(int index);
}

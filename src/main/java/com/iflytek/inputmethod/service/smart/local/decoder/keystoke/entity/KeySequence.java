package com.iflytek.inputmethod.service.smart.local.decoder.keystoke.entity;

/**
 * ClassName：KeySequence<br>
 * Function：键位序列封装，该对象包含扩展的一些信息：声韵母。
 */
public class KeySequence {

    /**
     * 本身拼写的键位序列
     */
    public String keySequence;

    /**
     * 扩展信息，声韵母分离
     */
    public int[] keyProp;

    /**
     * 构造方法
     *
     * @param keySequence 原拼写的键位序列
     * @param keyProp     扩展出来的信息
     */
    public KeySequence(String keySequence, int[] keyProp) {
        // Both values are stored by reference; keyProp is not copied.
        this.keySequence = keySequence;
        this.keyProp = keyProp;
    }
}

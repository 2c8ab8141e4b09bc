package com.valsaro.minebex.utils;

/**
 * jni字符串类
 */

public class Consts {

    public final static String nativeStringA;
    public final static String nativeStringB;

    static{
        String a = null;
        String b = null;
        try {
            // The library must be loaded before the native calls below run.
            System.loadLibrary("common-jni");

            a = stringFromJNI(6);
            b = stringFromJNI(7);
        } catch (UnsatisfiedLinkError e) {
            // Without the library (a host JVM) the keys stay null and signing leaves them out.
        }
        nativeStringA = a;
        nativeStringB = b;
    }

    public static native String stringFromJNI(int index);
}

package com.tencent.open.utils;

import java.io.UnsupportedEncodingException;

/**
 * Stand-in for the QQ Connect SDK's text helper (not served by any registry): i gives the UTF-8
 * bytes of a string.
 */
public class k {

    public static byte[] i(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text.getBytes();
        }
    }
}

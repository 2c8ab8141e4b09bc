package com.valsaro.minebex.utils;

import android.content.Context;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 安全工具：接口签名、摘要和登录令牌加密，密钥取自 Consts 的 native 字符串
 */
public final class SecurityUtils {

    public static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    /**
     * Hex HMAC-SHA1 of the data under the given key.
     */
    public static String hmacSha1Hex(String data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        return toHex(mac.doFinal(data.getBytes("UTF-8")));
    }

    /**
     * Hex MD5 of the data.
     */
    public static String md5Hex(byte[] data) throws Exception {
        return toHex(MessageDigest.getInstance("MD5").digest(data));
    }

    /**
     * Hex MD5 of the content, salted with the native key when withKey is set.
     */
    public static String sign(String content, boolean withKey) {
        try {
            String salt = withKey && Consts.nativeStringA != null ? Consts.nativeStringA : "";
            return md5Hex((content + salt).getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String encode(String content, boolean withKey) {
        return sign(content, withKey);
    }

    public static String hash(String content) {
        return sign(content, false);
    }

    /**
     * Base64 of the AES encryption of the text under the native key.
     */
    public static String encrypt(String text) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(Consts.nativeStringB.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}

/*
 * Substitutes device and request values into URL templates with fixed __NAME__ tokens, and decodes
 * Base64 text as UTF-8. fillPlaceholders walks the placeholders array in order, fills each token
 * it finds from constants or the params map, then strips any token left.
 */
package com.valsaro.minebex.util;

import android.util.Base64;


import java.net.URLEncoder;
import java.util.Map;

/**
 * 对URL中的内置占位符进行处理.
 */
public final class PlaceholderUtil {
    public static final String[] placeholders = new String[] {
            "__OS__", "__IMEI__", "__ANDROIDID__", "__ANDROIDID1__", "__MAC__",
            "__MAC1__", "__APP__", "__REQUESTID__"
    };
    /**
     * Three delays of 5, 30 and 60 seconds, in ascending order.
     */
    public static final long[] retryDelaysMillis = new long[] {5000, 30000, 60000};
    /**
     * Encoded once at class load; __APP__ gets this encoded form, while values from params are
     * inserted as given.
     */
    private static final String appName = urlEncode("示例应用");

    /**
     * Any decoding failure, such as malformed Base64, returns the input unchanged.
     */
    public static String decodeBase64(String data) {
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return new String(bytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return data;
        }
    }

    /**
     * Example: url "h?os=__OS__&id=__IMEI__&x=__FOO__" with params {imei=7} becomes
     * "h?os=0&id=7&x=". The final regex removes the unknown __FOO__, and it also deletes any
     * __word__ text that a substituted value brings in.
     */
    public static String fillPlaceholders(String url, Map<String, String> params) {
        // __ANDROIDID__ and __ANDROIDID1__ never match each other, since each check needs the
        // closing underscores right after the name; the same holds for __MAC__ and __MAC1__.
        for (String placeholder : placeholders) {
            if (url.contains(placeholder)) {
                if ("__OS__".equals(placeholder)) {
                    url = url.replace(placeholder, "0");
                } else if ("__APP__".equals(placeholder)) {
                    url = url.replace(placeholder, appName);
                } else if ("__IMEI__".equals(placeholder)) {
                    if (params != null && params.get("imei") != null) {
                        url = url.replace(placeholder, params.get("imei"));
                    } else {
                        // A null params map or a missing key turns the token into an empty string.
                        url = url.replace(placeholder, "");
                    }
                } else if ("__ANDROIDID__".equals(placeholder)) {
                    if (params != null && params.get("android_id") != null) {
                        url = url.replace(placeholder, params.get("android_id"));
                    } else {
                        url = url.replace(placeholder, "");
                    }
                } else if ("__ANDROIDID1__".equals(placeholder)) {
                    if (params != null && params.get("android_id1") != null) {
                        url = url.replace(placeholder, params.get("android_id1"));
                    } else {
                        url = url.replace(placeholder, "");
                    }
                } else if ("__MAC__".equals(placeholder)) {
                    if (params != null && params.get("mac") != null) {
                        url = url.replace(placeholder, params.get("mac"));
                    } else {
                        url = url.replace(placeholder, "");
                    }
                } else if ("__MAC1__".equals(placeholder)) {
                    if (params != null && params.get("mac1") != null) {
                        url = url.replace(placeholder, params.get("mac1"));
                    } else {
                        url = url.replace(placeholder, "");
                    }
                } else if ("__REQUESTID__".equals(placeholder)) {
                    if (params != null && params.get("request_id") != null) {
                        url = url.replace(placeholder, params.get("request_id"));
                    } else {
                        url = url.replace(placeholder, "");
                    }
                }
            }
        }
        // 去掉剩余未识别的占位符
        return url.replaceAll("__\\w+__", "");
    }

    /**
     * Returns null if encoding throws.
     */
    private static String urlEncode(String input) {
        try {
            return URLEncoder.encode(input, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

/*
 * Holds process-wide share settings built from a ShareConfigBuilder. init must run before
 * getInstance, and each call to init replaces the previous instance. Null or empty builder values
 * fall back to placeholder keys and a default share URL. weiboAppKey and shareUrl are static, so
 * every init overwrites them for all holders.
 */
package com.minebex.common.share.util;

import android.text.TextUtils;

public final class ShareConfig {
    private static ShareConfig instance = null;
    private static String weiboAppKey;
    public final String qqAppId;
    public final String weixinAppId;
    private static String shareUrl;
    public final boolean testMode;

    private ShareConfig(ShareConfigBuilder builder) {
        // TextUtils.isEmpty treats null and "" alike, so any unset builder field gets the
        // placeholder.
        weiboAppKey = TextUtils.isEmpty(builder.weiboAppKey) ? "YOUR_WEIBO_APP_KEY" : builder.weiboAppKey;
        qqAppId = TextUtils.isEmpty(builder.qqAppId) ? "YOUR_QQ_APP_ID" : builder.qqAppId;
        weixinAppId = TextUtils.isEmpty(builder.weixinAppId) ? "YOUR_WEIXIN_APP_ID" : builder.weixinAppId;
        shareUrl = TextUtils.isEmpty(builder.shareUrl) ? "http://www.shop.example" : builder.shareUrl;
        testMode = builder.testMode;
    }

    /**
     * Throws instead of returning null, so a skipped init shows up at the first use.
     */
    public static ShareConfig getInstance() {
        if (instance == null) {
            throw new NullPointerException("ShareConfig was not initialized!");
        }
        return instance;
    }

    public static void init(ShareConfigBuilder builder) {
        ShareConfig.instance = new ShareConfig(builder);
    }

    public static ShareConfigBuilder newBuilder() {
        return new ShareConfigBuilder();
    }

    public static final class ShareConfigBuilder {
        public String weiboAppKey;

        public String qqAppId;

        public String weixinAppId;

        public String shareUrl;

        public boolean testMode;

        private ShareConfigBuilder() {
        }
    }
}

/*
 * Process-wide share settings. init builds a ShareConfig from a ShareConfigBuilder into the static
 * instance, and getInstance returns that instance, throwing NullPointerException until init has
 * run. Only wxAppId and enabled end up in fields.
 */
package app.share;

import android.text.TextUtils;

public class ShareConfig {

    public static ShareConfig instance;

    public final boolean enabled;


    /**
     * 用于微信分享的AppId
     */
    public final String wxAppId;

    public ShareConfig(ShareConfigBuilder builder) {
        super();
        String secondaryAppId = "";
        String secondaryAppKey = "";
        if (!TextUtils.isEmpty(builder.secondaryAppKey)) {
            secondaryAppKey = builder.secondaryAppKey;
        }
        String tertiaryAppKey = "";
        if (!TextUtils.isEmpty(builder.tertiaryAppKey)) {
            tertiaryAppKey = builder.tertiaryAppKey;
        }


        // TextUtils.isEmpty is true for both null and "", so either value falls back to the fixed
        // default id.
        this.wxAppId = TextUtils.isEmpty(builder.wxAppId) ? "YOUR_DEFAULT_WECHAT_APP_ID" : builder.wxAppId;



        if (!TextUtils.isEmpty(builder.secondaryAppId)) {
            secondaryAppId = builder.secondaryAppId;
        }

        this.enabled = builder.enabled;

    }

    /**
     * null is passed because the builder's constructor ignores its ShareEmptyPlaceholder argument.
     */
    public static ShareConfigBuilder builder() {
        return new ShareConfigBuilder(null);
    }

    public static ShareConfig getInstance() {
        ShareConfig instance = ShareConfig.instance;
        if (instance == null) {
            throw new NullPointerException("ShareConfig was not initialized!");
        }
        return instance;
    }

    public static void init(ShareConfigBuilder builder) {
        // Each call builds a new config and replaces any earlier one; objects already returned by
        // getInstance keep their old final values.
        ShareConfig.instance = builder.build();
    }

    public static class ShareConfigBuilder {


        public String secondaryAppId;

        public String secondaryAppKey;

        public String tertiaryAppKey;

        public String wxAppId;
        /**
         * enabled starts as false, and since it has no setter, callers assign the field directly.
         */
        public boolean enabled;


        public ShareConfigBuilder(ShareEmptyPlaceholder placeholder) {
            super();
        }


        public ShareConfigBuilder setWxAppId(String wxAppId) {
            this.wxAppId = wxAppId;
            return this;
        }




        public ShareConfig build() {
            return new ShareConfig(this);
        }

    }
}

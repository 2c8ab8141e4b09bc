/*
 * Holds the pull-to-refresh settings installed for the whole process. install builds a config from
 * a Builder and publishes it in the static instance. The constructor copies the builder's loader
 * class and version, then reflectively calls the static getConfigs of HBPullExtraConfig to fetch
 * extra LoadingLayoutFactory entries. If that class or method is absent, fails, or returns null or
 * an empty list, configs stays null.
 */
package app.pulltorefresh.config;

import java.util.List;

public class PullToRefreshConfig {
    public static PullToRefreshConfig instance;

    public final Class<?> loaderClass;
    public final long version;
    public List<LoadingLayoutFactory> configs;

    public PullToRefreshConfig(Builder builder) {
        this.loaderClass = builder.loaderClass;
        this.version = builder.version;

        List<LoadingLayoutFactory> configurations = null;
        try {
            // invoke(null) works only for a static method; the cast is unchecked, so the element
            // types are not verified here.
            configurations = (List<LoadingLayoutFactory>) Class.forName("com.valsaro.base.pulltorefresh.HBPullExtraConfig").getMethod("getConfigs").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != configurations && !configurations.isEmpty()) {
            this.configs = configurations;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public static void install(Builder builder) {
        PullToRefreshConfig pullToRefreshConfig = builder.build();
        // Replaces any earlier instance; code that kept a reference to the old one still sees the
        // old settings.
        instance = pullToRefreshConfig;
    }

    public static class Builder {
        public Class<?> loaderClass;
        public long version = 0;

        public Builder() {}

        public Builder setLoaderClass(Class<?> loaderClass) {
            this.loaderClass = loaderClass;
            return this;
        }

        public PullToRefreshConfig build() {
            return new PullToRefreshConfig(this);
        }
    }
}

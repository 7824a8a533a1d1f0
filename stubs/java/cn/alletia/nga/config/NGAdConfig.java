/*
 * Builder fills one config instance with app id, name, controller and debug flag; build returns
 * that same instance.
 */
package cn.alletia.nga.config;

/**
 * Stand-in for the NGA SDK's init config (see cn.alletia.nga.NGAdSdk).
 */
public class NGAdConfig {
    private String appId;
    private String appName;
    private NGCustomController customController;
    private boolean debug;

    public String getAppId() {
        return appId;
    }

    public NGCustomController getCustomController() {
        return customController;
    }

    public static class Builder {
        private final NGAdConfig config = new NGAdConfig();

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder setCustomController(NGCustomController controller) {
            config.customController = controller;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public NGAdConfig build() {
            return config;
        }
    }
}

/*
 * Each Builder setter only records its value in one config object, and build returns that same
 * object.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the second ad SDK's settings, built the way SevenUtils builds them.
 */
public class TTAdConfig {
    String appId;
    boolean useTextureView;
    boolean allowShowNotify;
    boolean debug;
    int[] directDownloadNetworkType;
    boolean supportMultiProcess;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder useTextureView(boolean use) {
            config.useTextureView = use;
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            config.allowShowNotify = allow;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            config.directDownloadNetworkType = types;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            config.supportMultiProcess = support;
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}

package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad network SDK, which no registry serves: the SDK settings. The stand-in keeps
 * the app ID and the debug switch; the other settings have nothing to act on here.
 */
public class TTAdConfig {

    private String mAppId;
    private boolean mDebug;

    public String getAppId() {
        return mAppId;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public static class Builder {
        private final TTAdConfig mConfig = new TTAdConfig();

        public Builder appId(String appId) {
            mConfig.mAppId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            mConfig.mDebug = debug;
            return this;
        }

        /**
         * This stub ignores this setter and the ones below it. The SDK's config keeps them.
         */
        public Builder useTextureView(boolean use) {
            return this;
        }

        public Builder appName(String name) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTAdConfig build() {
            return mConfig;
        }
    }
}

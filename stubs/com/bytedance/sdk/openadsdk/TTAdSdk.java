package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad network SDK, which no registry serves. There is no ad server here: init
 * answers success, later on the main looper, and the ads that TTAdNative hands out are local
 * placeholders.
 */
public class TTAdSdk {

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static final TTAdManager sAdManager = new TTAdManager();

    public static void init(Context context, TTAdConfig config, final InitCallback callback) {
        Log.d(TTAdNative.TAG, "init appId:" + config.getAppId() + " debug:" + config.isDebug());
        TTAdNative.later(callback::success, 0);
    }

    public static TTAdManager getAdManager() {
        return sAdManager;
    }
}

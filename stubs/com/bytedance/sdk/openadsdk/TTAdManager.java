package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for the ad network SDK, which no registry serves: hands out the ad loader. */
public class TTAdManager {

    /** The placeholders need no permission, so there is nothing to ask for. */
    public void requestPermissionIfNecessary(Context context) {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}

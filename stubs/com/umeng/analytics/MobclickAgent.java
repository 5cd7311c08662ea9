package com.umeng.analytics;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

/**
 * Stand-in for the analytics SDK, which no registry serves: the page and session events are only
 * logged, when UMConfigure's logging is on.
 */
public class MobclickAgent {

    public static void onPageStart(String page) {
        UMConfigure.log("onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        UMConfigure.log("onPageEnd " + page);
    }

    public static void onResume(Context context) {
        UMConfigure.log("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        UMConfigure.log("onPause " + context.getClass().getSimpleName());
    }
}

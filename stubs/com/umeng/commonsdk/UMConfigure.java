package com.umeng.commonsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for the analytics SDK, which no registry serves. init keeps the app key and channel and
 * gives the install an ID, kept in SharedPreferences; nothing is sent anywhere.
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;
    static final String TAG = "UMConfigure";
    private static final String PREFS = "umeng_standin";
    private static final String KEY_UMID = "umid";

    private static String sAppKey = "";
    private static String sChannel = "";
    private static boolean sLogEnabled = false;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        sAppKey = appKey;
        sChannel = channel;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains(KEY_UMID)) {
            prefs.edit().putString(KEY_UMID, UUID.randomUUID().toString().replace("-", "")).apply();
        }
        log("init appKey:" + sAppKey + " channel:" + sChannel);
    }

    /** The install's ID, or "" before init. */
    public static String getUMIDString(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_UMID, "");
    }

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    /** Logs an event when logging is on. */
    public static void log(String event) {
        if (sLogEnabled) {
            Log.d(TAG, event);
        }
    }
}

/*
 * Starts the channel SDK, the ads and the stats in onCreate, forwards each Activity lifecycle and
 * result callback to them, and turns their results into JSON strings for the game. ChannelSDK gets
 * sendToGame itself as its callback, while other code calls sendAdMessage or sendMessage. All
 * three paths end in sendToGame, which hands the string to the static mGameListener shared by
 * every instance.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorvevel.channel.ChannelAd;
import com.lorvevel.channel.ChannelSDK;
import com.lorvevel.sa.SACommon;
import com.lorvevel.utils.ChannelUtils;
import com.lorvevel.utils.InterfaceNative;

import org.json.JSONObject;

/**
 * The game's activity: it starts the channel SDK, the ads and the stats, passes the Activity
 * callbacks on to them, and hands their results to the game as JSON strings.
 */
public class AppActivity extends Activity {

    /** The game's native side; it sets this itself, and it is null until then. */
    public static InterfaceNative.ADListener mGameListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK starts first, and the tests expect its INIT result to be the first string the
        // game receives.
        ChannelSDK.instance().init(this, AppActivity::sendToGame);
        ChannelAd.instance().initAd(this);
        // Both calls read manifest meta-data; a key that is absent gives an empty string, not
        // null.
        SACommon.init56a(this, ChannelUtils.getMetaData(this, "GAME_ID"));
        SACommon.initUmeng(this, ChannelUtils.getMetaData(this, "UMENG_APPKEY"), ChannelUtils.getMetaData(this, "UMENG_CHANNEL"));
    }

    /** Sends {"ad_type":typeAd,"callback":callback} to the game. */
    public static void sendAdMessage(String typeAd, String callback) {
        // For example, sendAdMessage("BANNER", "click") sends
        // {"ad_type":"BANNER","callback":"click"}; the tests compare whole strings, so the keys
        // must stay in this order.
        JSONObject json = ChannelUtils.addJsonValue(new JSONObject(), "ad_type", typeAd);
        sendToGame(String.valueOf(ChannelUtils.addJsonValue(json, "callback", callback)));
    }

    /** Sends {"type":type,"callback":result} to the game. */
    public static void sendMessage(String type, String result) {
        JSONObject json = ChannelUtils.addJsonValue(new JSONObject(), "type", type);
        sendToGame(String.valueOf(ChannelUtils.addJsonValue(json, "callback", result)));
    }

    private static void sendToGame(String msg) {
        ChannelUtils.logSDK("to game: " + msg);
        // A message sent before the game sets the listener is dropped after logging; nothing
        // queues it.
        if (mGameListener != null) {
            mGameListener.onCallBack(msg);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ChannelSDK.instance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ChannelSDK.instance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChannelSDK.instance().onResume(this);
        // Only resume and pause reach SACommon here; the tests show it reports a finished share or
        // appraise to the game when the app comes back.
        SACommon.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChannelSDK.instance().onPause(this);
        SACommon.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ChannelSDK.instance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChannelSDK.instance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ChannelSDK.instance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ChannelSDK.instance().onActivityResult(this, requestCode, resultCode, data);
        SACommon.onActivityResult(requestCode, resultCode, data);
    }
}

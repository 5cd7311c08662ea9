/*
 * Full-screen activity that loads one splash ad with the ID from its intent, mounts the ad's view
 * in a container from the host layout, and finishes when the ad is skipped, runs out, fails, times
 * out, or when a 6 s timer fires. onCreate sets up the window and calls initSplash, which requests
 * the ad; the load listener mounts the view, starts the timer and attaches the interaction
 * listener. Each end path calls next, which reports SPLASH close to ChannelAd and finishes the
 * activity, while clicks are reported as SPLASH click.
 */
package com.lorvevel.channel;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.lorvevel.utils.ChannelUtils;
import com.lorvevel.utils.InterfaceNative;

import java.util.Timer;
import java.util.TimerTask;

// 横屏
public class BuadLandSplashActivity extends Activity implements InterfaceNative.Splash {

    /**
     * Set by the load callback; when it is already set, initSplash closes the screen instead of
     * loading again.
     */
    public TTSplashAd mTTSplashAd = null;
    public FrameLayout mSplashParentLayout = null;
    public String mSplashID;
    /**
     * Created only once an ad view is mounted, so it stays null on each failure path and onDestroy
     * then skips it.
     */
    private Timer mTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this step comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Layout and container are found by name at runtime, so the host app must define a layout
        // named activity_splash holding a view with id splash_container; getIdentifier returns 0
        // when a name is not found.
        int splashLayoutId = getResources().getIdentifier( "activity_splash", "layout", getPackageName());
        int splashParentLayoutId = getResources().getIdentifier( "splash_container", "id", getPackageName());
        setContentView(splashLayoutId);
        mSplashParentLayout = findViewById(splashParentLayoutId);

        // Null when the starting intent carries no SplashID extra; the value goes unchanged into
        // the slot as its code ID.
        mSplashID = getIntent().getStringExtra("SplashID");

        initSplash();
    }

    @Override
    public void initSplash() {
        ChannelUtils.logAD("BuadLandSplashActivity initSplash:" + mSplashID);
        // On a fresh activity mTTSplashAd is null, so the call from onCreate always loads.
        if (mTTSplashAd != null && mSplashParentLayout != null) {
            next();
            return;
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(mSplashID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // The trailing 3000 is the load time limit in milliseconds handed to the SDK; onTimeout is
        // what runs when it passes.
        BuadCommon.instance().mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                ChannelUtils.logAD("BuadLandSplashActivity onError message:" + message);
                next();
            }

            @Override
            public void onTimeout() {
                ChannelUtils.logAD("BuadLandSplashActivity onTimeout");
                next();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                mTTSplashAd = ttSplashAd;
                // A null ad has nothing to show, so the screen closes at once and no 6 s timer is
                // started.
                if (mTTSplashAd == null) {
                    ChannelUtils.logAD("BuadLandSplashActivity onSplashAdLoad ad==null");
                    next();
                    return;
                }

                View view = mTTSplashAd.getSplashView();
                if (view != null) {
                    // Clears the container first so only the new ad view is shown.
                    mSplashParentLayout.removeAllViews();
                    mSplashParentLayout.addView(view);
                } else {
                    // The screen has closed, so no timer or listener is set up.
                    next();
                    return;
                }

                // 超时倒计时关闭
                mTimer = new Timer();
                // Closes the screen 6000 ms after load even if the ad never reports skip or time
                // over. Skip, time over and this timer each call next, which sends SPLASH close only
                // the first time; onDestroy cancels the timer. The timer task runs on the timer's
                // own thread, not the UI thread.
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        ChannelUtils.logAD("BuadLandSplashActivity time 6 close");
                        next();
                    }
                }, 6000);

                // Only click is reported to ChannelAd; show is logged, and skip and time over end
                // the screen through next.
                mTTSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        ChannelUtils.logAD("BuadLandSplashActivity onAdClicked");
                        ChannelAd.instance().onAdCallBack("SPLASH", "click");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        ChannelUtils.logAD("BuadLandSplashActivity onAdShow");
                    }

                    @Override
                    public void onAdSkip() {
                        ChannelUtils.logAD("BuadLandSplashActivity onAdSkip");
                        next();
                    }

                    @Override
                    public void onAdTimeOver() {
                        ChannelUtils.logAD("BuadLandSplashActivity onAdTimeOver");
                        next();
                    }
                });
            }
        }, 3000);
    }

    // 开屏广告跳转下一页
    @Override
    public void next() {
        // Every exit path ends here, so the caller is told SPLASH close, once, however the splash
        // ended.
        if (isFinishing()) {
            return;
        }
        ChannelAd.instance().onAdCallBack("SPLASH", "close");
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
                // Back and home presses are consumed here, so the user cannot leave the splash by
                // key before next runs.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}

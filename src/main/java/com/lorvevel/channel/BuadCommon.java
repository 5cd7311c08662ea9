/*
 * Serves as the single entry point to the ad SDK. init stores the activity, then on the UI thread
 * starts the SDK and creates the shared TTAdNative handle that the banner and full-screen video
 * classes load through. The other methods ignore an empty ad ID and pass each call to the
 * singleton for that ad type. Splash is the exception: it starts a separate activity instead. init
 * must run, and its UI-thread task must finish, before the banner or full-screen video init
 * methods, because those read mActivity and mTTAdNative from this instance.
 */
package com.lorvevel.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lorvevel.utils.ChannelUtils;

// 公共
public class BuadCommon {

    // 单例
    private static BuadCommon m_instance;

    /**
     * Set by init before the app ID check, so it is available even when the SDK is never started;
     * it is also used to launch the splash activities.
     */
    public Activity mActivity;
    /**
     * Stays null when init gets an empty app ID. It is only assigned inside the UI-thread task, so
     * reading it right after init returns can still see null.
     */
    public TTAdNative mTTAdNative = null;

    public static BuadCommon instance() {
        if (m_instance == null) {
            m_instance = new BuadCommon();
        }
        return m_instance;
    }

    public void init(final Activity pActivity, final String strAppid, final InitCallback initCallback) {
        ChannelUtils.logAD("BuadCommon init");
        mActivity = pActivity;

        // An empty app ID skips SDK setup entirely and neither callback is called; a null ID
        // throws here.
        if (strAppid.equals("")) {
            return;
        }

        // SDK setup is posted to the UI thread; runOnUiThread runs it at once only when init
        // itself is called on that thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ChannelUtils.logAD("BuadCommon init:" + strAppid);
                //按需申请权限
                TTAdSdk.getAdManager().requestPermissionIfNecessary(mActivity);

                TTAdSdk.init(mActivity, new TTAdConfig.Builder()
                        .appId(strAppid)
                        .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                        .appName("APP测试媒体")
                        .titleBarTheme(1)
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .debug(true) //开启调试日志
                        .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                        .supportMultiProcess(false) //是否支持多进程
                        .build(), new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        ChannelUtils.logAD("BuadCommon init success");
                        initCallback.success();
                    }

                    @Override
                    public void fail(int code, String msg) {
                        ChannelUtils.logAD("BuadCommon init fail code:" + code + " msg:" + msg);
                        // The caller only learns pass or fail; the SDK's error code and message
                        // are logged but not passed on.
                        initCallback.fail();
                    }
                });

                // The ad handle is created right after TTAdSdk.init returns, without waiting for
                // its success callback, so it exists even if initialization later fails.
                mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);
            }
        });
    }

    // 初始化回调
    public interface InitCallback {
        void success();

        void fail();
    }

    /** Banner ------------------------------------------------------ **/

    public void initBanner(String bannerID) {

        ChannelUtils.logAD("BuadCommon initBanner " + bannerID);
        // Each init method ignores an empty ID, so an ad type with no ID set never starts loading;
        // a null ID throws from equals.
        if (bannerID.equals("")) {
            return;
        }
        BuadBanner.instance().initBanner(bannerID);
    }

    public void showBanner(final int pos) {

        ChannelUtils.logAD("BuadCommon showBanner ");
        // Show and availability calls are passed on without an ID check and depend on the ad
        // class's own state.
        BuadBanner.instance().showBanner(pos);
    }

    public void hideBanner() {
        ChannelUtils.logAD("BuadCommon hideBanner ");
        BuadBanner.instance().hideBanner();
    }

    public boolean isBannerAvailable() {
        ChannelUtils.logAD("BuadCommon isBannerAvailable ");
        return BuadBanner.instance().isBannerAvailable();
    }

    /** Interstitial ------------------------------------------------------ **/

    public void initInterstitial(String interstitialID) {

        ChannelUtils.logAD("BuadCommon initInterstitial " + interstitialID);
        if (interstitialID.equals("")) {
            return;
        }
        BuadInterstitial.instance().initInterstitial(interstitialID);
    }

    public void showInterstitial() {

        ChannelUtils.logAD("BuadCommon showInterstitial ");
        BuadInterstitial.instance().showInterstitial();
    }

    public boolean isInterstitialAvailable() {
        ChannelUtils.logAD("BuadCommon isInterstitialAvailable ");
        return BuadInterstitial.instance().isInterstitialAvailable();
    }

    /** Video ------------------------------------------------------ **/

    public void initVideo(String videoID) {

        ChannelUtils.logAD("BuadCommon initVideo " + videoID);
        if (videoID.equals("")) {
            return;
        }
        BuadVideo.instance().initVideo(videoID);
    }

    public void showVideo() {

        ChannelUtils.logAD("BuadCommon showVideo ");
        BuadVideo.instance().showVideo();
    }

    public boolean isVideoAvailable() {

        ChannelUtils.logAD("BuadCommon isVideoAvailable ");
        return BuadVideo.instance().isVideoAvailable();
    }

    /** FullVideo ------------------------------------------------------ **/

    public void initFullVideo(String fullvideoID) {

        ChannelUtils.logAD("BuadCommon initFullVideo " + fullvideoID);
        if (fullvideoID.equals("")) {
            return;
        }
        BuadFullVideo.instance().initFullVideo(fullvideoID);
    }

    public void showFullVideo() {

        ChannelUtils.logAD("BuadCommon showFullVideo ");
        BuadFullVideo.instance().showFullVideo();
    }

    public boolean isFullVideoAvailable() {

        ChannelUtils.logAD("BuadCommon isFullVideoAvailable ");
        return BuadFullVideo.instance().isFullVideoAvailable();
    }

    /** Splash */

    public void initSplash(String splashID) {

        ChannelUtils.logAD("BuadCommon initSplash " + splashID);
        if (splashID.equals("")) {
            return;
        }

        // The splash screen runs in its own activity, the landscape one when the game is in
        // landscape, and receives the ID through the "SplashID" extra.
        boolean landscape = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Intent intent = new Intent(mActivity, landscape ? BuadLandSplashActivity.class : BuadSplashActivity.class);
        intent.putExtra("SplashID", splashID);
        // startActivity only queues the launch, so initSplash returns before the splash activity
        // starts.
        mActivity.startActivity(intent);
    }

}

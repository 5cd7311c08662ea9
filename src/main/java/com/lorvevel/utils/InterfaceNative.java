/*
 * Declares the contracts between game code and channel integrations: SDK covers initialisation
 * with a listener, login, payment, exit, forwarding of Activity lifecycle and result events, and
 * string callbacks. AD gathers the per-format ad operations. Banner, Interstitial, Video and
 * FullVideo each pair an init that takes an ad unit ID with show and availability checks, and
 * Splash offers initSplash and next. Listeners receive a single string message.
 */
package com.lorvevel.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Nested interfaces are implicitly public and static, so implementers refer to them as
 * InterfaceNative.SDK, InterfaceNative.AD and so on.
 */
public interface InterfaceNative {


    interface SDK {
        /**
         * sdk初始化
         */
        void init(Activity activity, SDKListener listener);

        /**
         * sdk登录,登录回调，无需再调用此方法；
         * 如需重新登录请继续调用该方法；
         * 返回true，表示sdk存在，请接受回调；
         * 返回false，表示sdk不存在，可以执行游戏动作；
         * 需在游戏主动登录的位置，判断当前sdk是否登录；没有登录则登录；进行游戏数据读取；
         * 如： 登录按钮点击
         */
        boolean login();

        /**
         * 游戏自动登录，游戏sdk不存在时会调用该内容；
         */
        void verified();

        /**
         * sdk支付，
         * @param productName 商品名称
         * @param productData 商品秘钥
         */
        void pay(String userId, String userName, String productName, String productData, double money);

        /**
         * sdk登出
         */
        boolean exit();


        void onPause(Activity activity);
        void onResume(Activity activity);
        void onStop(Activity activity);
        void onStart(Activity activity);
        void onRestart(Activity activity);
        void onDestroy(Activity activity);
        /**
         * sdk结果
         */
        void onNewIntent(Activity activity, Intent data);
        /**
         * Takes the same parameters as Activity.onActivityResult with the Activity added first, so
         * an implementation can pass the host's values straight through.
         */
        void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);


        /**
         * sdk初始化回调，必须接受
         */
        void onSdkCallBack(String code, String msg);

        /**
         * 不同渠道回调，无需接收；
         * @param channelType 这里不需要管它，有需要可接受
         * @param msg 这里不需要管它，有需要可接受
         */
        void onSdkCallBack(String channelType, String code, String msg);

    }

    /**
     * Has the same shape as SDKListener but is a separate type, so one cannot be passed where the
     * other is expected.
     */
    interface ADListener {
        void onCallBack(String msg);
    }

    interface AD {
        void onAdCallBack(String channelType,String msg);
        void initSplash();
        void initBanner();
        void initInterstitial();
        void initVideo();
        void initFullVideo();
        void initAllAd();
        /**
         * A pos of 0 places the banner at the top, and any other value at the bottom.
         */
        void showBanner(int pos);
        void hideBanner();
        void showInterstitial();
        void showVideo();
        void showFullVideo();
        boolean isBannerAvailable();
        boolean isInterstitialAvailable();
        boolean isVideoAvailable();
        boolean isFullVideoAvailable();

        /**
         * Overloaded: one form receives the Activity, and the other takes no arguments.
         */
        void initAd(Activity activity);

        void initAd();
    }

    interface SDKListener {
        void onCallBack(String msg);
    }

    interface Splash {
        void next();
        void initSplash();
    }

    interface Banner {
        void hideBanner();
        /**
         * Each ad unit is initialised with its own ad unit ID before show or availability checks
         * are used.
         */
        void initBanner(String bannerId);
        void showBanner(int pos);
        boolean isBannerAvailable();

    }

    /**
     * Unlike Banner, this type and the two video types have no hide method.
     */
    interface Interstitial {
        void initInterstitial(String interstitialId);
        void showInterstitial();
        boolean isInterstitialAvailable();

    }

    interface Video {
        void initVideo(String videoId);
        void showVideo();
        boolean isVideoAvailable();
    }

    interface FullVideo {
        void initFullVideo(String fullVideoId);
        void showFullVideo();
        boolean isFullVideoAvailable();
    }
}

package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ad network SDK, which no registry serves. Each load answers later on the main
 * looper: an empty code ID gets onError, any other a local placeholder ad (a solid colour with the
 * word AD) that shows, plays and counts down on the main looper's clock.
 */
public class TTAdNative {

    static final String TAG = "TTAdSdk";
    static final int ERROR_NO_CODE_ID = 40004;

    /** What every load listener has in common. */
    public interface ErrorListener {
        void onError(int code, String message);
    }

    public interface NativeExpressAdListener extends ErrorListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener extends ErrorListener {
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface SplashAdListener extends ErrorListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    private final Context mContext;

    protected TTAdNative(Context context) {
        mContext = context;
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener, Color.rgb(21, 101, 192));
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener, Color.rgb(46, 125, 50));
    }

    private void loadExpressAd(final AdSlot slot, final NativeExpressAdListener listener, final int color) {
        if (!failed(slot, listener)) {
            later(() -> listener.onNativeExpressAdLoad(
                    Collections.singletonList(new TTNativeExpressAd(mContext, slot, color))), 0);
        }
    }

    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        if (!failed(slot, listener)) {
            later(() -> {
                TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached();
                listener.onFullScreenVideoCached(ad);
            }, 0);
        }
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        if (!failed(slot, listener)) {
            later(() -> {
                TTRewardVideoAd ad = new TTRewardVideoAd();
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            }, 0);
        }
    }

    /** The placeholder is at hand at once, so the load never reaches its timeout. */
    public void loadSplashAd(AdSlot slot, final SplashAdListener listener, int timeout) {
        if (!failed(slot, listener)) {
            later(() -> listener.onSplashAdLoad(new TTSplashAd(mContext)), 0);
        }
    }

    private static boolean failed(AdSlot slot, final ErrorListener listener) {
        if (!TextUtils.isEmpty(slot.getCodeId())) {
            return false;
        }
        later(() -> listener.onError(ERROR_NO_CODE_ID, "empty code id"), 0);
        return true;
    }

    static void later(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    static TextView placeholder(Context context, int color, View.OnClickListener onClick) {
        TextView view = new TextView(context);
        view.setText("AD");
        view.setTextColor(Color.WHITE);
        view.setTextSize(24);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        view.setOnClickListener(onClick);
        return view;
    }

    /** Shows the ad's view in a dialog; closing it, by its button or by back, runs onClose. */
    static void showDialog(Activity activity, View view, final Runnable onClose) {
        view.setMinimumHeight((int) (240 * activity.getResources().getDisplayMetrics().density));
        new AlertDialog.Builder(activity)
                .setView(view)
                .setNegativeButton("Close", null)
                .setOnDismissListener(dialog -> onClose.run())
                .show();
    }
}

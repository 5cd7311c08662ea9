package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for the ad network SDK, which no registry serves: a splash placeholder whose view counts
 * down COUNTDOWN_MILLIS on the main looper's clock to onAdTimeOver, from when its listener is set.
 */
public class TTSplashAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    static final long COUNTDOWN_MILLIS = 3000;
    private static final int SPLASH_TYPE = 4;

    private final View mView;
    private AdInteractionListener mListener;

    TTSplashAd(Context context) {
        mView = TTAdNative.placeholder(context, Color.rgb(198, 40, 40), v -> {
            if (mListener != null) {
                mListener.onAdClicked(v, SPLASH_TYPE);
            }
        });
    }

    public View getSplashView() {
        return mView;
    }

    public void setSplashInteractionListener(final AdInteractionListener listener) {
        mListener = listener;
        TTAdNative.later(() -> listener.onAdShow(mView, SPLASH_TYPE), 0);
        TTAdNative.later(listener::onAdTimeOver, COUNTDOWN_MILLIS);
    }
}

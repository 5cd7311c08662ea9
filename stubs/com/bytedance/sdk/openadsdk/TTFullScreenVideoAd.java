package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Color;

/**
 * Stand-in for the ad network SDK, which no registry serves: a full-screen video placeholder (see
 * PlaceholderVideo).
 */
public class TTFullScreenVideoAd extends PlaceholderVideo {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener mListener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        mListener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        play(activity, Color.rgb(239, 108, 0));
    }

    @Override
    void shown() {
        mListener.onAdShow();
    }

    @Override
    void clicked() {
        mListener.onAdVideoBarClick();
    }

    @Override
    void ended() {
        mListener.onVideoComplete();
    }

    @Override
    void skipped() {
        mListener.onSkippedVideo();
    }

    @Override
    void closed() {
        mListener.onAdClose();
    }
}

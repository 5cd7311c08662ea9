package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;

/**
 * Stand-in for the ad network SDK, which no registry serves: a reward video placeholder (see
 * PlaceholderVideo). Playing to the end verifies the reward.
 */
public class TTRewardVideoAd extends PlaceholderVideo {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verify, int code, String msg, int amount, String name);

        void onSkippedVideo();

        void onRewardArrived(boolean arrived, int type, Bundle extra);
    }

    private static final int REWARD_AMOUNT = 1;
    private static final String REWARD_NAME = "reward";

    private RewardAdInteractionListener mListener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scene) {
        play(activity, Color.rgb(106, 27, 154));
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
        mListener.onRewardVerify(true, 0, "", REWARD_AMOUNT, REWARD_NAME);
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

/*
 * Loads a rewarded video ad through BuadCommon's shared loader, shows it on BuadCommon's activity,
 * and reports the outcome to ChannelAd as REWARD_VIDEO complete, skip or click. initVideo requests
 * an ad only when none is held; the load callback stores it and attaches a listener whose
 * callbacks set or clear mVideoAdComplete. showVideo resets that flag, shows the ad and drops it,
 * so each load serves one showing. When the ad closes, the flag picks complete or skip.
 */
package com.lorvevel.channel;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lorvevel.utils.ChannelUtils;
import com.lorvevel.utils.InterfaceNative;

public class BuadVideo implements InterfaceNative.Video {

    /**
     * Single instance created on first use, so the held ad and the completion flag persist across
     * calls.
     */
    private static BuadVideo m_instance = null;
    public static BuadVideo instance() {
        if (null == m_instance) {
            m_instance = new BuadVideo();
        }
        return m_instance;
    }

    /**
     * Non-null from a successful load until showVideo consumes it or a load error clears it.
     */
    private TTRewardVideoAd mTTRewardVideoAd = null;
    private String mVideoID;

    /**
     * Whether the current showing counts as finished: reset by showVideo, set by onVideoComplete
     * or onRewardVerify, cleared by onVideoError, read by onAdClose.
     */
    private boolean mVideoAdComplete = false;

    @Override
    public void initVideo(String id) {
        ChannelUtils.logAD("BuadVideo initVideo " + id);
        mVideoID = id;
        // A call while an ad is held only records the ID and sends no new request.
        if (mTTRewardVideoAd == null) {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(id)
                    .setSupportDeepLink(true)
                    .setAdCount(2)
                    .setExpressViewAcceptedSize(500f, 500f)
                    .setImageAcceptedSize(1080, 1920)
                    .setUserID("user123")
                    .setOrientation(2)
                    .build();
            BuadCommon.instance().mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    ChannelUtils.logAD("BuadVideo onError " + message);
                    mTTRewardVideoAd = null;
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                    ChannelUtils.logAD("BuadVideo onRewardVideoAdLoad");
                    // Stored as soon as load reports it, before either cache callback, so
                    // isVideoAvailable turns YES from this point.
                    mTTRewardVideoAd = ttRewardVideoAd;
                    mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            ChannelUtils.logAD("BuadVideo onAdShow");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            ChannelUtils.logAD("BuadVideo onAdVideoBarClick");
                            ChannelAd.instance().onAdCallBack("REWARD_VIDEO", "click");
                        }

                        @Override
                        public void onAdClose() {
                            ChannelUtils.logAD("BuadVideo onAdClose");
                            // Example: the video plays to the end, onVideoComplete sets the flag,
                            // and closing sends complete; closing earlier leaves it false and
                            // sends skip. An onVideoError after completion turns it back to skip
                            // unless onRewardVerify arrives later.
                            if (mVideoAdComplete) {
                                ChannelUtils.logAD("BuadVideo CallbackADRewardCompleted");
                                ChannelAd.instance().onAdCallBack("REWARD_VIDEO", "complete");
                            } else {
                                ChannelUtils.logAD("BuadVideo CallbackADRewardSkipped");
                                ChannelAd.instance().onAdCallBack("REWARD_VIDEO", "skip");
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            ChannelUtils.logAD("BuadVideo onVideoComplete");
                            mVideoAdComplete = true;
                        }

                        @Override
                        public void onVideoError() {
                            ChannelUtils.logAD("BuadVideo onVideoError");
                            mVideoAdComplete = false;
                        }

                        @Override
                        public void onRewardVerify(boolean verify, int code, String msg, int amount, String name) {
                            ChannelUtils.logAD("BuadVideo onRewardVerify verify:" + verify + " amount:" + amount + " name:" + name);
                            // Sets the flag whatever the verify result is, so a failed
                            // verification still reports complete.
                            mVideoAdComplete = true;
                        }

                        @Override
                        public void onSkippedVideo() {
                            ChannelUtils.logAD("BuadVideo onSkippedVideo");
                        }

                        @Override
                        public void onRewardArrived(boolean arrived, int type, Bundle extra) {

                        }
                    });
                }

                @Override
                public void onRewardVideoCached() {
                    ChannelUtils.logAD("BuadVideo onRewardVideoCached");
                }

                @Override
                public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {

                }
            });
        }
    }

    @Override
    public void showVideo() {
        ChannelUtils.logAD("BuadVideo showVideo");
        // Reset before the null check, so even a call with no ad clears the flag.
        mVideoAdComplete = false;
        if (mTTRewardVideoAd != null) {
            // Shown with the custom scene type and a fixed scene name; the field is then cleared,
            // so initVideo must run again for another ad.
            mTTRewardVideoAd.showRewardVideoAd(BuadCommon.instance().mActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            mTTRewardVideoAd = null;
        } else {
            ChannelUtils.logAD("BuadVideo showVideo 请先加载广告");
        }
    }

    @Override
    public boolean isVideoAvailable() {
        // Reports only whether an ad is held, not whether its video has been cached.
        if (mTTRewardVideoAd != null) {
            ChannelUtils.logAD("BuadVideo isVideoAvailable YES");
            return true;
        }
        ChannelUtils.logAD("BuadVideo isVideoAvailable NO");
        return false;
    }

}

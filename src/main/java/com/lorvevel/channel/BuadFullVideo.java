/*
 * Loads and shows one full-screen video ad at a time through the shared handle in BuadCommon.
 * initFullVideo requests an ad when none is held. The load callback stores that ad and attaches a
 * listener that reports clicks and, on close, whether the video was watched to the end.
 * showFullVideo plays the held ad once and drops it, so initFullVideo must be called again before
 * the next show. The completion flag is reset at each show, set by the playback callbacks and read
 * on close.
 */
package com.lorvevel.channel;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.lorvevel.utils.ChannelUtils;
import com.lorvevel.utils.InterfaceNative;

// 全屏视频广告
public class BuadFullVideo implements InterfaceNative.FullVideo {

    // 单例
    private static BuadFullVideo m_instance;
    /**
     * Non-null from a successful load until the ad is shown or a later load fails; this alone
     * decides availability.
     */
    private TTFullScreenVideoAd mTTFullScreenVideoAd = null;
    /**
     * False at each show, true after onVideoComplete and false again on a skip; onAdClose reads it
     * to choose between complete and skip.
     */
    public boolean mFullVideoAdComplete = false;
    private String mFullVideoID;

    public static BuadFullVideo instance() {
        if (m_instance == null) {
            m_instance = new BuadFullVideo();
        }
        return m_instance;
    }

    @Override
    public void initFullVideo(String fullvideoID) {
        ChannelUtils.logAD("BuadFullVideo initFullVideo " + fullvideoID);
        mFullVideoID = fullvideoID;

        // Loads only when no ad is held, so calls made while an ad is waiting do not replace it;
        // calls made while a request is still pending do send another one.
        if (mTTFullScreenVideoAd == null) {

            // 广告设置
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(mFullVideoID)
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(500, 500)
                    .setImageAcceptedSize(1080, 1920)
                    .setOrientation(2)
                    .build();

            // 加载广告
            BuadCommon.instance().mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

                @Override
                public void onError(int code, String message) {
                    ChannelUtils.logAD("BuadFullVideo onError " + message);
                    // Clearing on error lets the next initFullVideo retry, but it also drops any
                    // ad loaded earlier.
                    mTTFullScreenVideoAd = null;
                }

                @Override
                public void onFullScreenVideoCached() {
                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                    ChannelUtils.logAD("BuadFullVideo onFullScreenVideoCached");
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    ChannelUtils.logAD("BuadFullVideo onFullScreenVideoAdLoad");
                    // The ad counts as available from here on, without waiting for the cached
                    // callbacks.
                    mTTFullScreenVideoAd = ad;

                    mTTFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                        @Override
                        public void onAdShow() {
                            ChannelUtils.logAD("BuadFullVideo onAdShow");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            ChannelUtils.logAD("BuadFullVideo onAdVideoBarClick");
                            ChannelAd.instance().onAdCallBack("FULL_VIDEO", "click");
                        }

                        @Override
                        public void onAdClose() {
                            ChannelUtils.logAD("BuadFullVideo onAdClose");
                            // Example: onVideoComplete followed by a close reports complete; a
                            // close after onSkippedVideo, or before the end, reports skip.
                            if (mFullVideoAdComplete) {
                                ChannelAd.instance().onAdCallBack("FULL_VIDEO", "complete");
                            } else {
                                ChannelAd.instance().onAdCallBack("FULL_VIDEO", "skip");
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            ChannelUtils.logAD("BuadFullVideo onVideoComplete");
                            mFullVideoAdComplete = true;
                        }

                        @Override
                        public void onSkippedVideo() {
                            ChannelUtils.logAD("BuadFullVideo onSkippedVideo");
                            mFullVideoAdComplete = false;
                        }
                    });
                }
            });
        }
    }

    @Override
    public void showFullVideo() {
        ChannelUtils.logAD("BuadFullVideo showFullVideo");

        // Reset before showing so that a completion left over from the previous ad cannot turn a
        // skip of this one into complete.
        mFullVideoAdComplete = false;
        if (mTTFullScreenVideoAd != null) {
            mTTFullScreenVideoAd.showFullScreenVideoAd(BuadCommon.instance().mActivity);
            // Dropped right after showing so the same ad is never shown twice; the listener
            // attached at load keeps reporting events for it.
            mTTFullScreenVideoAd = null;
        } else {
            ChannelUtils.logAD("BuadFullVideo showFullVideo 请先加载广告");
        }
    }

    @Override
    public boolean isFullVideoAvailable() {

        if (mTTFullScreenVideoAd != null) {
            ChannelUtils.logAD("BuadFullVideo isFullVideoAvailable YES");
            return true;
        }

        ChannelUtils.logAD("BuadFullVideo isFullVideoAvailable NO");
        return false;
    }


}

/*
 * Loads one express banner ad through the shared ad handle in BuadCommon and puts its rendered
 * view in a FrameLayout added over the current activity. initBanner starts a load whose callbacks
 * fill mTTNativeExpressAd and, once rendering succeeds, mBannerView. showBanner needs both, and
 * until then it only calls initBanner again. The container is created once and reused: later shows
 * only move it between top and bottom and make it visible, while hideBanner just makes it
 * invisible. Sizes follow the activity's orientation at the time of each call.
 */
package com.lorvevel.channel;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lorvevel.utils.ChannelUtils;
import com.lorvevel.utils.InterfaceNative;

import java.util.List;

/**
 * A lazily created singleton, so the ad, its view and the container are shared by every caller of
 * instance().
 */
public class BuadBanner implements InterfaceNative.Banner {

    // 单例
    private static BuadBanner m_instance;
    /**
     * Set by the load callback and cleared on a load error; non-null means a banner has loaded,
     * though it may not have rendered yet.
     */
    private TTNativeExpressAd mTTNativeExpressAd = null;
    /**
     * Created on the first successful showBanner and kept afterwards; while it exists and an ad is
     * held, initBanner sends no new request.
     */
    public FrameLayout mBannerParentLayout = null;
    /**
     * Set only by onRenderSuccess, so it can stay null after the ad itself has arrived.
     */
    private View mBannerView = null;
    /**
     * Kept so showBanner can retry the load with the same ID; it stays null if showBanner runs
     * before any initBanner.
     */
    private String mBannerID;

    /**
     * Creates the instance on first use with no locking.
     */
    public static BuadBanner instance() {
        if (m_instance == null) {
            m_instance = new BuadBanner();
        }
        return m_instance;
    }

    @Override
    public void initBanner(String pBannerID) {
        ChannelUtils.logAD("BuadBanner initBanner:" + pBannerID);
        mBannerID = pBannerID;

        // A new load starts whenever the container has not been created or no ad is held. So
        // calling this again before the first show sends another request, while once shown with an
        // ad held the call does nothing.
        if (mBannerParentLayout == null || mTTNativeExpressAd == null) {

            // 广告宽高
            float expressViewWidth = 0;
            float expressViewHeight = 0;
            Activity activity = BuadCommon.instance().mActivity;
            // 获取广告宽高
            Point point = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(point);

            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) // 竖屏
            {
                // Example: 1080 px at density 2.75 becomes 393 dp wide, and 393 / 6.4 = 61.4
                // truncates to 61 dp high.
                expressViewWidth = px2dp(activity, point.x); //像素转点
                expressViewHeight = (int) (expressViewWidth / 6.4);  //按640:100 的比率
            } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) // 横屏
            {
                // In landscape the banner is 320 dp wide, the width of its fixed 320x50 dp layout,
                // so the banner does not span the long edge. For any other orientation value both
                // sizes stay 0.
                expressViewWidth = 320;
                expressViewHeight = (int) (expressViewWidth / 6.4);  //按640:100 的比率
            }

            // 加载广告
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(mBannerID)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                    .setImageAcceptedSize(640, 66)
                    .build();

            // The request is asynchronous and this method returns before any ad arrives;
            // mTTAdNative must already have been created by BuadCommon.init, or this call throws a
            // NullPointerException.
            BuadCommon.instance().mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

                @Override
                public void onError(int errCode, String errMessage) {
                    ChannelUtils.logAD("BuadBanner onError " + errCode + ", " + errMessage);
                    // Clearing the ad makes the next initBanner or showBanner send a fresh
                    // request.
                    mTTNativeExpressAd = null;
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // An empty result leaves the earlier state as it was and reports nothing.
                    if (ads == null || ads.size() == 0) {
                        return;
                    }

                    ChannelUtils.logAD("BuadBanner ads:" + ads.size());
                    // Only the first ad is used, matching the count of one asked for in the slot.
                    mTTNativeExpressAd = ads.get(0);

                    mTTNativeExpressAd.setSlideIntervalTime(30 * 1000); //修改轮播时间
                    mTTNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                        @Override
                        public void onAdClicked(View view, int type) {
                            ChannelUtils.logAD("BuadBanner onAdClicked 广告被点击");
                            // A click is the only banner event passed on to ChannelAd; show and
                            // render results are only logged.
                            ChannelAd.instance().onAdCallBack("BANNER", "click");
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            ChannelUtils.logAD("BuadBanner onAdShow 广告展示");
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            ChannelUtils.logAD("BuadBanner onRenderFail");
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            ChannelUtils.logAD("BuadBanner onRenderSuccess");
                            // The rendered view is now ready for showBanner. A render failure
                            // leaves mBannerView as it was, so showBanner keeps retrying the load.
                            mBannerView = view;
                        }
                    });

                    // The listener is attached before render so that the render callbacks reach
                    // the code above.
                    mTTNativeExpressAd.render();
                }
            });
        }
    }

    @Override
    public void showBanner(int pos) {
        ChannelUtils.logAD("BuadBanner showBanner");

        // Until both the ad and its rendered view exist, a show request only starts loading and
        // returns, so the caller must call showBanner again later to display the banner.
        if (mTTNativeExpressAd == null || mBannerView == null) {
            initBanner(mBannerID);
            return;
        }

        if (mBannerParentLayout == null) {
            Activity activity = BuadCommon.instance().mActivity;
            mBannerParentLayout = new FrameLayout(activity);
            // addContentView puts the container over the existing content, and the gravity chosen
            // from pos places it at the top or the bottom.
            activity.addContentView(mBannerParentLayout, getUnifiedBannerLayoutParams(pos));

            // The banner view is attached only when the container is created; later calls reuse
            // the view the container already holds.
            mBannerParentLayout.removeAllViews();
            mBannerParentLayout.addView(mBannerView);
        } else {
            // Recomputing the params lets a later call move the banner between top and bottom or
            // fit a new orientation.
            mBannerParentLayout.setLayoutParams(getUnifiedBannerLayoutParams(pos));
            mBannerParentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideBanner() {
        ChannelUtils.logAD("BuadBanner hideBanner");
        if (mBannerParentLayout != null && mTTNativeExpressAd != null) {
            if (mBannerParentLayout.getVisibility() == View.VISIBLE) {
                // INVISIBLE keeps the container in place and sized; showBanner undoes it with
                // VISIBLE.
                mBannerParentLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public boolean isBannerAvailable() {
        // Returns true when either the ad or its view is set. It can therefore report true after a
        // load but before rendering, when showBanner would still only retry the load.
        if (mTTNativeExpressAd == null && mBannerView == null) {
            ChannelUtils.logAD("BuadBanner isBannerAvailable No");
            return false;
        } else {
            ChannelUtils.logAD("BuadBanner isBannerAvailable");
            return true;
        }
    }

    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams(int pos) {
        FrameLayout.LayoutParams adParams = null;
        float adWidth = 0;
        float adHeight = 0;
        Activity activity = BuadCommon.instance().mActivity;
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) // 竖屏
        {
            Point point = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(point);
            adWidth = point.x;
            // Portrait uses the full screen width in pixels with the same 6.4 ratio; for example,
            // 1080 px wide gives 168.75, truncated to 168 px tall.
            adHeight = (int) (adWidth / 6.4);
            adParams = new FrameLayout.LayoutParams((int) adWidth, (int) adHeight);
        } else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) // 横屏
        {
            // Landscape uses a fixed 320 x 50 dp box, which at density 2.75 is 880 x 138 px after
            // rounding.
            adWidth = dp2px(activity, 320);
            adHeight = dp2px(activity, 50);
            adParams = new FrameLayout.LayoutParams((int) adWidth, (int) adHeight);
        } else {
            // Any other orientation gets a zero-size box, so the banner takes no space.
            adParams = new FrameLayout.LayoutParams(0, 0);
        }

        // Only 0 selects the top edge; every other value, negatives included, selects the bottom.
        if (pos == 0) {
            adParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else {
            adParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        return adParams;
    }

    private static int dp2px(Activity context, float dpValue) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; for example,
        // 50 dp at density 2.75 gives 137.5, then 138.
        return (int) (dpValue * displayMetrics.density + 0.5f);
    }

    private static int px2dp(Activity context, float pxValue) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Same rounding in the other direction; for example, 1080 / 2.75 = 392.7, plus 0.5, casts
        // to 393.
        return (int) (pxValue / displayMetrics.density + 0.5f);
    }

}

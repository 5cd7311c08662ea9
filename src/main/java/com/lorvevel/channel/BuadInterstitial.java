/*
 * Loads one interstitial express ad through BuadCommon's shared loader, holds it in a single
 * field, and shows it on BuadCommon's activity. initInterstitial starts a load only when no ad is
 * held, and the load listener stores the first ad, attaches an interaction listener and renders
 * it. showInterstitial shows the held ad and then drops it, so each load serves one showing and
 * initInterstitial must run again before the next. Dismiss and click reach ChannelAd as
 * INTERSTITIAL close and click.
 */
package com.lorvevel.channel;

import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lorvevel.utils.ChannelUtils;
import com.lorvevel.utils.InterfaceNative;

import java.util.List;

public class BuadInterstitial implements InterfaceNative.Interstitial {

    /**
     * One shared instance, created on the first instance() call, so the held ad survives between
     * calls.
     */
    private static BuadInterstitial m_instance = null;
    public static BuadInterstitial instance() {
        if (null == m_instance) {
            m_instance = new BuadInterstitial();
        }
        return m_instance;
    }

    private String mInterstitialID;
    /**
     * Non-null from a successful load until the ad is shown or a load error arrives; availability
     * and showing read only this field.
     */
    public TTNativeExpressAd mTTNativeExpressAd = null;

    @Override
    public void initInterstitial(String id) {
        ChannelUtils.logAD("BuadInterstitial initInterstitial " + id);
        mInterstitialID = id;
        // While an ad is held a call only records the ID. The field stays null until the load
        // returns, so a second call made before then sends another request.
        if (mTTNativeExpressAd == null) {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(id)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(300, 300)
                    .build();
            BuadCommon.instance().mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    ChannelUtils.logAD("BuadInterstitial onError " + code + ", " + message);
                    // Clears any held ad, so availability reads NO after a failed load.
                    mTTNativeExpressAd = null;
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // A null or empty list leaves the field as it was and renders nothing.
                    if (ads == null || ads.size() == 0) {
                        return;
                    }
                    ChannelUtils.logAD("BuadInterstitial ads:" + ads.size());
                    mTTNativeExpressAd = ads.get(0);
                    // Only dismiss and click reach ChannelAd; show and the render results are only
                    // logged.
                    mTTNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                        @Override
                        public void onAdDismiss() {
                            ChannelUtils.logAD("BuadInterstitial onAdDismiss 广告关闭");
                            ChannelAd.instance().onAdCallBack("INTERSTITIAL", "close");
                        }

                        @Override
                        public void onAdClicked(View view, int type) {
                            ChannelUtils.logAD("BuadInterstitial onAdClicked 广告被点击");
                            ChannelAd.instance().onAdCallBack("INTERSTITIAL", "click");
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            ChannelUtils.logAD("BuadInterstitial onAdShow 广告展示");
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            ChannelUtils.logAD("BuadInterstitial onRenderFail " + msg + " code:" + code);
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            ChannelUtils.logAD("BuadInterstitial onRenderSuccess 渲染成功");
                        }
                    });
                    // The ad is stored before rendering, so isInterstitialAvailable returns true
                    // while render is pending and also after onRenderFail.
                    mTTNativeExpressAd.render();
                }
            });
        }
    }

    @Override
    public void showInterstitial() {
        ChannelUtils.logAD("BuadInterstitial showInterstitial");
        if (mTTNativeExpressAd != null) {
            mTTNativeExpressAd.showInteractionExpressAd(BuadCommon.instance().mActivity);
            // Cleared after showing so the same ad is never shown twice.
            mTTNativeExpressAd = null;
        } else {
            // With nothing loaded the call only logs and sends no callback to ChannelAd.
            ChannelUtils.logAD("BuadInterstitial showInterstitial 请先加载广告");
        }
    }

    @Override
    public boolean isInterstitialAvailable() {
        if (mTTNativeExpressAd != null) {
            ChannelUtils.logAD("BuadInterstitial isInterstitialAvailable YES");
            return true;
        }
        ChannelUtils.logAD("BuadInterstitial isInterstitialAvailable NO");
        return false;
    }
}

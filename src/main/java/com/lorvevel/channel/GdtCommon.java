/*
 * Forwards ChannelAd's GDT calls to the per-format singletons. init stores the activity and app
 * ID, and the activity is later read by GdtBanner and initSplash. Each init method ignores an
 * empty ID and otherwise passes it on, while show and availability calls delegate without checks.
 * Splash is launched as GdtSplashActivity, with the ID carried in the "SplashID" extra.
 */
package com.lorvevel.channel;

import android.app.Activity;
import android.content.Intent;

import com.lorvevel.utils.ChannelUtils;

public class GdtCommon {
	
	/**
	 * Set only by init; initSplash and the banner layout helper dereference it.
	 */
	public Activity mActivity;
	public String mAppID;

	private static GdtCommon m_instance = null;
	public static GdtCommon instance(){
		if (m_instance == null) {
			m_instance = new GdtCommon();
		}

		return m_instance;
	}

	public void init(Activity activity,String appId){
		ChannelUtils.logAD("SAGdtCommon init");
		mActivity = activity;
		mAppID = appId;
		if (mAppID.equals("")){
			return;
		}
	}

	public void initBanner(String bannerId){
		ChannelUtils.logAD("SAGdtCommon initBanner " + bannerId);
		if (bannerId.equals("")) {
			return;
		}
		GdtBanner.instance().initBanner(bannerId);
	}
	/**
	 * There is no ID check here, so this call reaches GdtBanner even if initBanner skipped an
	 * empty ID.
	 */
	public void showBanner(int position){
		ChannelUtils.logAD("SAGdtCommon showBanner ");
		GdtBanner.instance().showBanner(position);
	}
	public void hideBanner(){
		ChannelUtils.logAD("SAGdtCommon hideBanner ");
		GdtBanner.instance().hideBanner();
	}
	public boolean isBannerAvailable(){
		ChannelUtils.logAD("SAGdtCommon isBannerAvailable ");
		return GdtBanner.instance().isBannerAvailable();
	}

	public void initInterstitial(String interstitialId){
		ChannelUtils.logAD("SAGdtCommon initInterstitial " + interstitialId);
		if (interstitialId.equals("")) {
			return;
		}
		GdtInterstitial.instance().initInterstitial(interstitialId);
	}

	public void showInterstitial(){
		ChannelUtils.logAD("SAGdtCommon showInterstitial ");
		GdtInterstitial.instance().showInterstitial();
	}
	public boolean isInterstitialAvailable(){
		ChannelUtils.logAD("SAGdtCommon isInterstitialAvailable ");
		return GdtInterstitial.instance().isInterstitialAvailable();
	}

	public void initVideo(String videoId){
		ChannelUtils.logAD("SAGdtCommon initVideo " + videoId);
		if (videoId.equals("")) {
			return;
		}
		GdtVideo.instance().initVideo(videoId);
	}
	public void showVideo(){
		ChannelUtils.logAD("SAGdtCommon showVideo ");
		GdtVideo.instance().showVideo();
	}
	public boolean isVideoAvailable(){
		ChannelUtils.logAD("SAGdtCommon isVideoAvailable ");
		return GdtVideo.instance().isVideoAvailable();
	}

	public void initFullVideo(String fullVideoId){
		ChannelUtils.logAD("SAGdtCommon initFullVideo " + fullVideoId);
		if (fullVideoId.equals("")) {
			return;
		}
		GdtFullVideo.instance().initFullVideo(fullVideoId);
	}
	public void showFullVideo(){
		ChannelUtils.logAD("SAGdtCommon showFullVideo ");
		GdtFullVideo.instance().showFullVideo();
	}
	public boolean isFullVideoAvailable(){
		ChannelUtils.logAD("SAGdtCommon isFullVideoAvailable ");
		return GdtFullVideo.instance().isFullVideoAvailable();
	}

	/**
	 * Needs init to have set mActivity, since the splash opens as a new activity started from it.
	 */
	public void initSplash(String splashId) {
		ChannelUtils.logAD("SAGdtCommon initSplash " + splashId);
		if (splashId.equals("")) {
			return;
		}
		Intent intent = new Intent(mActivity, GdtSplashActivity.class);
		intent.putExtra("SplashID",splashId);
		mActivity.startActivity(intent);
	}

}

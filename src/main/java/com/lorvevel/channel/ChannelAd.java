/*
 * Routes the game's ad requests across the Buad and GDT networks. initAd(Activity) stores the
 * activity and fills in the per-network IDs. initAd() then adds each network whose app ID is
 * non-empty to mShowOrder and starts it, and Buad's success callback runs initAllAd to load every
 * slot for each listed network. Show and availability calls walk mShowOrder and use the first
 * network that reports a ready ad. onAdCallBack reloads all slots after a skip, complete or close,
 * then forwards the event to the game. All state is static, so every instance shares it.
 */
package com.lorvevel.channel;

import android.app.Activity;

import com.lorvevel.utils.ChannelUtils;
import com.lorvevel.utils.InterfaceNative;

import java.util.Vector;

import okhttp3.OkHttpClient;

import org.cocos2dx.cpp.AppActivity;

public class ChannelAd implements InterfaceNative.AD {

	/**
	 * Set by initAd(Activity) and used both for runOnUiThread and by the network inits, so every
	 * method that posts to the UI thread needs initAd(Activity) to have run first.
	 */
	public static Activity mActivity;
	private static  OkHttpClient client = new OkHttpClient();
	
	/**
	 * Entries are TYPE_BUAD and TYPE_GDT in the order initAd() enabled them. Buad is appended
	 * first, so it wins when both networks have an ad ready. initAd() appends without checking for
	 * duplicates, so calling it again makes each loop visit a network more than once.
	 */
	private static Vector<Integer> mShowOrder = new Vector<>();// 广告展示顺序

	private static String mBuadAppID = "";			// Buad广告ID
	private static String mBuadSplashID = "";
	private static String mBuadBannerID = "";
	private static String mBuadInterstitialID = "";
	private static String mBuadVideoID = "";
	private static String mBuadFullVideoID = "";

	private static String mGdtAppID = "";			// Gdt广告ID
	private static String mGdtSplashID = "";
	private static String mGdtBannerID = "";
	private static String mGdtInterstitialID = "";
	private static String mGdtVideoID = "";
	private static String mGdtFullVideoID = "";

 	/**
 	 * Tags stored in mShowOrder; the == comparisons with mShowOrder.get(i) unbox the Integer, so
 	 * they compare values rather than references.
 	 */
 	private final static int TYPE_BUAD = 0; 
 	private final static int TYPE_GDT = 1; 	

	private static ChannelAd m_instance = null;

	/**
	 * Lazily creates the single instance on first call, with no synchronization.
	 */
	public static ChannelAd instance(){
		if (m_instance == null) {
			m_instance = new ChannelAd();
		}
		return m_instance;
	}

	/**
	 * The IDs are set here in the code; an empty string disables that slot, since the Common
	 * classes return early on "".
	 */
	private void setAdConfig(){			// 设置广告配置
		mBuadAppID = "5313389";			// Buad广告ID
		mBuadSplashID = "";
		mBuadBannerID = "";
		mBuadInterstitialID = "";
		mBuadVideoID = "949133526";
		mBuadFullVideoID = "";

		mGdtAppID = "";			// Gdt广告ID
		mGdtSplashID = "";
		mGdtBannerID = "";
		mGdtInterstitialID = "";
		mGdtVideoID = "";
		mGdtFullVideoID = "";

		// Runs only after every ID is assigned, because initAd() reads the app IDs to decide which
		// networks to enable.
		initAd();
	}

	public void initAd(Activity activity){	// 初始化广告
		ChannelAd.mActivity = activity;
		// The activity must be stored before setAdConfig, since the initAd() it triggers hands
		// mActivity to the networks.
		setAdConfig();	
	}
	
	public void initAd(){	// 初始化广告
		ChannelUtils.logAD("initAd");
		if (!mBuadAppID.equals("")) {
			mShowOrder.add(TYPE_BUAD);
			// On success every slot is loaded through initAllAd. fail does nothing, so Buad slots
			// stay unloaded until onAdCallBack triggers a reload.
			BuadCommon.instance().init(mActivity,mBuadAppID,new BuadCommon.InitCallback(){
				@Override
				public void success() {	
					initAllAd();
				}
				@Override
				public void fail() {
				}
			});
			// 这里开始拉取广告
			BuadCommon.instance().initSplash(mBuadSplashID);
		}

		if (!mGdtAppID.equals("")) {
			mShowOrder.add(TYPE_GDT);
			// GDT init takes no callback, so this branch never triggers initAllAd. GDT slots load
			// only when Buad's success or onAdCallBack runs it. With the current config only the
			// Buad app ID is set, so mShowOrder is [TYPE_BUAD].
			GdtCommon.instance().init(mActivity,mGdtAppID);
		}
	}
	/**
	 * Loads banner, interstitial, video and full video for each listed network; splash is left out
	 * and is requested by initAd() or initSplash instead.
	 */
	public void initAllAd(){
		ChannelUtils.logAD("initAllAd");
		initBanner();
		initInterstitial();
		initVideo();
		initFullVideo();
	}
	public void initBanner(){
		ChannelUtils.logAD("initBanner");
		int len = mShowOrder.size();
		for (int i = 0; i < len; i ++) {
			if (mShowOrder.get(i) == TYPE_BUAD) {
				BuadCommon.instance().initBanner(mBuadBannerID);
			}else if (mShowOrder.get(i) == TYPE_GDT) {
				GdtCommon.instance().initBanner(mGdtBannerID);
			}
		}
	}
	/**
	 * The first network whose banner is ready shows it, and break stops the rest. If none is
	 * ready, nothing is shown and no callback is sent. pos is passed through unchanged; the GDT
	 * layout treats 0 as top and anything else as bottom.
	 */
	public void showBanner(final int pos){
		ChannelUtils.logAD("showBanner Activity");
		mActivity.runOnUiThread(() -> {
			int len = mShowOrder.size();
			for (int i = 0; i < len; i ++) {
				if (mShowOrder.get(i) == TYPE_BUAD) {
					if (BuadCommon.instance().isBannerAvailable()) {
						BuadCommon.instance().showBanner(pos);
						break;
					}
				}else if (mShowOrder.get(i) == TYPE_GDT) {
					if (GdtCommon.instance().isBannerAvailable()) {
						GdtCommon.instance().showBanner(pos);
						break;
					}
				}
			}
		});
	}
	/**
	 * There is no break here, so every listed network hides its banner, whichever one was showing
	 * it.
	 */
	public void hideBanner(){
		ChannelUtils.logAD("hideBanner");
		mActivity.runOnUiThread(() -> {
			int len = mShowOrder.size();
			for (int i = 0; i < len; i ++) {
				if (mShowOrder.get(i) == TYPE_BUAD) {
					BuadCommon.instance().hideBanner();
				}else if (mShowOrder.get(i) == TYPE_GDT) {
					GdtCommon.instance().hideBanner();
				}
			}
		});
	}
	/**
	 * Returns true as soon as any listed network has a banner. Unlike showBanner, it runs on the
	 * calling thread.
	 */
	public boolean isBannerAvailable(){
		ChannelUtils.logAD("isBannerAvailable");
		int len = mShowOrder.size();
		for (int i = 0; i < len; i ++) {
			if (mShowOrder.get(i) == TYPE_BUAD) {
				if (BuadCommon.instance().isBannerAvailable()) {
					return true;
				}
			}else if (mShowOrder.get(i) == TYPE_GDT) {
				if (GdtCommon.instance().isBannerAvailable()) {
					return true;
				}
			}
		}
		return false;
	}

	public void initInterstitial(){
		ChannelUtils.logAD("initInterstitial");
		int len = mShowOrder.size();
		for (int i = 0; i < len; i ++) {
			if (mShowOrder.get(i) == TYPE_BUAD) {
				BuadCommon.instance().initInterstitial(mBuadInterstitialID);
			}else if (mShowOrder.get(i) == TYPE_GDT) {
				GdtCommon.instance().initInterstitial(mGdtInterstitialID);
			}
		}
	}
	/**
	 * Unlike the other show methods, this runs on the calling thread instead of posting to the UI
	 * thread.
	 */
	public void showInterstitial(){
		ChannelUtils.logAD("showInterstitial");
		int len = mShowOrder.size();
		for (int i = 0; i < len; i ++) {
			if (mShowOrder.get(i) == TYPE_BUAD) {
				if (BuadCommon.instance().isInterstitialAvailable()) {
					BuadCommon.instance().showInterstitial();
					break;
				}
			}else if (mShowOrder.get(i) == TYPE_GDT) {
				if (GdtCommon.instance().isInterstitialAvailable()) {
					GdtCommon.instance().showInterstitial();
					break;
				}
			}
		}
	}
	public boolean isInterstitialAvailable(){
		ChannelUtils.logAD("isInterstitialAvailable");
		int len = mShowOrder.size();
		for (int i = 0; i < len; i ++) {
			if (mShowOrder.get(i) == TYPE_BUAD) {
				if (BuadCommon.instance().isInterstitialAvailable()) {
					return true;
				}
			}else if (mShowOrder.get(i) == TYPE_GDT) {
				if (GdtCommon.instance().isInterstitialAvailable()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Only this init is posted to the UI thread, so video loading can start after initAllAd has
	 * already returned.
	 */
	public void initVideo(){
		ChannelUtils.logAD("initVideo");
		mActivity.runOnUiThread(() -> {
			int len = mShowOrder.size();
			for (int i = 0; i < len; i ++) {
				if (mShowOrder.get(i) == TYPE_BUAD) {
					BuadCommon.instance().initVideo(mBuadVideoID);
				}else if (mShowOrder.get(i) == TYPE_GDT) {
					GdtCommon.instance().initVideo(mGdtVideoID);
				}
			}
		});
	}
	/**
	 * For example, with mShowOrder [TYPE_BUAD] and no Buad video ready, the loop ends without
	 * showing anything.
	 */
	public void showVideo(){
		ChannelUtils.logAD("showVideo");
		mActivity.runOnUiThread(() -> {
			int len = mShowOrder.size();
			for (int i = 0; i < len; i ++) {
				if (mShowOrder.get(i) == TYPE_BUAD) {
					if (BuadCommon.instance().isVideoAvailable()) {
						BuadCommon.instance().showVideo();
						break;
					}
				}else if (mShowOrder.get(i) == TYPE_GDT) {
					if (GdtCommon.instance().isVideoAvailable()) {
						GdtCommon.instance().showVideo();
						break;
					}
				}
			}
		});
	}
	public boolean isVideoAvailable(){
		ChannelUtils.logAD("isVideoAvailable");
		int len = mShowOrder.size();
		for (int i = 0; i < len; i ++) {
			if (mShowOrder.get(i) == TYPE_BUAD) {
				if (BuadCommon.instance().isVideoAvailable()) {
					return true;
				}
			}else if (mShowOrder.get(i) == TYPE_GDT) {
				if (GdtCommon.instance().isVideoAvailable()) {
					return true;
				}
			}
		}
		return false;
	}


	public void initFullVideo(){
		ChannelUtils.logAD("initFullVideo");
		int len = mShowOrder.size();
		for (int i = 0; i < len; i ++) {
			if (mShowOrder.get(i) == TYPE_BUAD) {
				BuadCommon.instance().initFullVideo(mBuadFullVideoID);
			}else if (mShowOrder.get(i) == TYPE_GDT) {
				GdtCommon.instance().initFullVideo(mGdtFullVideoID);
			}
		}
	}
	public void showFullVideo(){
		ChannelUtils.logAD("showFullVideo");
		mActivity.runOnUiThread(() -> {
			int len = mShowOrder.size();
			for (int i = 0; i < len; i ++) {
				if (mShowOrder.get(i) == TYPE_BUAD) {
					if (BuadCommon.instance().isFullVideoAvailable()) {
						BuadCommon.instance().showFullVideo();
						break;
					}
				}else if (mShowOrder.get(i) == TYPE_GDT) {
					if (GdtCommon.instance().isFullVideoAvailable()) {
						GdtCommon.instance().showFullVideo();
						break;
					}
				}
			}
		});
	}
	public boolean isFullVideoAvailable(){
		ChannelUtils.logAD("isFullVideoAvailable");
		int len = mShowOrder.size();
		for (int i = 0; i < len; i ++) {
			if (mShowOrder.get(i) == TYPE_BUAD) {
				if (BuadCommon.instance().isFullVideoAvailable()) {
					return true;
				}
			}else if (mShowOrder.get(i) == TYPE_GDT) {
				if (GdtCommon.instance().isFullVideoAvailable()) {
					return true;
				}
			}
		}
		return false;
	}

	public void initSplash(){
		ChannelUtils.logAD("initSplash");
		int len = mShowOrder.size();
		for (int i = 0; i < len; i ++) {
			if (mShowOrder.get(i) == TYPE_BUAD) {
				BuadCommon.instance().initSplash(mBuadSplashID);
			}else if (mShowOrder.get(i) == TYPE_GDT) {
				GdtCommon.instance().initSplash(mGdtSplashID);
			}
		}
	}

	/**
	 * A skip, complete or close reloads every slot of every network, not only the slot named by
	 * typeAd, so the next show finds a fresh ad. Every event, including those that cause no
	 * reload, is passed to the game with the same two strings.
	 */
	public void onAdCallBack(String typeAd,String callback){
		ChannelUtils.logAD("onAdCallBack typeAd:"+typeAd + " callback:" + callback);
		if (callback.equals("skip") || callback.equals("complete") || callback.equals("close")) {
			initAllAd();
		}
		AppActivity.sendAdMessage(typeAd,callback);
	}
		
}

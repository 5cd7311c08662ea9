/*
 * Holds the GDT banner slot ID. show and hide only log, and isBannerAvailable returns false, so
 * ChannelAd never picks GDT for a banner. A private helper sizes and places a banner: full width
 * at a 6.4:1 ratio in portrait, 320x50dp in landscape, at the top for position 0 and at the bottom
 * otherwise.
 */
package com.lorvevel.channel;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.lorvevel.utils.ChannelUtils;
import com.lorvevel.utils.InterfaceNative;

public class GdtBanner implements InterfaceNative.Banner {

	private static GdtBanner m_instance = null;
	public static GdtBanner instance(){
		if (m_instance == null) {
			m_instance = new GdtBanner();
		}

		return m_instance;
	}

	public FrameLayout mBannerParentLayout = null;
	private String mBannerID;	// 广告位置ID

	public GdtBanner(){

	}
	
	public void initBanner(String bannerId){
		ChannelUtils.logAD("GdtBanner initBanner:"+bannerId);
		mBannerID = bannerId;
	}
	public void showBanner(int position){
		ChannelUtils.logAD("GdtBanner showBanner");
	}
	public void hideBanner(){
		ChannelUtils.logAD("GdtBanner hideBanner");
	}
	public boolean isBannerAvailable(){
		ChannelUtils.logAD("GdtBanner isBannerAvailable No");
		return false;
	}

	/**
	 * Reads the activity from GdtCommon, so GdtCommon.init must have run first. For example,
	 * portrait at 1080px wide gives a height of (int)(1080/6.4) = 168. An orientation that is
	 * neither portrait nor landscape leaves the size at 0x0.
	 */
	private FrameLayout.LayoutParams getUnifiedBannerLayoutParams(int position) {
        Activity activity = GdtCommon.instance().mActivity;
		int width = 0;
		int height = 0;
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		    // 竖屏：宽度=屏幕宽度，广告按照6.4：1的宽高比计算高度
		    Point outPoint = new Point();
		    activity.getWindowManager().getDefaultDisplay().getSize(outPoint);
		    width = outPoint.x;
		    height = (int) (width / 6.4);
		} else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		    // 横屏：固定320x50dp
		    width = dp2px(activity, 320.0f);
		    height = dp2px(activity, 50.0f);
		}
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
		if (position == 0) {
			layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		}else {
			layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		}
		return layoutParams;
	}

	/**
	 * Rounds half up after scaling. At density 2.75, 320dp gives 880.5, which becomes 880, and
	 * 50dp gives 138.
	 */
	private static int dp2px(Activity activity, float dp) {
	    final float scale = activity.getResources().getDisplayMetrics().density;
	    return  (int) (dp * scale + 0.5f);
	}

}

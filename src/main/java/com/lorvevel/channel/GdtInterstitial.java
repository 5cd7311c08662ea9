/*
 * Keeps the GDT interstitial ID from GdtCommon. showInterstitial only logs, and
 * isInterstitialAvailable logs twice and returns false, so ChannelAd's show and availability loops
 * move past GDT for interstitials.
 */
package com.lorvevel.channel;

import com.lorvevel.utils.ChannelUtils;
import com.lorvevel.utils.InterfaceNative;

public class GdtInterstitial implements InterfaceNative.Interstitial {
	
	private static GdtInterstitial m_instance = null;
	public static GdtInterstitial instance(){
		if (m_instance == null) {
			m_instance = new GdtInterstitial();
		}

		return m_instance;
	}

	private String mInterstitialID;
	
	public GdtInterstitial(){

		
	}

	public void initInterstitial(String interstitialID){
		ChannelUtils.logAD("GdtInterstitial initInterstitial "+interstitialID);
		mInterstitialID=interstitialID;
		
	}
	public void showInterstitial(){
		ChannelUtils.logAD("GdtInterstitial showInterstitial");
		
	}
	public boolean isInterstitialAvailable(){
		ChannelUtils.logAD("GdtInterstitial isInterstitialAvailable");
		ChannelUtils.logAD("GdtInterstitial isInterstitialAvailable NO");
		return false;
	}

}

/*
 * Keeps the GDT full-screen video ID. showFullVideo only logs and isFullVideoAvailable returns
 * false, so ChannelAd's loops pass over GDT for full video.
 */
package com.lorvevel.channel;

import com.lorvevel.utils.ChannelUtils;
import com.lorvevel.utils.InterfaceNative;

public class GdtFullVideo implements InterfaceNative.FullVideo {
	
	private static GdtFullVideo m_instance = null;
	public static GdtFullVideo instance(){
		if (m_instance == null) {
			m_instance = new GdtFullVideo();
		}

		return m_instance;
	}

	private String mFullVideoID;
	
	public GdtFullVideo(){

	}

	public void initFullVideo(String fullVideoID){
		ChannelUtils.logAD("GdtFullVideo initFullVideo " + fullVideoID);
		mFullVideoID = fullVideoID;
	
	}
	public void showFullVideo(){
		ChannelUtils.logAD("GdtFullVideo showFullVideo");
	}
	public boolean isFullVideoAvailable(){
		return false;
	}

}

/*
 * Keeps the GDT rewarded video ID. showVideo only logs and clears a completion flag, and
 * isVideoAvailable returns false, so ChannelAd never shows video through GDT.
 */
package com.lorvevel.channel;

import com.lorvevel.utils.ChannelUtils;
import com.lorvevel.utils.InterfaceNative;

public class GdtVideo implements InterfaceNative.Video {
	
	private static GdtVideo m_instance = null;
	public static GdtVideo instance(){
		if (m_instance == null) {
			m_instance = new GdtVideo();
		}

		return m_instance;
	}

	private String mVideoID;
	/**
	 * Reset to false by showVideo; nothing in this class reads it.
	 */
	private boolean mVideoAdComplete = false;
	
	public GdtVideo(){

		
	}

	public void initVideo(String videoID){
		ChannelUtils.logAD("GdtVideo initVideo "+videoID);
		mVideoID = videoID;
		
	}
	
	public void showVideo(){
		ChannelUtils.logAD("GdtVideo showVideo");
		mVideoAdComplete = false;
	}

	public boolean isVideoAvailable(){
		ChannelUtils.logAD("GdtVideo isVideoAvailable NO");
		return false;
	}

}

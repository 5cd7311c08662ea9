package com.lorvevel.channel;

import android.app.Activity;
import android.os.Bundle;

import com.lorvevel.utils.ChannelUtils;
import com.lorvevel.utils.InterfaceNative;

/**
 * GDT splash placeholder: there is no GDT SDK behind it, so initSplash closes the screen at once.
 */
public class GdtSplashActivity extends Activity implements InterfaceNative.Splash {

	/**
	 * onCreate goes straight to initSplash, so this screen finishes during its own creation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSplash();
	}

	@Override
	public void initSplash() {
		ChannelUtils.logAD("GdtSplashActivity initSplash " + getIntent().getStringExtra("SplashID"));
		next();
	}

	@Override
	public void next() {
		// SPLASH close is sent even though no ad was shown, and it is sent before finish.
		ChannelAd.instance().onAdCallBack("SPLASH", "close");
		finish();
	}
}

/*
 * Acts as the channel's SDK singleton. init stores the activity and listener, then at once reports
 * INIT success to the listener as a JSON string. login, pay, exit and verified only log, with
 * login and exit returning false. The lifecycle hooks have empty bodies.
 */
package com.lorvevel.channel;

import android.app.Activity;
import android.content.Intent;

import com.lorvevel.utils.ChannelUtils;
import com.lorvevel.utils.InterfaceNative;

import org.json.JSONObject;

public class ChannelSDK implements InterfaceNative.SDK {
	
	private static ChannelSDK m_instance = null;
	public static ChannelSDK instance(){
		if (m_instance == null){
			m_instance = new ChannelSDK();
		}
		return m_instance;
	}

	private Activity mActivity = null;

	/**
	 * The listener is stored before onSdkCallBack runs, because that call dereferences it. The
	 * INIT callback fires synchronously, before init returns.
	 */
	public void init(Activity activity, InterfaceNative.SDKListener listener){

		ChannelUtils.logSDK("init");
		
		mActivity = activity;
		mSDKListener = listener;

		onSdkCallBack("INIT","success");
	}

	private InterfaceNative.SDKListener mSDKListener;	// SDK回调

	/**
	 * Always returns false, because this channel performs no login.
	 */
	public boolean login(){
		ChannelUtils.logSDK("login");
		return false;
	}

	public void pay(String orderId,String itemId,String itemName,String money,double price){
		ChannelUtils.logSDK("pay");
	}

	/**
	 * Always returns false, because the channel has no exit handling of its own.
	 */
	public boolean exit(){
		ChannelUtils.logSDK("exit");
		return false;
	}

	public void verified(){
		ChannelUtils.logSDK("verified");
	
	}

	/**
	 * Sends {"sdk_type":sdkType,"callback":callback} as a JSON string; it throws if it is called
	 * before init sets the listener.
	 */
	public void onSdkCallBack(String sdkType,String callback){
		JSONObject json = ChannelUtils.addJsonValue(new JSONObject(),"sdk_type",sdkType);
		json = ChannelUtils.addJsonValue(json,"callback",callback);
		String jsonStr = String.valueOf(json);
		ChannelUtils.logAD("onAdCallBack json:"+jsonStr);

		mSDKListener.onCallBack(jsonStr);
	}

	/**
	 * Builds the same JSON as the two-argument form plus a "userid" key. For example,
	 * ("LOGIN","success","42") sends sdk_type LOGIN, callback success and userid 42.
	 */
	public void onSdkCallBack(String sdkType,String callback,String userid){
		JSONObject json = ChannelUtils.addJsonValue(new JSONObject(),"sdk_type",sdkType);
		json = ChannelUtils.addJsonValue(json,"callback",callback);
		json = ChannelUtils.addJsonValue(json,"userid",userid);
		String jsonStr = String.valueOf(json);
		ChannelUtils.logAD("onAdCallBack json:"+jsonStr);

		mSDKListener.onCallBack(jsonStr);
	}

	public void onStart(Activity activity){
	}
	public void onRestart(Activity activity){
	}
	public void onResume(Activity activity){
	}
	public void onPause(Activity activity){
	}
	public void onStop(Activity activity){
	}
	public void onDestroy(Activity activity){
	}
	public void onNewIntent(Activity activity, Intent intent){
	}
	public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data){
	}
}

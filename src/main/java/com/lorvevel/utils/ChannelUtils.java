/*
 * Stateless static helpers for channel and ad SDK code: debug logging under two fixed tags,
 * reading a string from the app's manifest meta-data, adding a string pair to a JSON object,
 * building a Unix timestamp in seconds, and hashing a string to lowercase hex MD5. The methods
 * share no state and can be called in any order.
 */
package com.lorvevel.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUtils {

    public static void logSDK(String log){
        Log.d("SA_Channel_SDK",log);
    }
    public static void logAD(String log){
        Log.d("SA_Channel_AD",log);
    }

    /**
     * 获取AndroidManifest文件中meta-data数据
     */
    public static String getMetaData(Activity activity, String key) {
        String value="";
        try {
            // A missing package, meta-data bundle or key gives the empty string; otherwise the
            // result is the meta-data string with every "value_" removed.
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            value = appInfo.metaData == null ? "" : appInfo.metaData.getString(key, "");
            value = value.replace("value_","");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }
    /**
     * 添加json数据
     */
    public static JSONObject addJsonValue(JSONObject jsonObject, String key, String val) {
        try {
            // The JSON object is changed in place and the same instance is returned; a
            // JSONException is only printed, so the caller gets the object back either way.
            jsonObject.put(key, val);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    /**
     * 获取当前时间戳
     * @return 时间戳 到秒
     */
    public static String getDataStamp() {
        // Integer division truncates, so 12345678 ms becomes "12345".
        long unixTimestamp = System.currentTimeMillis() / 1000;
        return String.valueOf(unixTimestamp);
    }

    /**
     * 字符串转32位小写md5
     */
    public static String stringToMD5(String str) {
        byte[] digest = null;
        try {
            // JCA algorithm names are matched case-insensitively, so "md5" finds the standard MD5
            // provider.
            MessageDigest md = MessageDigest.getInstance("md5");
            digest = md.digest(str.getBytes());
        } catch (NoSuchAlgorithmException e) {
            //这个异常理论上不会执行，如果真执行了就抛出一个运行时异常
            throw new RuntimeException("没有这个md5算法！");
        }
        //结果转换成字符串，返回--BigInteger
        String md5 = new BigInteger(1, digest).toString(16);
        //补零
        for(int i = md5.length(); i < 32; i++) {
            // BigInteger.toString(16) drops leading zero digits, so a digest whose first byte is
            // 0x0a yields 31 characters and this loop adds one "0", giving exactly 32.
            md5 = "0" + md5;
        }
        return md5;
    }

}

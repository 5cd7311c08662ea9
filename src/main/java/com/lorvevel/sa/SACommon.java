/*
 * Bridges the game activity to several services through static methods and shared static fields.
 * init56a fetches a remote config, stores its fields and passes the version data to SAUpdate. The
 * other methods send event pings over HTTP, set up Umeng analytics, share an image with
 * ACTION_SEND and open a store page for rating. mActivity must be set by init56a or initUmeng
 * before sharing, rating or reading the Umeng ID. Share and rating results go back to the game
 * through AppActivity.sendMessage, but only when the host activity forwards its onResume and
 * onActivityResult calls here.
 */
package com.lorvevel.sa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;

public class SACommon {

    private static final String TAG = "SA_SDK";
    /**
     * Request code for the share chooser; onActivityResult reports a share only when the returned
     * code matches this value.
     */
    private static final int REQUEST_SHARE_CALLBACK_CODE = 100;
    /**
     * Set by whichever of init56a or initUmeng ran last. Every intent launch and package lookup in
     * this class uses it.
     */
    private static Activity mActivity;
    private static SAUpdate m_SAUpdate;
    /**
     * One client is reused for both the config request and the event requests.
     */
    private static OkHttpClient client = new OkHttpClient();
    public static JSONObject m_infoJson;
    public static String m_versionName = "0.0.0";
    /**
     * Time in epoch seconds when a rating page was opened; 0 means no rating is waiting to be
     * reported.
     */
    private static long m_timeCheck = 0;

    public static String m_strGameID = "";
    public static String m_strVersion = "";
    public static String m_strMust = "";        //更新标志 1强制更新
    public static String m_strMusturl = "";     //更新下载url

    public static String m_umengAppkey = "";
    public static String m_umengChannel = "";
    public static boolean m_umengShowLog = false;
    public static String m_umengID = "";

    public static boolean m_isShare = false;
    public static String m_shareImgPath = "";
    public static String m_callbackClass = "";
    public static String m_callbackShareFun = "";
    public static String m_callbackAppraiseFun = "";

    /**
     * Call this before send56aEvent, because event URLs carry m_strGameID and m_versionName. The
     * config request is asynchronous, so m_infoJson stays null until its response arrives.
     */
    public static void init56a(Activity activity, String gameID){
        Log.d(TAG, "init56a gameid:"+gameID);
        mActivity = activity;
        m_strGameID = gameID;
        m_SAUpdate = new SAUpdate(mActivity);

        try {
            // If the lookup throws, m_versionName keeps its previous value, which starts as
            // "0.0.0".
            m_versionName = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }

        String urlStr = "https://api.gamestats.example/capi/config?gameid="+m_strGameID+"&type=a";
        Request request = new Request.Builder()
                .url(urlStr)
                .build();

        // onResponse runs on an OkHttp worker thread, so updateVersion is called off the UI
        // thread. A network failure is ignored and the config fields keep their defaults.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    int errno = jsonObj.getInt("errno");
                    // Only errno 100 counts as success; any other value leaves all stored config
                    // untouched.
                    if(errno == 100){
                        // "info" holds JSON encoded as a string, so it is parsed a second time.
                        String infoString = jsonObj.getString("info");
                        m_infoJson = new JSONObject(infoString);
                        Log.d(TAG,"init56a infoJson:"+m_infoJson);
                        // A key missing from info leaves that field at its previous value.
                        if(m_infoJson.has("version")){
                            m_strVersion = m_infoJson.getString("version");
                        }
                        if(m_infoJson.has("must")){
                            m_strMust = m_infoJson.getString("must");
                        }
                        if(m_infoJson.has("musturl")){
                            m_strMusturl = m_infoJson.getString("musturl");
                        }
                        // Exceptions thrown inside updateVersion, such as a non-numeric version
                        // segment, land in the catch below.
                        m_SAUpdate.updateVersion(m_strVersion,m_strMust,m_strMusturl);
                    }
                } catch (Exception e) {
                    Log.d(TAG,"init56a Exception e");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * Returns "" both before the config has loaded (m_infoJson is null) and when the key is
     * absent, because each case throws into the catch.
     */
    public static String getJsonInfo(String keyString){
        String result = "";
        try {
            result = m_infoJson.getString(keyString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void initUmeng(Activity activity, String appkey, String channel){
        mActivity = activity;
        m_umengAppkey = appkey;
        m_umengChannel = channel;
        if(mActivity != null) {
            Log.d(TAG, "initUmeng appKey:" + m_umengAppkey + " channel:" + m_umengChannel);
            // UMConfigure.init runs on the UI thread. m_umengID is therefore filled in later, and
            // getUmengID may be called before that happens.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "initUmeng UMConfigure.init");
                    UMConfigure.init(mActivity, m_umengAppkey, m_umengChannel, UMConfigure.DEVICE_TYPE_PHONE, null);
                    Log.d(TAG, "initUmeng UMConfigure.init2");
                    m_umengID = UMConfigure.getUMIDString(mActivity);
                    Log.d(TAG, "initUmeng m_umengID:" + m_umengID);
                }
            });
        }
    }

    public static void setUmengLog(boolean showlog){
        m_umengShowLog = showlog;
        // The flag is always stored, but it is passed to UMConfigure only once an activity has
        // been set.
        if(mActivity != null) {
            Log.d(TAG, "setUmengLog");
            UMConfigure.setLogEnabled(m_umengShowLog);
        }
    }

    public static String getUmengID(){
        // An empty cache means the initUmeng runnable has not stored the ID yet. The ID is then
        // queried directly and not cached.
        if(m_umengID.equals("")){
            String umengID = UMConfigure.getUMIDString(mActivity);
            Log.d(TAG, "getUmengID umengID:" + umengID);
            return umengID;
        }
        Log.d(TAG, "getUmengID m_umengID:" + m_umengID);
        return m_umengID;
    }

    /**
     * Each TT method here only writes a log line and ignores its arguments.
     */
    public static void initTT(String key, String appid, String appname) {
        Log.d(TAG,"initTT");
    }

    public static void TTeventRegister(String type) {
        Log.d(TAG,"TTeventRegister");
    }

    public static void TTeventPurchase(String orderid, String item, String currencyType, int quality, long prices) {
        Log.d(TAG,"TTeventPurchase");
    }

    public static void TTeventUpdateLevel(int level) {
        Log.d(TAG,"TTeventUpdateLevel");
    }

    public static void TTevent(String eventid, String key, String value) {
        Log.d(TAG,"TTevent");
    }

    public static void send56aEvent(String eventID){
        // eventID is appended as given; gameid and version come from init56a.
        String urlStr = "https://api.gamestats.example/capi/event/?gameid="+m_strGameID+"&version="+m_versionName+"&type=a&eventid="+eventID;
        Log.d(TAG, "[MJ_event] send56aEvent url:"+urlStr);
        Request request = new Request.Builder()
                .url(urlStr)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read to the end and thrown away; string() also closes the response.
                // Failures are ignored and nothing is retried.
                response.body().string();
            }

            @Override
            public void onFailure(Call call, IOException e) {

            }
        });
    }

    /**
     * The callback class and function names are only stored. Completion is reported later through
     * checkShareExist.
     */
    public static void toolShare(String imgPath, String callbackClass, String callbackFun) {
        Log.d(TAG, "[MJ_share] imgPath:"+imgPath);
        m_shareImgPath = imgPath;
        m_callbackClass = callbackClass;
        m_callbackShareFun = callbackFun;

        File file = new File(m_shareImgPath);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mActivity, SACommon.getAppPackageName(mActivity) + ".fileprovider", file);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/png");

        // The first installed package among the two checked is targeted. If neither is installed,
        // the first package name is still set.
        if(checkApkExist(mActivity, "com.tencent.mm")){
            shareIntent.setPackage("com.tencent.mm");
        }else if(checkApkExist(mActivity, "com.tencent.mobileqq")){
            shareIntent.setPackage("com.tencent.mobileqq");
        }else{
            shareIntent.setPackage("com.tencent.mm");
        }

        Intent chooser = Intent.createChooser(shareIntent, "分享");
        // resolveActivity checks the package-restricted intent. If the target app is missing,
        // nothing is launched and m_isShare stays false.
        if (shareIntent.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivityForResult(chooser, REQUEST_SHARE_CALLBACK_CODE);
            // Set only after the chooser has launched, so checkShareExist has something to report
            // only in that case.
            m_isShare = true;
        }
    }

    private static String getAppPackageName(Context context) {
        String pkName = "";
        try {
            pkName = context.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkName;
    }

    /**
     * MATCH_UNINSTALLED_PACKAGES also finds apps that were uninstalled but kept their data.
     */
    private static boolean checkApkExist(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Reports at most once per share. It is called from both onActivityResult and onResume, so
     * whichever runs first sends the message and the other sees false.
     */
    private static void checkShareExist(){
        if(m_isShare) {
            m_isShare = false;
            AppActivity.sendMessage("Share", "success");
        }
    }

    /**
     * If the given store package is installed, it opens this app's market page; otherwise
     * downloadUrl is opened in any viewer. The timestamp set afterwards is what rateTimeCheck
     * measures from.
     */
    public static void toolAppraise(String packageName, String downloadUrl, String callbackClass, String callbackFun) {
        m_callbackClass = callbackClass;
        m_callbackAppraiseFun = callbackFun;
        if (SACommon.isInstalled(mActivity, packageName)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mActivity.getPackageName()));
            intent.setPackage(packageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            mActivity.startActivity(intent);
        } else {
            Uri uri = Uri.parse(downloadUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            mActivity.startActivity(intent);
        }
        m_timeCheck = System.currentTimeMillis()/1000;
    }

    /**
     * Same flow as the overload above, but the store package is fixed.
     */
    public static void toolAppraise(String downloadUrl, String callbackClass, String callbackFun) {
        m_callbackClass = callbackClass;
        m_callbackAppraiseFun = callbackFun;
        if (SACommon.isInstalled(mActivity, "com.taptap")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mActivity.getPackageName()));
            intent.setPackage("com.taptap");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            mActivity.startActivity(intent);
        } else {
            Uri uri = Uri.parse(downloadUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            mActivity.startActivity(intent);
        }
        m_timeCheck = System.currentTimeMillis()/1000;
    }

    /**
     * Counts a rating only if the user was away more than 10 seconds. For example, opened at 1000
     * and resumed at 1012 gives 12 > 10, which reports success. Resumed at 1005 clears the flag
     * without sending anything.
     */
    private static void rateTimeCheck(){
        long timeNow = System.currentTimeMillis()/1000;
        if( (timeNow - m_timeCheck) > 10 && m_timeCheck!= 0){
            m_timeCheck = 0;
            AppActivity.sendMessage("Appraise","success");
        }else{
            m_timeCheck = 0;
        }
    }

    // 判断应用是否已经安装
    private static boolean isInstalled(Context context, String packageName){
        // Collects every installed package name and then checks membership; a null list gives
        // false.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        List<String> packageNames = new ArrayList<>();
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        return packageNames.contains(packageName);
    }

    /**
     * The host activity must call this from its own onResume. The rating check and the share check
     * each send their own message independently.
     */
    public static void onResume(Activity activity){
        MobclickAgent.onPageStart("UnityScreen");
        MobclickAgent.onResume(activity);

        rateTimeCheck();
        checkShareExist();
    }

    /**
     * Pairs with the onPageStart call in onResume, using the same page name.
     */
    public static void onPause(Activity activity){
        MobclickAgent.onPageEnd("UnityScreen");
        MobclickAgent.onPause(activity);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        // Results that arrive before any activity has been set are ignored.
        if(mActivity!= null) {
            Log.d(TAG, "[MJ_share] onActivityResult requestCode:"+requestCode+" resultCode:"+resultCode);
            if(requestCode == REQUEST_SHARE_CALLBACK_CODE) {
                checkShareExist();
            }
        }
    }
}

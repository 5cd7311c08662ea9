/*
 * Compares a server-supplied version with the installed one. When the server's is newer, it shows
 * a notice dialog, then a progress dialog with a background download, then launches the installer.
 * UI steps are posted through mHandler, so they run on the looper of the thread that constructed
 * the object, not on the caller's thread. The download thread and the handler share count, length,
 * progress and cancelUpdate. The thread writes them and posts message codes, and the handler reads
 * them to update the dialog. DOWNLOAD_FINISH triggers installApk, which ends the process after
 * starting the installer.
 */
package com.lorvevel.sa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

public class SAUpdate {
    /* 下载中 */
    private final int DOWNLOAD_CONNECT = 1;
    /**
     * Message codes handled by mHandler. Codes 1 to 5 are posted by the download thread, and 6 by
     * updateVersion.
     */
    private final int DOWNLOAD_READ_FILE_SIZE = 2;
    private final int DOWNLOAD_ING = 3;
    private final int DOWNLOAD_FINISH = 4;
    private final int DOWNLOAD_FAILED = 5;
    private final int DOWNLOAD_DIALOG = 6;        //更新弹窗

    private static final String TAG = "waramini";
    private Context context;

    /* 下载包安装路径 */
    private String mSavePath;
    /* 记录进度条数量 */
    private int progress = 0;
    /* 更新进度条 */
    private ProgressBar mProgress;
    private Dialog mDownloadDialog;
    /**
     * Set by the stop button; the download loop checks it after each chunk.
     */
    private boolean cancelUpdate = false;

    /**
     * length is the total byte count reported by the server, and count is the number of bytes
     * written so far. Both are written by the download thread and read in mHandler.
     */
    private int length;
    private int count;


    public String m_NewVersion = "";
    public String m_CurVersion = "";
    public boolean m_bMust = false;           //是否强制更新
    public String m_strDownLoadUrl;           //下载APK的地址
    public String m_strApkName;               //下载APK的文件名
    public String m_strUpdateTitle;
    public String m_strUpdateInfo;
    public boolean m_bHaveUpdate = false;

    public SAUpdate(Context ctx) {
        context = ctx;
    }

    //检查版本
    public void updateVersion(String newVersion,String must,String url)
    {
        // The URL is kept both for the download and for deriving the file name below.
        m_strDownLoadUrl = url;
        m_NewVersion = newVersion;
        PackageManager manager = context.getPackageManager();
        try {
            // If the lookup fails, m_CurVersion keeps its previous value, which starts as "".
            m_CurVersion = manager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // 保留原有版本号
        }

        // Only "0" makes the update optional; any other value forces it.
        if(must.equals("0")){
            m_bMust = false;
        }else{
            m_bMust = true;
        }

        // The file name is the last path segment; for example, ".../apk/game-1.2.apk" gives
        // "game-1.2.apk". The same name is used for saving and for installing.
        String[]tmpUrl = m_strDownLoadUrl.split("/");
        m_strApkName = tmpUrl[tmpUrl.length-1];

        //提示更新
        m_strUpdateTitle = "版本更新";
        m_strUpdateInfo = "测到有新的版本，是否要安装？";


        //判断更新
        m_bHaveUpdate = false;
        // Segments are compared left to right, and a missing segment counts as 0. For example,
        // "1.2.10" against "1.2.9" finds 10 > 9, so there is an update. "1.2" against "1.2.0"
        // finds all segments equal, so there is none.
        String[]newVer = m_NewVersion.split("\\.");
        String[]curVer = m_CurVersion.split("\\.");
        // 缺少的版本段按0比较
        for (int i = 0; i < Math.max(newVer.length, curVer.length); i++) {
            // parseInt throws NumberFormatException on a non-numeric segment, and the exception
            // propagates to the caller.
            int newInt = i < newVer.length ? Integer.parseInt(newVer[i]) : 0;
            int curInt = i < curVer.length ? Integer.parseInt(curVer[i]) : 0;
            // 第一个不同的版本段决定新旧
            if (newInt != curInt) {
                m_bHaveUpdate = newInt > curInt;
                break;
            }
        }

        if(m_bHaveUpdate) {
            // The dialog is posted rather than shown here, so it is built on the handler's thread.
            mHandler.sendEmptyMessage(DOWNLOAD_DIALOG);
        }
    }

    /**
     * The dialog is not cancelable. For a forced update only the install button exists, so the
     * dialog can only be left by installing.
     */
    public void showNoticeDialog() {

        // 构造对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(m_strUpdateTitle);
        // 更新介绍内容
        builder.setMessage(m_strUpdateInfo);
        // 更新
        builder.setPositiveButton("立即安装", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 显示下载对话框
                showDownloadDialog();
            }
        });

        if(!m_bMust){
            builder.setNegativeButton("暂不安装", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        builder.setCancelable(false);

        AlertDialog noticeDialog = builder.create();

        noticeDialog.show();

        System.out.println("展示窗口");



    }

    /**
     * The layout and progress bar are looked up by resource name at runtime, so both must exist in
     * the app's resources. The download starts as soon as the dialog is shown.
     */
    public void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("正在更新");
        // 给下载对话框增加进度条
        builder.setMessage(m_strUpdateInfo);
        final LayoutInflater inflater = LayoutInflater.from(context);
        int progressLayoutId = context.getResources().getIdentifier("mjupdate_progress", "layout", context.getPackageName());
        int progressBarId = context.getResources().getIdentifier("update_progress", "id", context.getPackageName());
        View v = inflater.inflate(progressLayoutId, null);
        // This is null when the id is not in the inflated layout; the DOWNLOAD_ING handler checks
        // for that.
        mProgress = v.findViewById(progressBarId);
        builder.setView(v);
        // 取消更新
        builder.setNegativeButton("停止更新", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The download loop stops at its next chunk without posting DOWNLOAD_FINISH, so
                // nothing is installed. For a forced update the process exits.
                cancelUpdate = true;
                dialog.dismiss();
                if(m_bMust){
                    System.exit(0);
                }
            }
        });

        builder.setCancelable(false);

        mDownloadDialog = builder.create();
        mDownloadDialog.show();
        // 下载文件
        downloadApk();

    }

    // 下载文件线程
    private class downloadApkThread extends Thread {
        @Override
        public void run() {
            try {
                // If storage is not mounted, DOWNLOAD_FAILED is posted and no connection is made.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    // 应用自己的外部存储目录，其他应用不能替换下载的APK
                    String sdpath = context.getExternalFilesDir(null) + "/";
                    // mkdir below creates only this last directory; its parent comes from
                    // getExternalFilesDir.
                    mSavePath = sdpath + "Download";
                    String apkUrl = m_strDownLoadUrl;
                    mHandler.sendEmptyMessage(DOWNLOAD_CONNECT);

                    HttpURLConnection conn = (HttpURLConnection) new URL(
                            apkUrl).openConnection();
                    conn.connect();

                    mHandler.sendEmptyMessage(DOWNLOAD_READ_FILE_SIZE);
                    // getContentLength returns -1 when the server sends no length.
                    length = conn.getContentLength();
                    // 下载文件
                    InputStream is = conn.getInputStream();
                    File file = new File(mSavePath);
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    File apkFile = new File(mSavePath, m_strApkName);
                    // Any earlier file with the same name is overwritten.
                    FileOutputStream fos = new FileOutputStream(apkFile);

                    byte[] tBuffer = new byte[1024];
                    int len = 0;

                    do {
                        len = is.read(tBuffer);
                        // read returns -1 at the end of the stream, and max keeps count from
                        // dropping. For example, 256000 of 1024000 bytes gives progress 25.
                        count += Math.max(len, 0);
                        progress = (int) (((float) count / length) * 100);
                        // 更新进度条
                        mHandler.sendEmptyMessage(DOWNLOAD_ING);

                        // 下载完成
                        if (len <= 0) {
                            // End of stream is the only path to DOWNLOAD_FINISH, which leads to
                            // installation.
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }

                        fos.write(tBuffer, 0, len);
                    } while (!cancelUpdate);// 点击取消就停止下载.
                    // Reached both when the download finishes and when it is cancelled.
                    fos.close();
                    is.close();
                } else {
                    mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
                }
            } catch (MalformedURLException e) {
                // Connection or read errors post DOWNLOAD_FAILED. The dialog stays open showing
                // the failure title.
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
            }
        }
    }

    // 下载新版本
    private void downloadApk() {
        // The download runs on its own thread because blocking network calls on the main thread
        // throw NetworkOnMainThreadException.
        new downloadApkThread().start();
    }

    // 打开文件流
    public InputStream readUrlFile(String url) {
        // Returns an open stream on success and null on a malformed URL or an I/O error; the
        // caller must close the stream.
        try {

            HttpURLConnection conn = (HttpURLConnection) new URL(url)
                    .openConnection();
            conn.connect();
            return conn.getInputStream();

        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, and
     * all dialog work runs there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_CONNECT:
                    mDownloadDialog.setTitle("正在连接下载服务");
                    break;
                case DOWNLOAD_READ_FILE_SIZE:
                    mDownloadDialog.setTitle("正在读取文件大小");
                    break;
                case DOWNLOAD_ING:
                    // The percentage is formatted with one decimal place; for example, 768000 of
                    // 1024000 bytes shows 75.0%.
                    double tPercent = (float)count/length * 100;
                    DecimalFormat tFormat = new DecimalFormat("##0.0");
                    String tmpText = "已更新："+ tFormat.format(tPercent)+"%";
                    mDownloadDialog.setTitle(tmpText);
                    if(mProgress != null){
                        mProgress.setProgress(progress);
                    }else{
                        Log.d(TAG,"[MJ_update] mProgress is null");
                    }
                    break;
                case DOWNLOAD_FINISH:
                    // The progress dialog is dismissed before the installer is started.
                    mDownloadDialog.dismiss();
                    installApk();
                    break;
                case DOWNLOAD_FAILED:
                    mDownloadDialog.setTitle("下载失败");
                    break;
                case DOWNLOAD_DIALOG:
                    showNoticeDialog();
                    break;
                default:
                    break;
            }
        }

    };


    // 安装apk
    private void installApk() {
        File apkfile = new File(mSavePath, m_strApkName);
        // If the APK was not saved, this returns without doing anything.
        if (!apkfile.exists()) {
            return;
        }
        // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        // From API 24 a content URI from FileProvider is required. Its authority must match the
        // declared provider, and the installer is granted read access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkfile);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.parse("file://" + apkfile.toString());
        }
        i.setDataAndType(uri,
                "application/vnd.android.package-archive");
        context.startActivity(i);
        // The process ends right after the installer is started.
        System.exit(0);
    }
}

/*
 * Takes an advertised app from click to launch. If the package is already installed it opens it.
 * Otherwise it downloads the APK through the system DownloadManager into the app's external
 * Downloads folder, installs it and reports each stage through TrackUtils. Control passes through
 * downloadAPK, the download-complete receiver, checkDownloadStatus, installAPK and then the
 * package-added receiver. Each receiver is registered just before the step it waits for, and track
 * unregisters it once its final event is reported. A preference keyed by the file name and set to
 * "1" on success marks a finished download, so downloadAPK will not install an existing file that
 * lacks the mark.
 */
package com.renralin.api.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.renralin.api.utils.Constant.TrackType;
import com.common.common.BaseActivityHelper;
import com.common.common.statistic.BuglyHelper;
import com.common.common.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class DownLoadUtils {

    /**
     * Preference key that the download receiver resets to 0 on each broadcast.
     */
    private final String KEY_LOAD_SUM = "key_load_sum";
    private final Context ctx;
    private String url;
    private TrackUtils trackUtils;
    /**
     * Tracking map taken from the ad data; track reports nothing while it or trackUtils is null.
     */
    private Map<String, Object> mTrackMap;
    /**
     * Package declared by the ad, used to test whether the app is already installed and to launch
     * it.
     */
    private String mDlpkg;
    private int mApiID;
    /**
     * These flags let the unregister methods skip receivers that were never registered, because
     * unregisterReceiver throws for those.
     */
    private boolean mHasRegisterDownload;
    private boolean mHasRegisterInstall;
    /**
     * Package name read from the downloaded APK in installAPK; the install receiver compares
     * incoming package names against it.
     */
    private String packageName;
    /**
     * Id returned by enqueue. checkDownloadStatus queries only this task, whichever download's
     * broadcast triggered it.
     */
    private long mTaskId;
    /**
     * Set only when a download is enqueued; checkDownloadStatus relies on it being non-null.
     */
    private DownloadManager downloadManager;
    /**
     * Static, so the most recently constructed instance sets the folder for all instances.
     */
    private static String downloadRootDir ;
    private String fileName ;


    public DownLoadUtils(Context ctx , String url ,ResponseData data , TrackUtils trackUtils) {

        this.ctx = ctx;
        this.url = url;
        this.trackUtils = trackUtils;
        // With null data, the package, tracking map and file name stay null until setValue is
        // called.
        if(data != null){
            setValue(data.getDownloadPackageName(), data.getTracking(), data.getAtuFileName());
            setApiId(data.getAdapterId());
        }
        Logger.LogD("API","installAPK url: " + url);
        Logger.LogD("API","installAPK fileName : " + fileName);
        // The folder path ends with a separator so getDownloadFile can append the file name
        // directly.
        downloadRootDir = (ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) +File.separator);
        Logger.LogD("API","installAPK downloadRootDir : " + downloadRootDir);
    }


    private BroadcastReceiver receiverDownload = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.LogD("API"," receiverDownload  ");
            // Runs on every broadcast, before the action is checked.
            SharedPreferencesUtil.getInstance().setInt(KEY_LOAD_SUM, 0);
            if (intent != null && intent.getAction() != null) {
                // Only completion broadcasts are handled; which task completed is settled in
                // checkDownloadStatus.
                if (TextUtils.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE, intent.getAction())) {
                  checkDownloadStatus( context);
                }
            }
        }
    };

    //检查下载状态
    private void checkDownloadStatus(Context context) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(mTaskId);//筛选下载任务，传入任务ID，可变参数
        Cursor c = downloadManager.query(query);
        // An empty cursor ends the method without tracking or installing.
        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                // Paused, pending and running states only log and wait for a later broadcast.
                case DownloadManager.STATUS_PAUSED:
                    Logger.LogD("API",">>>下载暂停");
                case DownloadManager.STATUS_PENDING:
                    Logger.LogD("API",">>>下载延迟");
                case DownloadManager.STATUS_RUNNING:
                    Logger.LogD("API",">>>正在下载");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Logger.LogD("API",">>>下载完成");
                    File downloaded = getDownloadFile();
                    // Completion is reported before the path check. Reporting download_access also
                    // unregisters this receiver.
                    track("download_access");
                    Logger.LogD("API","STATUS_SUCCESSFUL"+"  fileName : " + fileName);
                    if (downloaded == null) {
                        Logger.LogD("API","invalid fileName : " + fileName);
                        break;
                    }
                    // Marks the file as complete, so a later downloadAPK call installs it instead
                    // of showing the in-progress toast.
                    SharedPreferencesUtil.getInstance().setString(fileName,"1");
                    installAPK(downloaded, true);
                    break;
                case DownloadManager.STATUS_FAILED:
                    Logger.LogD("API",">>>下载失败");
                    // Reporting download_fail unregisters the download receiver before
                    // downloadFail hands the URL to whatever app handles ACTION_VIEW.
                    track("download_fail");
                    downloadFail();
                    break;
            }
        }
    }

    /**
     * Shared fallback for failed paths: it reports the ad id and URL through
     * BuglyHelper.postCatchedException, then opens the URL with ACTION_VIEW in a new task.
     */
    private void downloadFail() {

        Logger.LogD("API","api广告点击下载失败" + "mApiID:" + mApiID + " url:" + url);
        BuglyHelper.postCatchedException(new Throwable("api广告点击下载失败" + "mApiID:" + mApiID + " url:" + url));
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    private void registerDownLoadReceiver() {
        // Does nothing once unregisterDownLoadReceiver has cleared the receiver field.
        if (receiverDownload != null) {
            Logger.LogD("API","注册下载广播");
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            if (ctx != null) {
                ctx.registerReceiver(receiverDownload, intentFilter);
                mHasRegisterDownload = true;
            }
        }
    }


    /**
     * 注册安装监听器
     */
    private void registerInstallReceiver() {
        Logger.LogD("API","注册安装广播");
        // The flag check means repeated installs register the receiver only once; after
        // unregisterInstallReceiver clears the field, later calls do nothing.
        if (ctx != null && receiverInstall != null && !mHasRegisterInstall) {
            Logger.LogD("API","注册安装广播");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
            // PACKAGE_ADDED and PACKAGE_REPLACED carry a package: data URI, so the filter must
            // declare that scheme to match them.
            intentFilter.addDataScheme("package");
            ctx.registerReceiver(receiverInstall, intentFilter);
            mHasRegisterInstall = true;
        }
    }

    /**
     * Reports a stage and releases the receiver that stage ends. download_fail and download_access
     * drop the download receiver, download_install drops the install receiver, and start and open
     * leave both in place.
     */
    private void track(String type) {
        if(trackUtils != null && mTrackMap != null){
            Logger.LogD("API","下载类App上报：" + type);
            trackUtils.doTrack(mTrackMap, type, null);
            if(TrackType.DOWNLOAD_FAIL.equals(type) || TrackType.DOWNLOAD_FINISH.equals(type)){
                unregisterDownLoadReceiver();
            }else if (TrackType.INSTALL.equals(type)){
                unregisterInstallReceiver();
            }
        }else {
            Logger.LogD("API","下载类上报对象错误，请程序员检查代码.");
        }
    }

    private void unregisterDownLoadReceiver(){
        if(receiverDownload != null){
            Logger.LogD("API","解绑下载广播");
            if(ctx != null && mHasRegisterDownload){
                ctx.unregisterReceiver(receiverDownload);
                mHasRegisterDownload = false;
            }
            // Clearing the field makes the download receiver one-shot for this instance.
            receiverDownload = null;
        }
    }

    private void unregisterInstallReceiver(){
        if(ctx != null && mHasRegisterInstall && receiverInstall != null){
            Logger.LogD("API","解绑安装广播");
            ctx.unregisterReceiver(receiverInstall);
            mHasRegisterInstall = false;
            receiverInstall = null;
        }
    }


    //监听安装
    private BroadcastReceiver receiverInstall = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.LogD("API","receiverInstall intent ： " + intent );
            if (intent != null && intent.getAction() != null) {
                Logger.LogD("API","receiverInstall intent.getAction() ： " + intent.getAction());
                if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {  //安装完成广播

                    // getDataString gives a URI such as package:com.example.app, and the split
                    // keeps com.example.app; a string without a colon is used whole.
                    String packageName = intent.getDataString();
                    if(packageName.split(":").length > 1){
                        packageName = packageName.split(":")[1];
                    }
                    Logger.LogD("API",String.format("packageName = %s, 安装应用:%s",DownLoadUtils.this.packageName, packageName));
                    // Only the package read from this instance's APK counts, so installs of other
                    // apps are ignored.
                    if (TextUtils.equals(DownLoadUtils.this.packageName, packageName)) {
                        track(TrackType.INSTALL);
                    }
                } else if (intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) { //替换安装完成广播
                    String packageName = intent.getDataString();
                    // The log prints the raw URI here because it runs before the prefix is
                    // stripped.
                    Logger.LogD("API",String.format("packageName = %s, 覆盖安装应用 = %s",DownLoadUtils.this.packageName, packageName));
                    if(packageName.split(":").length > 1){
                        packageName = packageName.split(":")[1];
                    }
                    if (TextUtils.equals(DownLoadUtils.this.packageName, packageName)) {
                        track(TrackType.INSTALL);
                    }
                }
            }
        }
    };

    public void downloadAPK() {
        Logger.LogD("API","installAPK mDlpkg: " + mDlpkg);
        // An installed package is reported as download_open and opened instead of being downloaded
        // again. With no launch intent nothing opens, though the open has already been reported.
        boolean install = SDKCommonFunc.checkInstallPkg(ctx, mDlpkg);
        if (install) {
            track(TrackType.OPENAPP);
            Intent launchIntent = ctx.getPackageManager().getLaunchIntentForPackage(mDlpkg);
            if (launchIntent == null) {
                return;
            }
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.setAction(Intent.ACTION_MAIN);
            if (ctx != null) {
                ctx.startActivity(launchIntent);
            }
        } else {
            File file = getDownloadFile();
            // A file name that resolves outside the download folder yields null and falls back to
            // downloadFail.
            if (file == null) {
                Logger.LogD("API","invalid fileName : " + fileName);
                downloadFail();
                return;
            }

            Logger.LogD("API","file.exists() : "+ file.exists() );
            if(file.exists()){
                Logger.LogD("API","fileName : "+ fileName);
                String loadNum = SharedPreferencesUtil.getInstance().getString(fileName , null);
                Logger.LogD("API","loadNum : "+ loadNum);
                // Without the completion mark the file is treated as an unfinished download, so
                // installAPK only shows a toast.
                if(TextUtils.isEmpty(loadNum)){
                    installAPK(file,false);
                }else{
                    installAPK(file,true);
                }

            }else{
                try{
                    Toast.makeText(ctx, "开始下载", 200).show();
                    // The start is reported and the receiver registered before enqueue, so a fast
                    // completion broadcast is not missed.
                    track(TrackType.DOWNLOAD_START);
                    registerDownLoadReceiver();

                    //创建下载请求
                    DownloadManager.Request down = new DownloadManager.Request(Uri.parse(url));
                    //漫游时不允许下载
                    down.setAllowedOverRoaming(false);

                    // The destination is the same path getDownloadFile checks, so the next call
                    // finds this file.
                    Uri uri = Uri.fromFile(file);
                    down.setDestinationUri(uri);

                    // The mime type comes from the URL's file extension, so a URL ending in .apk
                    // gets the APK type.
                    down.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)));
                    down.setVisibleInDownloadsUi(true);
                    down.setTitle(fileName);
                    down.setDescription("");
                    //加入下载队列
                    downloadManager = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
                    long enqueue = downloadManager.enqueue(down);
                    // Saved so checkDownloadStatus can query this task's status.
                    mTaskId = enqueue;
                }catch (Exception e){

                }
            }
        }
    }

    /**
     * 获取指定安装包文件的包名
     *
     * @param filePath apk文件绝对路径
     */
    public String getInstallPackageName(Context context, String filePath) {
        // Reads the package name from the APK archive without installing it; returns null when the
        // archive cannot be parsed.
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            return appInfo.packageName;
        }

        return null;
    }

    protected void installAPK(File apkFile,boolean bFinished) {  //  下载完 安装
        // Checks run in order: a missing context or file returns silently, an unfinished download
        // shows a toast, and only a finished file is installed.
        if (ctx == null) {
            Logger.LogD("API","ctx为空");
            return;
        }

        if (!apkFile.exists()) {
            Logger.LogD("API","文件不存在:" + apkFile.getPath());
            return;
        }
        if(!bFinished){
            Toast.makeText(ctx, "正在下载", 200).show();
            return;
        }
        try {
            Logger.LogD("API","installAPK : " + apkFile.getPath());
            // The package name and install receiver must be ready before the installer starts, or
            // its PACKAGE_ADDED broadcast could arrive with nothing to match.
            packageName = getInstallPackageName(ctx, apkFile.getAbsolutePath());
            registerInstallReceiver();
            BaseActivityHelper.installApk(ctx, apkFile);
        } catch (Exception e) {
            Logger.LogD("API","安装异常" + e.getMessage());
        }

    }

    public void setApiId(int apiID) {
        mApiID = apiID;
    }

    private File getDownloadFile() {
        // Example: with fileName ../x.apk the canonical path leaves the download folder, fails the
        // prefix test, and null is returned. The trailing separator on basePath stops a sibling
        // folder such as Download2 from passing.
        File file = new File(downloadRootDir + fileName);
        try {
            String basePath = new File(downloadRootDir).getCanonicalPath() + File.separator;
            if (file.getCanonicalPath().startsWith(basePath)) {
                return file;
            }
        } catch (IOException e) {
            Logger.LogD("API","getDownloadFile " + e.getMessage());
        }
        return null;
    }

    /**
     * Public so the values can be supplied after construction; fileName names both the file on
     * disk and its completion-mark preference key.
     */
    public void setValue(String dlpkg, Map<String, Object> trackMap,String fileName) {
        Logger.LogD("API","setValue dlpkg: " + dlpkg);
        this.mDlpkg = dlpkg;
        this.mTrackMap = trackMap;
        this.fileName = fileName;
    }
}

/*
 * Downloads and caches a video ad and its images in a local directory, then exposes the ad's
 * metadata to callers. setVideoData must run first: it stores the response, derives the cached
 * video file name and takes over the event map. load then starts a background task that purges a
 * stale cache and downloads the video if it is absent. On success the task reads the duration and
 * a last frame, builds the progress map and reports through VideoStateListener. At the same time,
 * loadImage queues Volley requests for the end-card and icon images, which doImageSuccess writes
 * to disk through saveCadImg.
 */
package com.renralin.api.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.renralin.api.utils.FileUtils;
import com.renralin.api.utils.Logger;
import com.renralin.api.utils.ResponseData;
import com.renralin.api.utils.SDKCommonFunc;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.TypeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoController {

    /**
     * Progress map keyed by seconds remaining, filled by setPgtMap; it stays empty until a video
     * load succeeds with the "percent" progress type.
     */
    private Map<String, Object> mPgtMap = new HashMap<>();
    /**
     * Replaced by the response's event map in setVideoData.
     */
    private Map<String, Object> mEvtMap = new HashMap<>();
    private ResponseData mData;
    /**
     * Video length in whole seconds, taken from the response or, failing that, from the file's
     * metadata.
     */
    private int mVideoDura;
    private String mVurlFileName;
    private String mIconFileName;
    private String mCadEndFileName;
    private String mCadStartFileName;
    private String mVideoEndFileName;

    /**
     * Used as the log tag; setVideoData overwrites it with the response's position type.
     */
    private String ADAPTERTYPE = "video";
    private VideoStateListener mVideoStateListener;
    protected VolleySingleton volleySingleton;

    // ===========================================================
    // 常量
    private static final String KEY_VIDEO_FILE_LOAD_TIME = "key_video_file_load_time";
    /**
     * Cache age threshold in days, checked by removeVideoFile.
     */
    private static final int VIDEO_FILE_REMOVE_DAY = 7;

    public VideoController(Context context) {
        volleySingleton = VolleySingleton.getInstance(context.getApplicationContext());
    }

    /**
     * Requires setVideoData first, since both the task and loadImage read mData and mVurlFileName.
     * The video task is asynchronous, so the image requests are queued before the download
     * finishes.
     */
    public void load() {
        new LoadVideoTask().execute();//处理视频文件
        loadImage();//处理素材图片
    }

    private void loadImage() {
        // Only the first end-card entry is used, and the icon is fetched only when this list is
        // non-empty.
        List<Map<String, Object>> mImageMaps = mData.getVideoCadType();
        if (mImageMaps != null && mImageMaps.size() >= 1) {
            String res = (String) mImageMaps.get(0).get("cAdRes");
            Logger.LogD(ADAPTERTYPE, "loadImage cadRes : " + res);
            if (!TextUtils.isEmpty(res)) {
                mCadEndFileName = SDKCommonFunc.getUrlFileName(res, ".jpg");
                downImg(res, mCadEndFileName);
            }
            String iconRes = mData.getIconUrl();
            Logger.LogD(ADAPTERTYPE, "loadImage iconRes : " + iconRes);
            if (!TextUtils.isEmpty(iconRes)) {
                mIconFileName = SDKCommonFunc.getUrlFileName(iconRes, ".jpg");
                downImg(iconRes, mIconFileName);
            }
        }
    }

    /**
     * Skips the request when the file is already cached, so repeated loads reuse earlier
     * downloads. A max width and height of 0 make Volley keep the bitmap's full size. The listener
     * carries the target file name because one listener class serves both images.
     */
    private void downImg(String url, final String pathName) {
        File fileImg = new File(FileUtils.getLocatDirPath() + File.separator + pathName);
        if (!fileImg.exists()) {
            doImageSuccess doImageSuccess = new doImageSuccess();
            doImageSuccess.setPathName(pathName);
            ImageRequest imgRequest = new ImageRequest(url, doImageSuccess, 0, 0, ImageView.ScaleType.FIT_XY,
                    Bitmap.Config.RGB_565, doCadFail) {
                @Override
                public String getBizName() {
                    return "";
                }
            };
            volleySingleton.addToRequestQueue(imgRequest);
        }
    }

    /**
     * Runs from onPostExecute once the video is on disk. Any exception here deletes the cached
     * video and reports failure, so the next load downloads it again. That includes missing
     * duration metadata, or a file name without a dot, where indexOf gives -1 and substring
     * throws.
     */
    private void loadVideoEndImage() {
        try {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(FileUtils.getLocatDirPath() + File.separator + mVurlFileName); //设置数据源
            int time = Integer.valueOf(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            Logger.LogD(ADAPTERTYPE, "loadVideoEndImage time :" + time / 1000);

            // time is in milliseconds, e.g. 30500 becomes 30 seconds; setVideoDura uses it only if
            // the response has no usable duration.
            setVideoDura(time / 1000);
            // Seconds become microseconds: with 30 seconds this asks for the sync frame nearest
            // 30,000,000 µs, the end of the video.
            Bitmap bitmap = media.getFrameAtTime(mVideoDura * 1000 * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);//通过时间获取截取的帧图片，单位为微秒，1秒=1000000微秒
            int idx = mVurlFileName.indexOf(".");
            // The frame image shares the video's base name, e.g. "abc.mp4" gives "abc.jpg".
            mVideoEndFileName = mVurlFileName.substring(0, idx) + ".jpg";
            Logger.LogD(ADAPTERTYPE, "loadVideoEndImage mVideoEndFileName :" + mVideoEndFileName);
            File fileImg = new File(FileUtils.getLocatDirPath() + File.separator + mVideoEndFileName);
            if (!fileImg.exists()) {
                saveCadImg(bitmap, mVideoEndFileName);
            }
            // The progress map needs mVideoDura, so it is built only after the duration is
            // settled.
            setPgtMap();
            if (mVideoStateListener != null) {
                mVideoStateListener.LoadSuccess(true);
            }
        } catch (Exception e) {
            Logger.LogD(ADAPTERTYPE, "loadVideoEndImage e :" + e.getMessage());
            String fileN = FileUtils.getLocatDirPath() + File.separator + mVurlFileName;
            File file2 = new File(fileN);
            if (file2.exists()) {
                file2.delete();
            }
            if (mVideoStateListener != null) {
                mVideoStateListener.LoadSuccess(false);
            }
        }
    }

    /**
     * Returns without writing when the bitmap is null or the cache directory is unavailable. Write
     * errors are only printed, so callers get no signal.
     */
    private void saveCadImg(Bitmap bitmap, String path) {
        if (bitmap == null) {
            Logger.LogD(ADAPTERTYPE, "获取视频覆盖页为空");
            return;
        } else {
            Logger.LogD(ADAPTERTYPE, "获取视频覆盖页成功");
        }
        String locatDirPath = FileUtils.getLocatDirPath();
        if (locatDirPath == null) {
            return;
        }
        File file = new File(locatDirPath + File.separator + path);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw AsyncTask: doInBackground returns a Boolean that onPostExecute casts back.
     */
    private class LoadVideoTask extends AsyncTask {

        @Override
        protected void onPostExecute(Object o) {
            Boolean result = (Boolean) o;
            // Unboxing relies on doInBackground never returning null, which holds for each of its
            // return paths.
            if (result) {
                loadVideoEndImage();
            } else {
                if (mVideoStateListener != null) {
                    mVideoStateListener.LoadSuccess(false);
                }
            }
        }

        @Override
        protected Boolean doInBackground(Object[] objects) {
            // The purge runs before the existence check, so an expired cache is cleared and the
            // video is downloaded again.
            removeVideoFile();
            Logger.LogD(ADAPTERTYPE, "开始处理视频广告 file : " + mVurlFileName);
            String fileName = FileUtils.getLocatDirPath() + File.separator + mVurlFileName;// 路径

            File file = new File(fileName);
            try {
                // Any existing file counts as a complete cache hit; its size is not checked.
                if (file.exists()) {// 若遇缓存数据直接读取
                    Logger.LogD(ADAPTERTYPE, "file.exists() true ");
                    return true;
                } else {// 否则开始下载
                    file.createNewFile();// 创建文件
                    InputStream is = null;
                    byte[] buf = new byte[1024];
                    URL url = new URL(mData.getVideoVurl());
                    URLConnection urlc = url.openConnection();
                    is = urlc.getInputStream();
                    int count = 0;
                    OutputStream out = new FileOutputStream(file);
                    while (true) {
                        count = is.read(buf);
                        if (count == -1) {
                            break;
                        }
                        out.write(buf, 0, count);
                    }
                    out.close();
                    is.close();
                    Logger.LogD(ADAPTERTYPE, "开始处理视频广告end : ");
                }


            } catch (Exception e) {
                // The partial file is deleted so a later run does not treat it as cached.
                e.printStackTrace();
                if (file.exists()) {
                    file.delete();
                }
                Logger.LogD(ADAPTERTYPE, "开始处理视频广告 e : " + e.getMessage());
                return false;
            }

            return true;

        }
    }

    /**
     * Must be called before load and before any getter that reads mData.
     */
    public void setVideoData(ResponseData data) {
        mData = data;
        ADAPTERTYPE = mData.getPositionType();
        setVideoFileName();

        setEvtMap();
    }

    private void setVideoDura(int duration) {
        // The duration argument is only a fallback: the response's value, read as milliseconds,
        // wins when it comes to at least 1 second. E.g. vdura 15000 gives 15, while vdura 500
        // gives 0, so the metadata value is used.
        mVideoDura = mData.getVideoVdura() / 1000;
        Logger.LogD(ADAPTERTYPE, "setVideoDura mVideoDura :" + mVideoDura);
        if (mVideoDura < 1) {//获取失败，使用系统获得duration替代
            mVideoDura = duration;
        }
    }

    private void setVideoFileName() {
        mVurlFileName = SDKCommonFunc.getUrlFileName(mData.getVideoVurl(), ".mp4");
    }

    /**
     * Only the "percent" type is handled; any other type leaves the map empty.
     */
    private void setPgtMap() {
        String pgty = mData.getVideoPgty();
        if (TextUtils.equals("percent", pgty)) {
            Map<String, Object> pgtd = mData.getVideoPgtd();
            Set<Map.Entry<String, Object>> entries = pgtd.entrySet();
            for (Map.Entry<String, Object> c : entries) {
                // Keys must be integer strings or parseInt throws; loadVideoEndImage's catch then
                // marks the load as failed.
                int percentage = Integer.parseInt(c.getKey());
                // Integer math: with 30 seconds and key "25", 750/100 gives 7, stored under "23",
                // the seconds left when that point is reached.
                int pgtTime = (mVideoDura * percentage) / 100;
                mPgtMap.put(String.valueOf(mVideoDura - pgtTime), c.getValue());
            }
        }


    }

    private void setEvtMap() {
        Map<String, Object> videoEvt = mData.getVideoEvt();
        mEvtMap = videoEvt;
    }

    /**
     * Wraps the map in SerializableMap so getters can hand it out as a Serializable.
     */
    public static Serializable getSerializableMap(Map<String, Object> map) {
        SerializableMap serializableMap = new SerializableMap();
        serializableMap.setMap(map);
        return serializableMap;
    }

    public void setVideoStateListener(VideoStateListener videoStateListener) {
        mVideoStateListener = videoStateListener;
    }

    public interface VideoStateListener {
        void LoadSuccess(Boolean isLoadSuccess);
    }

    /**
     * Failure only logs, so the image stays absent and getCadEndFile falls back to the video
     * frame.
     */
    private Response.ErrorListener doCadFail = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError arg0) {
            Logger.LogD(ADAPTERTYPE, "网络请求视频覆盖页失败");
        }
    };


    public int getClickPosType() {

        return mData.getClickPositionType();
    }


    public String getDeepLink() {
        String dpUrl = mData.getAdDeepLink();
        // Removes spaces everywhere in the link, not just at the ends.
        if (dpUrl != null) {
            dpUrl = dpUrl.replaceAll(" ", "");
        }
        return dpUrl;
    }

    /**
     * Returns an empty list when the response has none; null entries are kept as null.
     */
    public Serializable getDeepLinkList() {
        List<String> allDeepLinkList = new ArrayList<>();
        List<String> list = mData.getAdDeepLinkList();
        if (list != null && list.size() > 0) {
            for (String dpUrl : list
                    ) {
                if (dpUrl != null) {
                    dpUrl = dpUrl.replaceAll(" ", "");
                }
                allDeepLinkList.add(dpUrl);
            }
        }
        return (Serializable) allDeepLinkList;
    }

    public int getKeepTime() {
        return mData.getVideoKeep();
    }

    public String getDlPkg() {
        return mData.getDownloadPackageName();
    }

    public Serializable getEvtMap() {
        return getSerializableMap(mEvtMap);
    }

    public Serializable getPgtMap() {
        return getSerializableMap(mPgtMap);
    }

    public Serializable getTrackMap() {
        return getSerializableMap(mData.getTracking());
    }

    public String getFilePath() {
        return FileUtils.getLocatDirPath() + File.separator + mVurlFileName;
    }

    /**
     * Prefers the downloaded end-card image when one was requested and exists on disk. Otherwise
     * it returns the frame name from the video, which is null if loadVideoEndImage has not set it.
     */
    public String getCadEndFile() {
        if (TextUtils.isEmpty(mCadEndFileName)) {//默认使用视频截取的帧图片
            return mVideoEndFileName;
        } else {
            File file = new File(FileUtils.getLocatDirPath() + File.separator + mCadEndFileName);
            if (file.exists()) {//是否存在尾页图
                return mCadEndFileName;
            } else {
                return mVideoEndFileName;
            }
        }
    }

    public String getCadStartFile() {
        return mCadStartFileName;
    }

    public String getIconFile() {
        return mIconFileName;
    }

    /**
     * Throws NumberFormatException if the action type is not an integer string.
     */
    public int getUrlAtt() {
        return Integer.parseInt(mData.getActionType());
    }

    public String getUrlAtu() {
        // A missing "atu" yields the null default, which is returned as is.
        String urlAtu = TypeUtil.ObjectToStringDef(mData.getUrlAction().get("atu"), null);
        if (urlAtu != null) {
            urlAtu = urlAtu.replaceAll(" ", "");
        }
        return urlAtu;
    }

    public String getTitle() {
        return mData.getTitle();
    }

    public int getVideoDura() {
        return mVideoDura;
    }

    public String getSubhead() {
        return mData.getSubhead();
    }

    public String getText() {
        return mData.getText();
    }

    /**
     * One instance per request, so each success writes to its own file name.
     */
    private class doImageSuccess implements Response.Listener<Bitmap> {

        private String filename;

        private void setPathName(String filename) {
            this.filename = filename;
        }

        @Override
        public void onResponse(Bitmap bitmap) {
            Logger.LogD(ADAPTERTYPE, "网络请求视频覆盖页成功 filename : " + filename);
            saveCadImg(bitmap, filename);
        }
    }

    /**
     * Recursively deletes files only: directories, including the one passed in, are left in place.
     * An empty or unlistable directory returns at once.
     */
    public static void deleteFile(File dir) {
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null || files.length < 1) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
        } else {
            if (dir.exists()) {
                dir.delete();
            }
        }
    }

    /**
     * The stored day defaults to 0, so the first run usually purges. The day-of-year gap is
     * absolute, so day 3 after day 360 gives 357, which also purges. The video cache and the
     * external download directory are both cleared, then today's day is saved so the next purge
     * waits more than 7 days.
     */
    public void removeVideoFile() {//删除缓存视频文件
        int oldDay = SharedPreferencesUtil.getInstance().getInt(KEY_VIDEO_FILE_LOAD_TIME, 0);
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int num = Math.abs(day - oldDay);
        if (num > VIDEO_FILE_REMOVE_DAY) {
            String locatDirPath = FileUtils.getLocatDirPath();
            if (locatDirPath != null) {
                File locatDirPathFile = new File(locatDirPath);
                deleteFile(locatDirPathFile);
            }
            String externalDownload = FileUtils.getExternalDownload();
            if(externalDownload != null){
                File externalDownloadF = new File(externalDownload);
                deleteFile(externalDownloadF);
            }
            Logger.LogD(ADAPTERTYPE, "DAY_OF_YEAR :" + day);
            SharedPreferencesUtil.getInstance().setInt(KEY_VIDEO_FILE_LOAD_TIME, day);
        }
    }
}

/*
 * Records the device log stream to a text file in the app's external files directory, and shares
 * that file through a send chooser. Recording only happens when a marker file named after the
 * current app key exists in the APP_TOOLS folder of external storage. startRecord first clears the
 * log buffer, then starts logcat at the chosen level and passes its output to saveLogToCache.
 * saveLogToCache picks a fresh file name and copies matching lines to the file on a cache-pool
 * worker. shareLog reuses the stored file name, and stopRecord kills the logcat child. setTag and
 * setLevel must be called before startRecord to shape a recording.
 */
package com.common.common.utils.logcat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.common.common.Constant;
import com.common.common.UserAppHelper;
import com.common.common.utils.CommonUtil;
import com.common.common.utils.Logger;
import com.common.common.workmanager.CMWorkManager;
import com.common.common.workmanager.NamedRunnable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机日志开关:在sdcard/APP_TOOLS下面新建一个文件,文件名为 appKey + "_RecodeLogFile"，存在则表示开，不存在就表示关闭
 */
public class LogcatFileHelper {
    private static String TAG = "LogcatFile";

    /**
     * Set by startRecord and destroyed by stopRecord.
     */
    private Process process;
    /**
     * An empty value means no name has been made yet: getFileName fills it on demand, and
     * saveLogToCache empties it so each recording gets a new name.
     */
    private String fileName = "";
    /**
     * Shared between the calling thread, which closes it, and the worker, which publishes and
     * clears it under the instance lock.
     */
    private BufferedWriter writer = null;
    /**
     * An empty tag means every line is kept; otherwise a line must match the tag
     * case-insensitively.
     */
    private String logTag = "";
    /**
     * A single priority letter appended to "*:" in the logcat filter spec; the default V lets
     * every priority through.
     */
    private String logLevel = "V";

    /**
     * Read once in the constructor, so creating or deleting the marker file later does not affect
     * this instance.
     */
    private final boolean recodeLogSwitch;

    /**
     * Because this is a singleton, the context passed to the first getInstance call is kept for
     * the life of the process.
     */
    private static LogcatFileHelper instance;
    private Context mContext;

    private LogcatFileHelper(Context context) {
        mContext = context;
        recodeLogSwitch = getRecodeLogSwitch(context);
    }

    /**
     * 创建日志文件名称
     */
    private void generateFileName() {
        log("generateFileName");
        long time = System.currentTimeMillis();
        // The name is two-digit month and day, then time to the second, then "_log.txt"; two
        // recordings started in the same second get the same name.
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd_HH:mm:ss");
        // Converting to a string and back yields the same millisecond value.
        Date curDate = new Date(Long.parseLong(String.valueOf(time)));
        fileName = formatter.format(curDate) + "_log.txt";
    }

    private String getFileName() {
        log("getFileName");
        if (fileName.equals("")) {
            generateFileName();
        }
        log("getFileName---fileName:" + fileName);
        return fileName;
    }

    /**
     * Only the first call creates the helper; later calls ignore their context argument.
     */
    public static LogcatFileHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LogcatFileHelper.class) {
                if (instance == null) {
                    instance = new LogcatFileHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * 开关文件存在返回true,否则返回false
     */
    private boolean getRecodeLogSwitch(Context context) {
        //必须是当前运行app的appKey
        String appKey = CommonUtil.getAppKey(Constant.sAppType.name, context);
        // The marker's path depends on the app key, so each app has its own switch file.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "APP_TOOLS" + File.separator + appKey + "_RecodeLogFile";
        File file = new File(filePath);
        // Only the file's existence matters; its contents are never read.
        return file.exists();
    }

    private void log(String s) {
        Logger.LogD(TAG, s);
    }

    private void saveLogToCache(final InputStream inputStream, final LogUpdateListener logUpdateListener) {
        log("saveLogToCache");
        // Closing the previous recording's writer makes that older worker's next write throw,
        // which ends its loop.
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            writer = null;
        }

        // Clearing the name before calling getFileName forces a new name, so a new recording never
        // appends to the last file.
        this.fileName = "";

        // The tag is placed into the pattern unquoted, so regex metacharacters in a tag act as
        // pattern syntax.
        final String regex = ".*" + logTag + ".*";
        log("regex:" + regex);
        // The name is fixed here on the calling thread, so a shareLog call made after this point
        // names the same file the worker writes.
        final String fileName = getFileName();
        File externalFilesDir = mContext.getExternalFilesDir(null);
        final File cacheFile = new File(externalFilesDir, fileName);
        // The cache pool has no queue; if it cannot start a thread, this loop runs on the caller
        // and blocks it until the stream ends.
        CMWorkManager.runCache(new NamedRunnable("uncategorized-LogcatFileHelper") {
            @Override
            public void execute() {
                BufferedWriter localWriter = null;
                try {
                    // FileOutputStream truncates any existing file with this name.
                    localWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(cacheFile)));
                    // The writer is published under the instance lock so a later saveLogToCache
                    // call can close it.
                    synchronized (LogcatFileHelper.this) {
                        writer = localWriter;
                    }
                    BufferedReader counting = new BufferedReader(new InputStreamReader(inputStream));
                    String line = "";
                    while ((line = counting.readLine()) != null) {
                        // The emptiness test reads the live field, while the pattern uses the tag
                        // captured at start. A later setTag can only switch filtering on or off;
                        // it never changes what is matched.
                        if (!TextUtils.isEmpty(logTag)) {
                            Pattern pattern = Pattern.compile(regex,
                                    Pattern.CASE_INSENSITIVE);
                            Matcher matcher = pattern.matcher(line);
                            if (!matcher.find()) {
                                continue;
                            }
                        }

                        // The listener gets the line without a terminator, on the worker thread.
                        // The CRLF written afterwards and the per-line flush keep the file
                        // readable while recording continues.
                        localWriter.write(line);
                        if (logUpdateListener != null) {
                            logUpdateListener.onLogUpdate(line);
                        }
                        localWriter.write("\r\n");
                        localWriter.flush();
                    }
                } catch (Exception e) {
                    // Any failure, including the stream closing after stopRecord, ends the
                    // recording with only a debug message.
                    log("read logcat process failed. message: " + e.getMessage());
                } finally {
                    if (localWriter != null) {
                        try {
                            localWriter.close();
                        } catch (IOException e) {
                        }
                        synchronized (LogcatFileHelper.this) {
                            // The shared field is cleared only if it still holds this task's
                            // writer, so a newer recording's writer is not dropped.
                            if (writer == localWriter) {
                                writer = null;
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Only the first character is kept, so "Debug" becomes "D"; a null or empty value leaves the
     * level unchanged.
     */
    public void setLevel(String level) {
        if (!TextUtils.isEmpty(level)) {
            logLevel = level.substring(0, 1);
        }
    }

    public void setTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            logTag = "";
        } else {
            logTag = tag;
        }
    }

    /**
     * If no recording has run, getFileName generates a fresh name, and no file has been written
     * under it.
     */
    public void shareLog() {
        log("shareLog");
        String fileName = getFileName();
        File externalFilesDir = mContext.getExternalFilesDir(null);
        File cacheFile = new File(externalFilesDir, fileName);
        Uri contentUri = UserAppHelper.getFileUri(mContext, cacheFile);

        //分享logcat文件
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The subject and text both carry the file name, and the stream extra carries the URI of
        // the file.
        intent.putExtra(Intent.EXTRA_SUBJECT, fileName);
        intent.putExtra(Intent.EXTRA_TEXT, fileName);
        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
        Intent chintent = Intent.createChooser(intent, "");
        try {
            mContext.startActivity(chintent);
        } catch (ActivityNotFoundException ex) {
            // Reached when no installed app accepts the send intent.
            UserAppHelper.showToast("No Share App Found");
        }
    }

    /**
     * Called on the recording worker thread once for each line that passes the tag filter.
     */
    public interface LogUpdateListener {
        void onLogUpdate(String logLine);
    }

    public void startRecord(LogUpdateListener logUpdateListener) {
        // Without the marker file, this returns before clearing the buffer or starting a process.
        if (!recodeLogSwitch) {
            return;
        }

        log("startRecord---logTag:" + logTag + ",logLevel:" + logLevel);
        try {
            List<String> commandList = new ArrayList<>();
            commandList.add("logcat");
            commandList.add("-v");
            commandList.add("time");
            // "*:" plus the level keeps every tag at that priority or higher.
            commandList.add("*:" + logLevel);

            List<String> cleanCommandList = new ArrayList<>();
            cleanCommandList.add("logcat");
            cleanCommandList.add("-c");
            // The clearing process is started but not waited on, so it runs alongside the new
            // logcat process started below.
            Runtime.getRuntime().exec(cleanCommandList.toArray(new String[cleanCommandList.size()]));

            process = Runtime.getRuntime().exec(commandList.toArray(new String[commandList.size()]));
            InputStream inputStream = process.getInputStream();
            saveLogToCache(inputStream, logUpdateListener);
        } catch (IOException e) {
            log("startRecord---exception:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Killing the child ends its output stream, so the worker's read loop stops and the file is
     * closed.
     */
    public void stopRecord() {
        if (process != null) {
            process.destroy();
        }
    }

}

/*
 * Static helpers for the downloader. They derive a task id from the URL and path through MD5,
 * format strings with a fixed locale, choose a default download root, copy a file, and publish an
 * audio file into the shared Music collection through MediaStore. copyFileToCommonDirectory writes
 * through a content URI on Android 10 and later; on older versions it copies to a file path with
 * copyFile and then registers that path.
 */
package com.common.net.filedownload;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.common.net.utils.NLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class DownloadUtils {
    private static final String TAG = "FileDownloader-DownloadUtils";
    public static final String DOWNLOAD_TAG = "FileDownloader";

    public static int generateId(final String url, final String path, boolean pathAsDirectory) {
        if (pathAsDirectory) {
            return md5(formatString("%sp%s@dir", url, path)).hashCode();
        }
        return md5(formatString("%sp%s", url, path)).hashCode();
    }

    /**
     * Locale.ENGLISH keeps numbers in ASCII digits whatever the device locale, so ids and log text
     * format the same everywhere.
     */
    public static String formatString(String message, Object... args) {
        return String.format(Locale.ENGLISH, message, args);
    }

    /**
     * Hashes the UTF-8 bytes of the input and renders them as 32 lowercase hex characters, two per
     * byte.
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Java bytes are signed, so masking maps a byte such as -1 to 255, which toHexString
            // renders as "ff" instead of a sign-extended value.
            int byteValue = b & (int) 0xFF;
            // toHexString(10) yields "a"; the leading "0" turns it into "0a", keeping every byte
            // at exactly two characters.
            if (byteValue < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(byteValue));
        }
        return hex.toString();
    }

    /**
     * 获取默认下载根目录：
     * 先获取app外部存储的Download目录，如果获取不到，则获取app缓存目录（这两个目录会在app卸载时清空）
     */
    public static String loadDefaultDownloadPath(Context context) {
        String root;
        //判断 SD 卡是否可用、外部存储是否装载
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                && context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) != null) {
            root = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        } else {
            root = "";
        }

        // Falls back to the internal cache directory whenever the external path was unavailable.
        if (TextUtils.isEmpty(root)) {
            root = context.getCacheDir().getAbsolutePath();
        }

        return root;
    }

    public static String getThreadPoolName(String name) {
        return DOWNLOAD_TAG + "-" + name;
    }

    /**
     * copy file
     *
     * @param oldPathFile oldPathFile：从xxx路径
     * @param newPathFile newPathFile：复制到xxx路径
     * @return if copy success,means you copy file success,return true,or return false
     */
    public static boolean copyFile(String oldPathFile, String newPathFile) {
        try {
            // Parent directories of the destination are created before the source is checked, so a
            // failed copy can still leave new directories behind.
            File newFile = new File(newPathFile);
            if (!newFile.getParentFile().exists()) {
                newFile.getParentFile().mkdirs();
            }
            File oldFile = new File(oldPathFile);
            if (!oldFile.exists()) {
                NLog.e(TAG, "copyFile:  oldFile not exist.");
                return false;
            } else if (!oldFile.isFile()) {
                NLog.e(TAG, "copyFile:  oldFile not file.");
                return false;
            } else if (!oldFile.canRead()) {
                NLog.e(TAG, "copyFile:  oldFile cannot read.");
                return false;
            }

            // Copies in 1024-byte chunks until read returns -1; any exception is printed and
            // reported as false.
            FileInputStream fileInputStream = new FileInputStream(oldPathFile);
            FileOutputStream fileOutputStream = new FileOutputStream(newPathFile);
            byte[] buffer = new byte[1024];
            int byteRead;
            while (-1 != (byteRead = fileInputStream.read(buffer))) {
                fileOutputStream.write(buffer, 0, byteRead);
            }
            fileInputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * 下载到公共music目录
     */
    public static Uri copyFileToCommonDirectory(Context context, String path, String newPathFile) {
        // Returns the content URI of the new MediaStore row, or null when insertion fails or any
        // exception is caught.
        File file = new File(path);
        NLog.i(TAG, "start saveToPublic..>" + path);
        Uri uri = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                //android10+分区存储
                FileInputStream fis = new FileInputStream(file);
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                values.put(MediaStore.MediaColumns.TITLE, file.getName());
                //设置存储到公共目录
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MUSIC);
                //指定MIME_TYPE 类型
                //文件类型对应的MIME_TYPE类型
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");

                // The match is by display name only, so any audio row with the same file name
                // counts as an older copy.
                String selection = MediaStore.Audio.Media.DISPLAY_NAME + " = ?";
                String[] selectionArgs = new String[]{file.getName()};

                //查询是否已经存在相同名称的文件
                Cursor cursor = contentResolver.query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.DISPLAY_NAME},
                        selection, selectionArgs, null);
                //存在，删除旧文件
                while (cursor.moveToNext()) {
                    // The delete reuses the same selection, so one call removes every audio row
                    // with that name; later loop passes then delete nothing.
                    contentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
                }
                cursor.close();
                // The bytes are written to this new row through openOutputStream, reading 4096
                // bytes at a time until read returns -1.
                uri = contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                if (uri != null) {
                    //写入文件数据
                    OutputStream outputStream = contentResolver.openOutputStream(uri);
                    if (outputStream != null) {
                        byte[] bytes = new byte[4096];
                        int len = fis.read(bytes);
                        while (len >= 0) {
                            outputStream.write(bytes, 0, len);
                            len = fis.read(bytes);
                        }
                        //必须关闭，才能保存
                        outputStream.close();
                        fis.close();
                    }
                }
                NLog.i(TAG, "saveToPublic..success..>" + file.getName());
            } else {
                //android10以下
                File newFile = new File(newPathFile);
                // Below Android 10 the file is first copied to a real path, and that path is then
                // registered with MediaStore.
                if (!newFile.getParentFile().exists()) {
                    newFile.getParentFile().mkdirs();
                }
                copyFile(path, newPathFile);
                NLog.i(TAG, "start newFilePath..>" + newPathFile);
                ContentValues values = new ContentValues();
                // DATA stores the absolute file path, which is how older MediaStore versions
                // locate the copied file on disk.
                values.put(MediaStore.Audio.Media.DATA, newFile.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, newFile.getName());
                values.put(MediaStore.Audio.Media.DISPLAY_NAME, newFile.getName());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
                // getContentUriForPath picks the audio collection that matches the storage volume
                // of the new path.
                Uri external = MediaStore.Audio.Media.getContentUriForPath(newFile.getAbsolutePath());
                String selection = MediaStore.Audio.Media.DISPLAY_NAME + " = ?";
                String[] selectionArgs = new String[]{newFile.getName()};

                //查询是否已经存在相同名称的文件
                Cursor cursor = contentResolver.query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media.DISPLAY_NAME},
                        selection, selectionArgs, null);
                //存在，删除旧文件
                while (cursor.moveToNext()) {
                    contentResolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
                }
                cursor.close();
                uri = contentResolver.insert(external, values);
                NLog.i(TAG, "saveToPublic..success..>" + newFile.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }
}

/*
 * Reads files bundled in assets and resolves a picked Uri to a readable local path.
 * getFileAbsolutePath returns file paths directly, tries the media _data column for content Uris,
 * and otherwise copies the content into the cache through copyToCache. Both steps rely on
 * queryColumn, which turns any query error into null. Failures are logged and reported as null or
 * false rather than thrown.
 */
package com.common.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具：assets 文件、Uri 对应的本地文件
 */
public class FilesUtil {
    private static final String TAG = "COM-FilesUtil";

    /**
     * assets 中是否有该文件
     */
    public static boolean assetFileExists(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return false;
        }
        try {
            // Opening the file is the existence check; the stream is closed at once because no
            // data is needed.
            InputStream is = context.getAssets().open(fileName);
            is.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 读取 assets 中的文本文件，行之间不保留换行；文件不存在时返回 null
     */
    public static String getFromAssets(Context context, String fileName) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        // try-with-resources closes the asset stream even when reading fails partway.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), StandardCharsets.UTF_8))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so the lines "a" and "b" join to "ab".
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            // Any read error ends up here, not only a missing file, and returns null.
            Logger.LogD(TAG, fileName + "不存在");
            return null;
        }
    }

    /**
     * Uri 对应文件的绝对路径。file:// 直接取路径；content:// 先查 _data 列，
     * 查不到时把内容复制到应用缓存目录，返回副本的路径。失败时返回 null
     */
    public static String getFileAbsolutePath(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is treated as a plain file path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        // Schemes other than file and content have no local path to offer.
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String path = queryColumn(context, uri, MediaStore.MediaColumns.DATA);
        // The _data column can be missing or point to a file this app cannot read, so the path is
        // kept only when canRead succeeds.
        if (!TextUtils.isEmpty(path) && new File(path).canRead()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String queryColumn(Context context, Uri uri, String column) {
        // The cursor is closed by try-with-resources; a null cursor skips straight to the null
        // return.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                // getColumnIndex returns -1 when the provider did not return the requested column.
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            Logger.LogD(TAG, "query " + column + " failed: " + e);
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        // The file name is chosen in this order: the provider's display name, then the last path
        // segment, then a timestamp-based name.
        String name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = "file_" + System.currentTimeMillis();
        }
        // All copies share one subfolder of the cache directory, so a later copy with the same
        // name replaces an earlier one.
        File dir = new File(context.getCacheDir(), "selected_files");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // getName keeps only the last path component, so a display name like "a/b.txt" is stored
        // as "b.txt".
        File target = new File(dir, new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            // openInputStream may return null, and in that case no path is returned.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int len;
            // The loop stops when read returns -1 at the end of the stream, and also on a
            // zero-length read.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            Logger.LogE(TAG, "copy " + uri + " failed: " + e);
            return null;
        }
    }
}

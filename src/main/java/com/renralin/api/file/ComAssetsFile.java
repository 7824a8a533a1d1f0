/*
 * Manages files under the directory from FileUtils.getLocatDirPath. It unpacks bundled image zips
 * from assets once, reads and writes text files there, and copies an asset into that directory the
 * first time it is read. Two values are kept in SharedPreferences: the last root path seen and a
 * marker recording that zips were unpacked. readFileContent clears the marker whenever the root
 * path changes, so the next initZipFile call unpacks again into the new location.
 */
package com.renralin.api.file;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.renralin.api.utils.FileUtils;
import com.renralin.api.utils.Logger;
import com.common.common.utils.SharedPreferencesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class ComAssetsFile {

    /**
     * Public mutable statics; ApiAdsManager also uses the language suffixes to build unpack target
     * names.
     */
    public static String _ZIP = ".zip";
    public static String _ZH = "_zh";
    public static String _EN = "_en";
    private static String BANNER = "banner";
    private static String INSERT = "insert";
    private static String SPLASH = "splash";
    private static String FEED = "feed";

    private static final String KEY_ROOT_PATH = "key_root_path";
    private static final String TAG = "ComAssetsFile";
    private static final String KEY_ASSETS_ZIP = "key_assets_zip";
    /**
     * Counts successful unpacks and is never reset, so repeated unpack runs in one process add to
     * the earlier total.
     */
    private static int loadZipCount = 0;

    private static String getRootPath() {
        return SharedPreferencesUtil.getInstance().getString(KEY_ROOT_PATH, null);
    }

    private static void setRootPath(String path) {
        SharedPreferencesUtil.getInstance().setString(KEY_ROOT_PATH, path);
    }

    public static void setZipFileExists(String exists) {
        SharedPreferencesUtil.getInstance().setString(KEY_ASSETS_ZIP, exists);
    }

    public static void deleteOldSource() {
        try {
            String filePath = FileUtils.getLocatDirPath();
            ComZipFile.deleteFile(new File(filePath));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.LogD(TAG,"deleteOldSource e : " + e);
        }
    }

    public static void initZipFile(Context ctx) {
        String loadNum = SharedPreferencesUtil.getInstance().getString(KEY_ASSETS_ZIP, null);
        Logger.LogD(TAG, "initLocalImg loadNum : " + loadNum);
        // already unpacked once, skip
        if(!TextUtils.isEmpty(loadNum)){
            return;
        }
        // Each call pairs an asset zip with a target type, e.g. "banner_en.zip" is unpacked under
        // "ban_en".
        loadLocalImg(ctx, BANNER + _EN + _ZIP, "ban" + _EN);
        loadLocalImg(ctx, BANNER + _ZH + _ZIP, "ban" + _ZH);

        loadLocalImg(ctx, INSERT + _EN + _ZIP, "itst" + _EN);
        loadLocalImg(ctx, INSERT + _ZH + _ZIP, "itst" + _ZH);

        loadLocalImg(ctx, SPLASH + _EN + _ZIP, "splash" + _EN);
        loadLocalImg(ctx, SPLASH + _ZH + _ZIP, "splash" + _ZH);

        loadLocalImg(ctx, FEED + _EN + _ZIP, "feeds" + _EN);
        loadLocalImg(ctx, FEED + _ZH + _ZIP, "feeds" + _ZH);
        Logger.LogD(TAG, "initLocalImg loadZipCount : " + loadZipCount);

        setZipFileExists(String.valueOf(loadZipCount));
    }

    private static void loadLocalImg(Context ctx, String zipName, String type) {
        InputStream isZip = null;
        try {
            isZip = ctx.getAssets().open(zipName);
        } catch (IOException e) {
            Logger.LogD(TAG, "loadLocalImg error 1 : " + e.getMessage());
        }
        // Falls back to the other language's zip but keeps the original target type. For example,
        // a missing "banner_en.zip" leads to "banner_zh.zip" being unpacked under "ban_en".
        if(isZip == null) {
            if(zipName.contains(_EN)) {
                zipName = zipName.replaceAll(_EN, _ZH);
            } else if(zipName.contains(_ZH)) {
                zipName = zipName.replaceAll(_ZH , _EN);
            }
            try {
                isZip = ctx.getAssets().open(zipName);
            } catch (Exception e) {
                Logger.LogD(TAG, "loadLocalImg error 2 : " + e.getMessage());
            }
        }
        if(isZip == null) {
            return;
        }
        boolean flag = ComZipFile.unPackZipFile(type , false , isZip);
        // Only unpacks that report success raise the count stored by initZipFile.
        if(flag) {
            loadZipCount++;
        }
    }

    public static String readFileContent(Context ctx, String filePath) throws IOException {
        String rootPath = FileUtils.getLocatDirPath();
        // A changed root path invalidates the unpack marker, so zips are unpacked again into the
        // new directory.
        if(!TextUtils.equals(rootPath, getRootPath())) {
            setZipFileExists(null);
            setRootPath(rootPath);
        }
        File file = new File(rootPath + File.separator +filePath);
        Logger.LogD(TAG, "readFileContent file: " + file);
        Logger.LogD(TAG, "readFileContent file.exists(): " + file.exists());

        // The copy's result is ignored; if it fails, opening the missing file throws an
        // IOException to the caller.
        if(!file.exists()) {
            copyAssets(ctx, filePath, file);
        }
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        String lineTxt = null;
        StringBuffer strBuffer = new StringBuffer();
        // Lines are joined without separators, the same as readAssestConfig in BaseData.
        while ((lineTxt = bufferedReader.readLine()) != null) {
            strBuffer.append(lineTxt);
        }
        Logger.LogD(TAG, "readFileContent strBuffer: " + strBuffer);

        return strBuffer.toString();
    }

    /**
     * Copies the asset in 1024-byte chunks and returns false on any IOException, after logging it.
     */
    private static boolean copyAssets(Context context, String assetsName, File file) {
        InputStream in;
        AssetManager assets = context.getAssets();

        try {
            in = assets.open(assetsName);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length = 0;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            in.close();
            out.flush();
            out.close();
        } catch (IOException e) {
            Logger.LogD(TAG, "copyAssets e: " + e.getMessage());
            return false;
        }
        return true;
    }


    /**
     * Overwrites any existing content, because the stream is not opened in append mode, and writes
     * UTF-8. It returns true whenever it completes; errors surface as IOException instead.
     */
    public static boolean writeFileContent(String filePath, String content) throws IOException {
        String rootPath = FileUtils.getLocatDirPath();
        File file = new File(rootPath + File.separator +filePath);
        Logger.LogD(TAG, "writeFileContent file.exists(): " + file.exists());

        if(!file.exists()) {
            file.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(file);
        OutputStreamWriter writer = new OutputStreamWriter(fos,"UTF-8");
        writer.write(content);
        writer.flush();
        writer.close();
        fos.close();

        return true;
    }

}

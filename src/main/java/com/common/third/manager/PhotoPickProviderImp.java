/*
 * Builds a system intent, starts it through a new ProxyActivityResult on the given Activity and,
 * when the result comes back, turns it into file paths for the PhotoPickCallBack. Album picks
 * resolve content URIs to paths through FilesUtil, while camera shots save their thumbnail bitmap
 * as a JPEG in the cache dir. The callback fires exactly once per result, with an empty list when
 * nothing came back.
 */
package com.common.third.manager;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.fragment.app.FragmentActivity;

import com.common.common.utils.FilesUtil;
import com.common.common.utils.Logger;
import com.common.game.actresult.ProxyActivityResult;
import com.common.route.photopick.PhotoPickCallBack;
import com.common.route.photopick.PhotoPickProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures with the system album/camera intents; results come back through
 * ProxyActivityResult, which adds its own fragment per pick, so registering holds nothing.
 */
@Keep
public class PhotoPickProviderImp implements PhotoPickProvider {

    @Override
    public void registerPickLauncher(Activity act) {
        Logger.LogD(TAG, "registerPickLauncher " + act);
    }

    @Override
    public void unregisterPickLauncher(Activity act) {
        Logger.LogD(TAG, "unregisterPickLauncher " + act);
    }

    @Override
    public void pickPicFromAlbum(Activity act, boolean openMorePic, PhotoPickCallBack callBack) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // With openMorePic true the picker may return several items in ClipData; false asks for a
        // single item.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, openMorePic);
        // The cast requires act to be a FragmentActivity; any other Activity throws
        // ClassCastException here.
        new ProxyActivityResult((FragmentActivity) act).startForResult(intent, data -> {
            List<String> paths = new ArrayList<>();
            // A null result intent, as after a cancel, still calls back, with an empty list.
            if (data != null) {
                ClipData clip = data.getClipData();
                // ClipData is checked first because multiple picks arrive there; a single pick may
                // come only in getData.
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        addPath(act, clip.getItemAt(i).getUri(), paths);
                    }
                } else {
                    addPath(act, data.getData(), paths);
                }
            }
            // Called once per result, even when nothing was picked.
            callBack.onPicked(paths);
        });
    }

    @Override
    public void pickPicFromCamera(Activity act, boolean openMorePic, PhotoPickCallBack callBack) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        new ProxyActivityResult((FragmentActivity) act).startForResult(intent, data -> {
            List<String> paths = new ArrayList<>();
            // Without EXTRA_OUTPUT the camera returns its picture as the "data" bitmap.
            Bitmap bitmap = data == null ? null : (Bitmap) data.getParcelableExtra("data");
            if (bitmap != null) {
                // The file sits in the app cache dir, named photo_ plus the current millisecond
                // count.
                File file = new File(act.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
                // try-with-resources closes the stream even when compress fails; the path is added
                // only after compress returns.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // JPEG at quality 90 of 100.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    paths.add(file.getAbsolutePath());
                } catch (Exception e) {
                    // A failed save is logged and the callback still fires, with an empty list.
                    Logger.LogE(TAG, "save camera picture: " + e);
                }
            }
            callBack.onPicked(paths);
        });
    }

    private static void addPath(Activity act, Uri uri, List<String> paths) {
        // Paths that come back empty are dropped, so the list may be shorter than the selection.
        String path = FilesUtil.getFileAbsolutePath(act, uri);
        if (!TextUtils.isEmpty(path)) {
            paths.add(path);
        }
    }
}

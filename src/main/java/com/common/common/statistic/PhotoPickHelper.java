/*
 * Static facade that hands photo-picking requests to a router-supplied PhotoPickProvider, cached
 * after the first non-null lookup. The album and camera methods come in plain and compressing
 * pairs that differ only in the boolean passed to the provider. A launcher is registered and
 * unregistered per Activity, and when no provider exists every call is a no-op.
 */
package com.common.common.statistic;

import android.app.Activity;

import com.common.route.photopick.PhotoPickCallBack;
import com.common.route.photopick.PhotoPickProvider;
import com.fendarel.Router;

public class PhotoPickHelper {

    static String TAG = "PhotoPickHelper";

    static private PhotoPickProvider photoPickProvider;
    static private PhotoPickProvider getPhotoPickProvider() {
        if (photoPickProvider == null) {
            photoPickProvider = Router.getInstance().getSingleProvider(PhotoPickProvider.class);
        }
        return photoPickProvider;
    }

    // 注册初始化
    static public void registerPickLauncher(Activity activity) {
        // getPhotoPickProvider fills the static field, so after this null check the field can be
        // used directly.
        if (getPhotoPickProvider() != null)
            photoPickProvider.registerPickLauncher(activity);
    }

    // 取消注册
    static public void unregisterPickLauncher(Activity activity) {
        if (getPhotoPickProvider() != null)
            photoPickProvider.unregisterPickLauncher(activity);
    }
    // 从图库取图
    static public void pickPicFromAlbum(Activity activity,  PhotoPickCallBack callback) {
        if (getPhotoPickProvider() != null)
            photoPickProvider.pickPicFromAlbum(activity, false, callback);
    }

    // 从图库取图并压缩
    static public void pickPicFromAlbumWithCompress(Activity activity, PhotoPickCallBack callback) {
        if (getPhotoPickProvider() != null)
            photoPickProvider.pickPicFromAlbum(activity, true, callback);
    }

    // 从相机拍照
    static public void pickPicFromCamera(Activity activity,  PhotoPickCallBack callback) {
        if (getPhotoPickProvider() != null)
            photoPickProvider.pickPicFromCamera(activity, false, callback);
    }

    // 从相机拍照并压缩
    static public void pickPicFromCameraWithCompress(Activity activity, PhotoPickCallBack callback) {
        if (getPhotoPickProvider() != null)
            photoPickProvider.pickPicFromCamera(activity, true, callback);
    }
}

/*
 * Declares a photo-picking contract in which a launcher is registered and unregistered per
 * Activity, and album or camera picks report through PhotoPickCallBack, with a flag for picking
 * more than one image.
 */
package com.common.route.photopick;

import android.app.Activity;

import com.fendarel.service.IProvider;

public interface PhotoPickProvider extends IProvider {
     public static final String TAG = "COM-PhotoProvider";

     void registerPickLauncher(Activity act);
     void unregisterPickLauncher(Activity act);
     void pickPicFromAlbum(Activity act, boolean openMorePic, PhotoPickCallBack callBack);
     void pickPicFromCamera(Activity act,boolean openMorePic, PhotoPickCallBack callBack);

}

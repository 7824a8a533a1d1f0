/*
 * Lets the user pick a file through the system content picker and hands its path to the game when
 * the path ends with one of the comma-separated suffixes in formats. A storage-read permission
 * request is issued first, and the picker is launched from deniedPermissionsCallback.
 * ProxyActivityResult delivers the returned Intent to the lambda, which resolves the Uri to a file
 * path through FilesUtil and passes a matching path to UserGameHelper.serverFileSelectorCallBack.
 */
package com.helper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.common.common.UserAppHelper;
import com.common.common.permission.CommonPermissionInterface;
import com.common.common.permission.PermissionRequestHelper;
import com.common.common.utils.FilesUtil;
import com.common.common.utils.Logger;
import com.common.game.UserGameHelper;
import com.common.game.actresult.ProxyActivityResult;

/**
 * 文件选择
 */
public class FileSelectorHelper {
    public static void fileSelector(String formats) {
        Context mainAct = UserAppHelper.getInstance().getMainAct();
        // Nothing happens, and the game gets no callback, when formats is empty or the main
        // activity is not available yet.
        if (TextUtils.isEmpty(formats) || mainAct == null) {
            return;
        }
        // Suffixes are compared verbatim with endsWith, so spaces and case count: "png,jpg"
        // matches "/sdcard/a.jpg" on the second entry, but "png, jpg" would need the path to end
        // in " jpg".
        String[] suffixes = formats.split(",");
        PermissionRequestHelper.requestPermission(new CommonPermissionInterface() {
            @Override
            public String[] getPermissions() {
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            }

            @Override
            public String[] getPermissionsTitleAndDesc() {
                return null;
            }

            @Override
            public void deniedPermissionsCallback(String[] permissions) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                new ProxyActivityResult(mainAct).startForResult(intent, data1 -> {
                    if (data1 == null) {
                        return;
                    }
                    Uri uri = data1.getData();
                    if (uri == null) {
                        return;
                    }
                    String path = FilesUtil.getFileAbsolutePath(mainAct, uri);
                    Logger.LogD("FileSelector", path);
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }
                    // The first matching suffix sends the path and stops the loop; if none match,
                    // only a log line is written.
                    for (String suffix : suffixes) {
                        if (path.endsWith(suffix)) {
                            UserGameHelper.serverFileSelectorCallBack(path);
                            return;
                        }
                    }
                    Logger.LogD("FileSelector", "文件格式不正确");
                });
            }
        });
    }

}

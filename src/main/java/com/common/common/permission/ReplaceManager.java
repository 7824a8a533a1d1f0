/*
 * Lazily created singleton that lists the permissions to be replaced: storage read and write,
 * GET_ACCOUNTS and READ_PHONE_STATE. getPermissions builds a new set on every call.
 */
package com.common.common.permission;

import android.Manifest;

import androidx.annotation.Keep;

import java.util.HashSet;
import java.util.Set;

@Keep
public class ReplaceManager extends ReplaceManagerTemplate{


    private static ReplaceManager replacemanager;

    /**
     * Double-checked creation under the class lock, so concurrent first callers share one
     * instance.
     */
    public static ReplaceManager getInstance(){
        if(replacemanager == null){
            synchronized (ReplaceManager.class){
                if(replacemanager == null){
                    replacemanager = new ReplaceManager();
                }
            }
        }
        return replacemanager;
    }

    /**
     * Returns a new set on each call, so callers may change it without affecting later results.
     */
    @Override
    public Set<String> getPermissions() {
        /*
         * 在你的类中写你需要替换的权限，权限名称参考 Manifest 的 一级权限字符串
         */
        Set<String> set = new HashSet<>();
        set.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        set.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        set.add(Manifest.permission.GET_ACCOUNTS);
        set.add(Manifest.permission.READ_PHONE_STATE);
        return set;
    }
}

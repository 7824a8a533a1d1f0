/*
 * Helpers that read a text asset and look up app resources by name and type at runtime.
 * ResourceBean pairs a resource name with its type, such as integer. getResourceIdBy resolves that
 * pair through Resources.getIdentifier, checkResourceIdExisted tests for a non-zero id, and
 * getResourceIntegerValue reads the integer value.
 */
package com.common.anti_addiction.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ResourceUtils {

    /**
     * Lines are joined without their line breaks. If opening or reading fails, the text read
     * before the failure is returned.
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String next = "";
            while (null != (next = br.readLine())) {
                sb.append(next);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static int getResourceIntegerValue(Context context, ResourceBean resourceBean) {
        // Call only after checkResourceIdExisted succeeds, because an id of 0 makes getInteger
        // throw Resources.NotFoundException.
        return context.getResources().getInteger(getResourceIdBy(context, resourceBean));
    }

    public static int getResourceIdBy(Context context, ResourceBean resourceBean) {
        String defType = resourceBean.getDefType();
        String name = resourceBean.getName();
        // If either part is null the result is 0, the same id getIdentifier returns when nothing
        // matches.
        if(defType != null && name != null){
            return context.getResources().getIdentifier(name, defType, context.getPackageName());
        }
        return 0;
    }

    public static boolean checkResourceIdExisted(Context context, ResourceBean resourceBean){
        String defType = resourceBean.getDefType();
        String name = resourceBean.getName();
        if(defType != null && name != null && context.getResources().getIdentifier(name, defType, context.getPackageName())!=0 ){
            return true;
        }
        return false;
    }


    public static class ResourceBean {
        final private String name;
        final private String defType;

        public ResourceBean(String name, String defType) {
            this.name = name;
            this.defType = defType;
        }

        public String getDefType() {
            return defType;
        }

        public String getName() {
            return name;
        }
    }
}

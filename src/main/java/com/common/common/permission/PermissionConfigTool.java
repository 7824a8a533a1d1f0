/*
 * Loads the permission-description JSON once, when the lazily created singleton is first built,
 * and answers lookups from the resulting in-memory map. A constant flag picks one of two base
 * asset files, which is decrypted and parsed. A decrypted extension file is then merged into it,
 * and its entries that carry "call_type" are recorded as extra permissions. Every group key and
 * every permission string listed under a group becomes a key of one shared map. getPermissionDesc
 * uses that map to resolve a permission to its group's description.
 */
package com.common.common.permission;

import android.text.TextUtils;

import com.common.common.ConstantReader;
import com.common.common.net.NetHost;
import com.common.common.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionConfigTool {

    public static final String TAG = "PermissionConfigTool";

    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance.
     */
    private static volatile PermissionConfigTool instance = null;

    /**
     * Extension keys whose call_type is "1"; each of them also appears in additionCallList.
     */
    private List<String> additionLaunchCallList = new ArrayList<>();
    /**
     * Extension keys that have any call_type value.
     */
    private List<String> additionCallList = new ArrayList<>();

    /**
     * Holds two kinds of entries: group keys map to name, desc, descNew and identifier, while raw
     * permission strings map only to "permission_group" naming their group key.
     */
    private HashMap<String, HashMap<String, String>> permissionDescDict = new HashMap<>();

    private PermissionConfigTool() {
        // 初始化解析权限描述文件
        cachePermissionFile();
    }

    private void cachePermissionFile() {
        try {
            // When the flag is true the "_app" variant of the base file is loaded instead.
            boolean needDBTDetail = !ConstantReader.getAdsContantValueBool("HiddenYouxiBeian", false);
            String baseFileName = needDBTDetail ? "com_com_permission_desc.json" : "com_com_permission_desc_app.json";

            // 解析基础权限文件
            String baseDescContent = NetHost.getInstance().getFromAssets(baseFileName);
            // An empty base file leaves the map and both lists empty, and the extension file is
            // never read.
            if (!TextUtils.isEmpty(baseDescContent)) {
                String decodeBaseDesc = NetHost.getInstance().getDecryptConfig(baseDescContent);
                JSONObject baseJsonObject = new JSONObject(decodeBaseDesc);
                Logger.LogD(TAG, "权限文件解析基础配置:\n" + baseJsonObject.toString(4));

                // 解析需要补充的权限文件
                String extDescContent = NetHost.getInstance().getFromAssets("com_com_permission_desc_ext.json");
                if (!TextUtils.isEmpty(extDescContent)) {
                    String decodeExtDesc = NetHost.getInstance().getDecryptConfig(extDescContent);
                    JSONObject extJsonObject = new JSONObject(decodeExtDesc);
                    Logger.LogD(TAG, "权限补充文件解析基础配置:\n" + extJsonObject.toString(4));
                    // 添加透出权限，以及对应的权限描述
                    Iterator<String> keysIterator = extJsonObject.keys();
                    while (keysIterator.hasNext()) {
                        String key = keysIterator.next();
                        // A value that is not a JSON object throws here, and the catch below then
                        // stops all further parsing.
                        JSONObject valObject = extJsonObject.getJSONObject(key);
                        // 说明需要添加透出权限信息
                        if (valObject.has("call_type")) {
                            String exportType = valObject.getString("call_type");
                            // 添加下启动透出补充权限
                            if ("1".equals(exportType)) {
                                additionLaunchCallList.add(key);
                            }
                            additionCallList.add(key);
                        }
                        // 添加到基础配置里面
                        baseJsonObject.put(key, valObject);
                    }
                }

                // 解析当前权限以及权限对应的描述
                Iterator<String> keysIterator = baseJsonObject.keys();
                while (keysIterator.hasNext()) {
                    String key = keysIterator.next();
                    JSONObject jsonObject = baseJsonObject.getJSONObject(key);
                    if (jsonObject.has("permissions")) {
                        JSONArray permissionArray = jsonObject.getJSONArray("permissions");
                        for (int i = 0; i < permissionArray.length(); i++) {
                            HashMap<String, String> permissionSubInfo = new HashMap<>();
                            String permissionInfo = permissionArray.getString(i);
                            permissionSubInfo.put("permission_group", key);
                            // If one permission string is listed in two groups, the group iterated
                            // last wins.
                            permissionDescDict.put(permissionInfo, permissionSubInfo);
                        }
                    }
                    // A group key that is already in the map as a permission string is skipped.
                    // name and desc must exist or parsing aborts, while a missing descNew is
                    // stored as "".
                    if (!permissionDescDict.containsKey(key)) {
                        HashMap<String, String> permissionInfo = new HashMap<>();
                        permissionInfo.put("name", jsonObject.getString("name"));
                        permissionInfo.put("desc", jsonObject.getString("desc"));
                        permissionInfo.put("descNew", jsonObject.optString("descNew"));
                        permissionInfo.put("identifier", key);
                        permissionDescDict.put(key, permissionInfo);
                    }
                }
                Logger.LogD(TAG, "Current resolve permission desc = " + permissionDescDict.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static PermissionConfigTool getInstance() {

        if (instance == null) {
            synchronized (PermissionConfigTool.class) {
                if (instance == null) {
                    instance = new PermissionConfigTool();
                }
            }
        }

        return instance;
    }

    /**
     * Returns the field itself, so any change a caller makes is shared by all callers.
     */
    public List<String> getAddedLaunchPermission() {
        return additionLaunchCallList;
    }

    public List<String> getFullAddedPermission() {
        return additionCallList;
    }

    // 返回权限描述，权限属于某个分组时返回该分组的描述
    public HashMap<String, String> getPermissionDesc(String permissionInfo) {
        // Example: with {"G":{"permissions":["P"],…}}, getPermissionDesc("P") finds
        // {permission_group:"G"} and returns G's entry, and "G" returns its own entry. The result
        // is null for an unknown key or a group key that is missing from the map.
        if (permissionDescDict.containsKey(permissionInfo)) {
            HashMap<String, String> permissionDetail = permissionDescDict.get(permissionInfo);
            if (!permissionDetail.containsKey("permission_group")) {
                return permissionDescDict.get(permissionInfo);
            } else {
                String targetInfo = permissionDetail.get("permission_group");
                if (permissionDescDict.containsKey(targetInfo)) {
                    return permissionDescDict.get(targetInfo);
                }
                return null;
            }
        }
        return null;
    }

}

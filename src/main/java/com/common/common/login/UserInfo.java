/*
 * Mutable holder for a logged-in user's profile, filled in by login code and turned into a
 * key/value string by toString(Context). The constructor gives every field a non-null default;
 * toString itself null-checks only the device id. @Keep stops code shrinking from removing or
 * renaming the class and its members.
 */
package com.common.common.login;

import android.content.Context;

import androidx.annotation.Keep;

import com.common.common.utils.CommonUtil;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.VersionUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息
 */
@Keep
public class UserInfo {
    public String userId;
    public String userName;
    public String password;
    public String nickName;
    public String icon;
    public String phone;
    public String email;
    public int age;
    public int gender;
    public UserType type;
    public String openId;

    public String unionId;//用户微信unionId
    /**
     * QQ黄钻信息
     */
    public int qq_vipLevel;//普通vip等级
    public int qq_yellowVipLevel;//年费vip等级

    public String city;
    public String province;
    public String country;
    public Double lon;
    public Double lat;

    /**
     * toString reports the ordinal, not the name: TOURIST is 0, QQ 1, SDK 4, EMAIL 12; inserting
     * or reordering constants changes the numbers reported for existing types.
     */
    public enum UserType {
        TOURIST,
        QQ,
        WECHAT,
        SINA,
        SDK,
        PHONE,
        APP,
        FACEBOOK,
        GOOGLE,
        LINE,
        ALIPAY,
        GOOGLE_GAME_SERVICE,
        EMAIL,// 邮箱
    }

    public String ext;

    public UserInfo() {
        userId = "";
        userName = "";
        password = "";
        nickName = "";
        icon = "";
        phone = "";
        email = "";
        age = 0;
        gender = 0;
        // New instances start as QQ users with country CN until login code overwrites these
        // fields.
        type = UserType.QQ;
        openId = "";
        unionId = "";

        qq_vipLevel = 0;
        qq_yellowVipLevel = 0;

        city = "";
        province = "";
        country = "CN";
        lon = 0.0;
        lat = 0.0;
        ext = "";
    }

    /**
     * Collects the fields plus app version, package name, plat A and device id into a HashMap and
     * returns Map.toString, e.g. {userId=42, type=4, ...}; HashMap gives no fixed key order.
     */
    public String toString(Context mContext) {
        Map<String, Object> reportParams = new HashMap<>();
        reportParams.put("userId", userId);
        reportParams.put("userName", userName);
        reportParams.put("password", password);
        reportParams.put("nickName", nickName);
        reportParams.put("icon", icon);
        reportParams.put("phone", phone);
        reportParams.put("age", age);
        reportParams.put("gender", gender);
        reportParams.put("email", email);
        reportParams.put("type", type.ordinal());
        reportParams.put("openId", openId);
        reportParams.put("unionId", unionId);
        reportParams.put("qq_vipLevel", qq_vipLevel);
        reportParams.put("qq_yellowVipLevel", qq_yellowVipLevel);
        reportParams.put("city", city);
        reportParams.put("province", province);
        reportParams.put("country", country);
        reportParams.put("lon", lon);
        reportParams.put("lat", lat);
        reportParams.put("app_version", VersionUtils.getInstance().getVersionName(mContext));
        reportParams.put("app_name", "");
        reportParams.put("pkg_name", CommonUtil.getAppPkgName(mContext));
        reportParams.put("plat", "A");
        reportParams.put("ext", ext);

        String deviceId = DevicesUtils.getDeviceId(false);
        // A null device id is written as an empty string.
        reportParams.put("deviceId", deviceId != null ? deviceId : "");

        return reportParams.toString();
    }
}

/*
 * Sits between the ad API and the local ad store. getDecryptConfig checks an answer's status and
 * passes its text on. saveResponseData splits the answer's adsinfo array into one stored row per
 * ad through the shared SqliteHelper. getApiResponseData builds the same kind of ad JSON from
 * local config entries, and getAdvResponseData wraps any such object as ResponseData, so ads from
 * both sources reach the views in one shape.
 */
package com.renralin.api.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.renralin.api.config.bean.AdsList;
import com.renralin.api.config.bean.Platform;
import com.renralin.api.file.ComAssetsFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the ad API answer ({status, errcode, msg, adid, count, adsinfo[]}), stores its ads and
 * turns stored records or local config entries into ResponseData.
 */
public class ResponseUtil {

    /**
     * The answer's text once it is known to be a success. The net layer has already undone its
     * transport encryption (the request asks for it), so the text is the API's JSON.
     */
    public static String getDecryptConfig(String result) throws SDKException, JSONException {
        JSONObject object = new JSONObject(result);
        String status = object.optString(AdvResponseParams.ResultStatus);
        if (!TextUtils.equals(Constant.ResultSuccess, status)) {
            // The message is the errcode and msg joined by one space; optString gives empty text
            // for either field when it is absent.
            throw new SDKException(object.optString(AdvResponseParams.ResultErrCode) + " "
                    + object.optString(AdvResponseParams.ResultMes));
        }
        // The text is returned unchanged: parsing it here only serves the status check.
        return result;
    }

    /** Stores each ad of the answer under the answer's api id and the ad's position type. */
    public static void saveResponseData(String data, Context ctx) throws JSONException {
        JSONObject object = new JSONObject(data);
        // A missing adid gives 0 through optInt, and every ad of the answer is then stored under
        // api id 0.
        int apiID = object.optInt(AdvResponseParams.AdapterID);
        JSONArray ads = object.optJSONArray(AdvResponseParams.ResultAdDatas);
        SqliteHelper helper = SqliteHelper.getInstance(ctx.getApplicationContext());
        // A missing or non-array adsinfo gives null, and the null check ends the loop at once, so
        // such an answer stores nothing.
        for (int i = 0; ads != null && i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            // An ad that carries its own adid keeps it inside its JSON, but the row is still keyed
            // by the answer's apiID, so getAdData finds it under the answer's id.
            if (!ad.has(AdvResponseParams.AdapterID)) {
                ad.put(AdvResponseParams.AdapterID, apiID);
            }
            // Each ad becomes its own row, and getAdData removes rows one at a time, oldest first.
            // An answer with three ads of one type therefore serves three later reads for that
            // position.
            helper.saveAdData(apiID, ad.optString(AdvResponseParams.PositionType), ad.toString());
        }
    }

    public static ResponseData getAdvResponseData(JSONObject object) {
        return new ResponseData(object);
    }

    /**
     * The app maker's own ads of one type in the local config (api id 21): image ads whose files
     * were unpacked from the type's resource pack (type_zh or type_en by the device language).
     */
    public static List<ResponseData> getApiResponseData(Context ctx, AdsList adsList) {
        List<ResponseData> list = new ArrayList<ResponseData>();
        // With no platform entries the result is an empty list, never null.
        if (adsList.getPlatform() == null) {
            return list;
        }
        // Only a Chinese default locale takes the _ZH folder; every other language, for example
        // ja, takes _EN.
        String lang = Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage()) ? ComAssetsFile._ZH : ComAssetsFile._EN;
        String dir = FileUtils.getLocatDirPath() + File.separator + adsList.getAdType() + lang + File.separator;
        for (Platform platform : adsList.getPlatform()) {
            try {
                JSONObject ad = new JSONObject();
                ad.put(AdvResponseParams.AdapterID, Constant.Adv_AdapterID);
                ad.put(AdvResponseParams.PositionType, adsList.getAdType());
                ad.put(AdvResponseParams.AdvType, Constant.AdsDataType.IMAGE);
                ad.put(AdvResponseParams.AdvURL, dir + platform.getImg());
                ad.put(AdvResponseParams.AdvIconURL, platform.getIcon());
                ad.put(AdvResponseParams.DownloadPackageName, platform.getPkg());
                // A deep link list wins over the single link when both are set, and the field then
                // holds a JSON array instead of a string.
                ad.put(AdvResponseParams.AdvDeepLink, platform.getDlList() != null ? new JSONArray(platform.getDlList()) : platform.getDl());
                JSONObject action = new JSONObject();
                action.put(AdvResponseParams.AdvActionType, platform.getAtt());
                action.put(AdvResponseParams.AdvActionURL, platform.getAtu());
                ad.put(AdvResponseParams.AdvAction, action);
                String subImg = platform.getsubImg();
                // A missing sub-image gives null, and decodeFile also returns null for a file it
                // cannot decode, so the ResponseData can carry no bitmap in either case.
                list.add(new ResponseData(ad, true, TextUtils.isEmpty(subImg) ? null : BitmapFactory.decodeFile(dir + subImg)));
            } catch (JSONException e) {
                Logger.LogD("ResponseUtil", "getApiResponseData e : " + e.getMessage());
            }
        }
        return list;
    }
}

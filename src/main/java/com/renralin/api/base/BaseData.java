/*
 * Supplies ad response data for one position type, using stored data first and going to the
 * network only when none is found. request sends a tracking call, declines at once when the app's
 * design mode is 1, and otherwise looks up local data through readLocalData. On a miss it queues a
 * Volley request whose reply is decrypted and saved, then read back through readLocalData, so the
 * delegate gets the stored form rather than the raw reply. readAssestConfig is a separate helper
 * that joins the lines of an asset file.
 */
package com.renralin.api.base;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.renralin.api.config.ApiAdsManager;
import com.renralin.api.config.bean.AdsList;
import com.renralin.api.config.bean.ConfigRootBean;
import com.renralin.api.utils.BaseDataDelegate;
import com.renralin.api.utils.Logger;
import com.renralin.api.utils.RequestUtil;
import com.renralin.api.utils.ResponseData;
import com.renralin.api.utils.ResponseUtil;
import com.renralin.api.utils.SDKException;
import com.renralin.api.utils.SqliteHelper;
import com.renralin.api.utils.TrackUtils;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.common.common.UserAppHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseData {
    protected Context ctx;
    protected VolleySingleton volleySingleton;
    protected String positionType;
    private long mRequestTime = 0L;


    /**
     * The request queue holder is looked up once here and reused for every request and tracking
     * call this object makes.
     */
    public BaseData(Context ctx, String positionType) {
        this.ctx = ctx;
        this.positionType = positionType;
        volleySingleton = VolleySingleton.getInstance(ctx);
    }

    /**
     * Reports through the delegate at most once per call; a network response that parses but
     * yields no local data reports a failure.
     */
    protected void request(final int apiID, String adType, String appClass, String gameType, final BaseDataDelegate delegate) {
        // Tracking runs on every call, before the design-mode check and the local lookup, so calls
        // that are declined or served from storage are still tracked.
        TrackUtils utils=new TrackUtils(ctx,volleySingleton,apiID,positionType);
        utils.doTrack(gameType);

        // Both listeners are built up front but are only used when the local lookup misses and a
        // network request is queued.
        Response.Listener<String> resultListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                Logger.LogD("onResponse", " 111result : " + result);
                try {
                    // The reply is decrypted and persisted first, then re-read from storage
                    // instead of being parsed directly. Success therefore depends on
                    // saveResponseData writing something readLocalData finds; for apiID 21 the
                    // re-read goes to the in-memory config instead of the saved data.
                    String decryptConfig=ResponseUtil.getDecryptConfig(result);
                    Logger.LogD("onResponse", " 222result : " + decryptConfig);
                    ResponseUtil.saveResponseData(decryptConfig, ctx);
                    ResponseData responseData = readLocalData(apiID, positionType);
                    if(responseData != null) {
                        delegate.onRecieveSuccess(responseData);
                    } else {
                        delegate.onRecieveFailed("API数据为空");
                    }
                } catch (SDKException e) {
                    delegate.onRecieveFailed("SDK返回错误：" + e.getMessage());
                    e.printStackTrace();
                } catch (JSONException e) {
                    delegate.onRecieveFailed("解析JSON错误");
                    e.printStackTrace();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers transport failures such as timeouts or error status codes reported by
                // Volley.
                delegate.onRecieveFailed("API数据请求错误:" + error.getMessage());
            }
        };

        // Design mode 1 ends the call with a failure before storage or network are touched.
        boolean isShenheOpen = isShenheOpen(ctx);
        if (isShenheOpen) {
            delegate.onRecieveFailed("shen he kai");
            return;
        } else {

            // A stored hit reports success synchronously on the caller's thread, while a miss
            // reports later from the Volley listener.
            ResponseData responseData = readLocalData(apiID, positionType);
            if(responseData == null) {
                RequestUtil requestUtil = new RequestUtil();
                String url = requestUtil.getURL(ctx, positionType, apiID, adType, appClass);
                // Anonymous subclass that opts this request into the queue's framework encryption
                // and tags it with the ads host's business name.
                StringRequest stringRequest = new StringRequest(url, resultListener, errorListener) {
                    @Override
                    protected boolean useFrameworkEncryption() {
                        return true;
                    }

                    @Override
                    public String getBizName() {
                        return HostConstants.ADSAPI.getBizName();
                    }
                };
                volleySingleton.addToRequestQueue(stringRequest);
            } else {
                delegate.onRecieveSuccess(responseData);
            }

        }

    }

    /**
     * Returns true only for a non-null context whose design mode equals 1; a null context counts
     * as closed.
     */
    private boolean isShenheOpen(Context context) {
        boolean isOpen = false;
        if (context != null) {
            int designMode = UserAppHelper.getDesignMode(context);
            if (designMode == 1) {
                isOpen = true;
                Logger.LogD(positionType, "isShenheOpen shenhe 1 ");
            }
        }

        return isOpen;
    }

    /**
     * apiID 21 is served from the loaded config; every other ID reads the stored string keyed by
     * apiID and positionType. A missing row or malformed JSON yields null, which request treats as
     * a miss and answers with a fetch.
     */
    private ResponseData readLocalData(int apiID, String positionType) {
        if(apiID == 21) {
            ResponseData responseData = getResponseData(positionType);
            return responseData;
        }

        SqliteHelper helper = SqliteHelper.getInstance(ctx.getApplicationContext());

        String localData = helper.getAdData(apiID, positionType);
        ResponseData responseData = null;
        try {
            if(localData != null) {
                JSONObject object = new JSONObject(localData);
                responseData = ResponseUtil.getAdvResponseData(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return responseData;
    }


    /**
     * Lines are concatenated without separators, so multi-line JSON still parses but line breaks
     * are lost; on an IOException the text read so far, possibly empty, is returned.
     */
    public String readAssestConfig(Context context, String fileName) {
        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Only a list of exactly one entry is accepted; an empty list, two entries or null all return
     * null, which makes request fetch from the network.
     */
    private ResponseData getResponseData(String positionType) {
        List<ResponseData> responseList = getResponseList(positionType);
        if(responseList != null && responseList.size() == 1) {
            return responseList.get(0);
        }
        return null;
    }

    /**
     * Returns null when no config is loaded or its ad list is empty. Otherwise the first AdsList
     * whose type equals positionType (null-safe comparison) is converted; if none matches, the
     * initial empty list comes back, which getResponseData turns into null.
     */
    private List<ResponseData> getResponseList(String positionType) {
        List<ResponseData> responseDatas = new ArrayList<>();
        ApiAdsManager instance = ApiAdsManager.getInstance();
        ConfigRootBean config = instance.getConfig(ctx);
        if(config ==null) {
            return null;
        }
        List<AdsList> adsLists = config.getAdsList();
        if(adsLists != null && adsLists.size() >=1) {
            for (AdsList adsList : adsLists) {
                if(!TextUtils.equals(positionType, adsList.getAdType())) {
                    continue;
                }
                responseDatas = ResponseUtil.getApiResponseData(ctx, adsList);
                break;
            }
        } else {
            Logger.LogD("getResponseData", "adsLists null");
            return null;
        }
        return responseDatas;
    }
}

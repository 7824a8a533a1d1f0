/*
 * Collects the device OAID from several sources into the oaid field. initIds loads the persisted
 * value and passes a listener to Utils.rL through callFromReflect. Whenever the library invokes
 * that listener, it overwrites oaid, reports and persists the value and notifies an optional
 * AppIdsUpdater. After that, on builds whose fingerprint contains "honor", the Honor client is
 * queried, with the Huawei client as the fallback. getOAID returns the current value unless it is
 * empty or all zeros. Persisted values use the same "IDS_INFO_FETCHED_" key scheme as the GAID
 * provider, but through the preferences overloads that take no context.
 */
package com.common.third.manager;

import static com.common.common.UserAppHelper.curApp;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.common.common.statistic.NDStatisticHelper;
import com.common.common.utils.Logger;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.utils.TypeUtil;
import com.common.route.miit.MiitProvider;
import com.hihonor.ads.identifier.AdvertisingIdClient;
import com.netease.nis.sdkwrapper.Utils;

@Keep
public class MiitProviderImp implements MiitProvider {

  public static final String TAG = "MiitProvider";
  /**
   * Replaced on every initIds call. The single-argument initIds passes null, which clears it.
   */
  private AppIdsUpdater _listener;

  public interface AppIdsUpdater {
    void OnIdsAvalid(boolean aidValid, String id);
  }

  /**
   * Written by storage, the listener and the Honor/Huawei lookup, so whichever writes last wins.
   */
  private String oaid;

  /**
   * Passes the listener and the context to Utils.rL and converts the returned object to the int
   * status that initIds checks.
   */
  private int callFromReflect(Context context) {
    final IIdentifierListener listener = (boolean supported, IdSupplier _supplier)->{
        // A null supplier leaves oaid and the updater untouched.
        if (_supplier == null) return;
        oaid = _supplier.getOAID();
        // The raw value is reported and persisted even when it is the all-zero ID that getOaid
        // filters out.
        NDStatisticHelper.notifyIdFetchedAndUploadIfNecessary("oaid", oaid);
        notifyIdFetchedAndStoredIfNecessary("oaid", oaid);

        Log.d(TAG, "OnSupport isSupport:" + supported + " oaid:" + _supplier.getOAID());
        if (_listener != null) {
          _listener.OnIdsAvalid(supported, oaid);
        }
    };

    Context settings_context = null;
    Boolean isAsync = true;
    Integer apiLevel = 28;
    Long seed = 1606976968500L;

    Object result = Utils.rL(new Object[]{settings_context, context, isAsync, listener , apiLevel, seed});

    return TypeUtil.ObjectToInt(result);
  }

  /**
   * Returns "" when the info is null or the call throws, so the caller only needs an emptiness
   * test.
   */
  private String getHonorOaid(Context context) {
    String oaid = "";
    try {
      AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
      if (info != null) {
        Logger.LogD(TAG, "honor getAdvertisingIdInfo id=" + info.id + ", honor isLimitAdTrackingEnabled=" + info.isLimit);
        oaid = info.id;
      }
    } catch (Exception e) {
      Logger.LogD(TAG, "honor getAdvertisingIdInfo Exception: " + e.toString());
    }
    return oaid;
  }

  private String getHuaweiOaid(Context context) {
    String oaid = "";
    try {
      com.huawei.hms.ads.identifier.AdvertisingIdClient.Info info = com.huawei.hms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context);
      if (info != null) {
        Logger.LogD(TAG, "huawei getAdvertisingIdInfo id=" + info.getId() + ", huawei isLimitAdTrackingEnabled=" + info.isLimitAdTrackingEnabled());
        oaid = info.getId();
      }
    } catch (Exception e) {
      Logger.LogD(TAG, "huawei getAdvertisingIdInfo Exception: " + e.toString());
    }
    return oaid;
  }


  @Override
  public String getOAID() {
    return getOaid();
  }

  public String getOaid() {

    // The all-zero ID counts as no ID, so null, empty and all-zero values all give "".
    if (!TextUtils.isEmpty(oaid) && !"00000000-0000-0000-0000-000000000000".equals(oaid)) {
      return oaid;
    }
    return "";
  }


  @Override
  public void initIds(Context context) {
    Log.d(TAG, "MiitProvider install");
    // Seeds from storage so getOAID has a value before the listener or the Honor lookup writes
    // one.
    oaid = getStoredOaid("oaid");
    initIds(context, null);
  }

  /**
   * 两种使用方式，1.直接初始化的时候调用，不接受返回，需要的时候直接调用getOAID，或是传入认
   * 取被通知
   */
  public void initIds(Context context, AppIdsUpdater updater) {
    _listener = updater;
    int nres = callFromReflect(context);
    // Both codes report unavailable IDs (false, null) to the updater. Any other code makes no
    // updater call here.
    if (nres == 1008612) {
      if (_listener != null) {
          _listener.OnIdsAvalid(false, null);
      }
    } else if (nres == 1008611) {
      if (_listener != null) {
        _listener.OnIdsAvalid(false, null);
      }
    }
    // Runs whatever status callFromReflect returned.
    initHonorOaid();

    Log.d(TAG, "MiitProvider initIds nres:" + nres + " oaid:" + oaid);
  }

  /**
   * 荣耀设备上通过荣耀接口获取oaid，失败时改用华为接口
   */
  private void initHonorOaid() {
    String fingerprint = Build.FINGERPRINT.toLowerCase();
    Logger.LogD(TAG, "getOaid fingerprint: " + fingerprint);
    // The fingerprint is lowercased first, so "HONOR/..." also matches.
    if (!TextUtils.isEmpty(fingerprint) && fingerprint.contains("honor")) {
      if (curApp() != null) {
        Logger.LogD(TAG, "getOaid fingerprint: " + fingerprint);
        String honorOaid = getHonorOaid(curApp());
        // A non-empty Honor value wins and the Huawei client is skipped. If both lookups return
        // empty, oaid keeps its earlier value.
        if (!TextUtils.isEmpty(honorOaid)) {
          oaid = honorOaid;
          Logger.LogD(TAG, "getOaid fingerprint honorOaid: " + oaid);
          return;
        }
        String huaweiOaid = getHuaweiOaid(curApp());
        if (!TextUtils.isEmpty(huaweiOaid)) {
          oaid = huaweiOaid;
        }
        Logger.LogD(TAG, "getOaid fingerprint huaweiOaid: " + oaid);
      }
    }
  }

  public static String getStoredOaid(String idType) {
    if (!TextUtils.isEmpty(idType)) {
      String key = "IDS_INFO_FETCHED_" + idType;

      String idsInfo = SharedPreferencesUtil.getInstance().getString(key, null);
      return idsInfo;
    }
    return null;
  }
  /**
   * Static, so it never touches the oaid field. Unlike the GAID version, a stored empty string
   * counts as present: stored "" with id "" writes nothing, while id "x" overwrites it.
   */
  public static void notifyIdFetchedAndStoredIfNecessary(String idType, String id) {
    if (id == null) {
      return;
    }

    if (TextUtils.isEmpty(idType)) {
      return;
    }

    String key = "IDS_INFO_FETCHED_" + idType;

    String idsInfo = SharedPreferencesUtil.getInstance().getString(key, null);
    if (idsInfo != null) {
      if (!idsInfo.equals(id)) {
        Logger.LogD("满足" + idType + "存储条件");
        SharedPreferencesUtil.getInstance().setString(key, id);
      }
    } else {
      Logger.LogD("满足" + idType + "存储条件");
      SharedPreferencesUtil.getInstance().setString(key, id);
    }
  }
}

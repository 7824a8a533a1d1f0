/*
 * Fetches the Google advertising ID by binding to the Play services identifier service and
 * exchanging raw Binder transactions with it, then caches and persists the result. initGaid loads
 * the last persisted value into mGaid and queues getAdvertisingIdInfo as a named CMWorkManager
 * task. That method checks that the Play Store package exists, binds, waits on
 * AdvertisingConnection for the binder, reads the ID and limit-tracking flag through
 * AdvertisingInterface, persists the ID via notifyIdFetchedAndStoredIfNecessary and unbinds.
 * getGAID hands out mGaid only when the privacy check allows it. initGAID and adInfo are plain
 * fields with no locking, and once initGAID is set later calls return adInfo without binding
 * again.
 */
package com.common.third.manager;

import static com.common.common.UserAppHelper.LogD;
import static com.common.common.UserAppHelper.curApp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.common.common.policy.PrivacyHelper;
import com.common.common.statistic.NDStatisticHelper;
import com.common.common.utils.Logger;
import com.common.common.utils.SharedPreferencesUtil;
import com.common.common.workmanager.CMWorkManager;
import com.common.common.workmanager.NamedRunnable;
import com.common.route.gaid.GaidProvider;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 获取GAID
 */

public class GaidProviderImp implements GaidProvider {

    /**
     * Set after a successful fetch or when the Play Store lookup fails. Once true,
     * getAdvertisingIdInfo returns adInfo straight away.
     */
    private boolean initGAID = false;
    private AdInfo adInfo = null;
    /**
     * Value returned by getGAID. initGaid seeds it from preferences, and
     * notifyIdFetchedAndStoredIfNecessary replaces it only when it persists a new value.
     */
    private String mGaid;

    /**
     * Reads the ID persisted under "IDS_INFO_FETCHED_" plus the type, so "gaid" reads key
     * "IDS_INFO_FETCHED_gaid". Returns null for an empty type or when nothing was stored.
     */
    public static String getStoredGaid(String idType) {
        if (!TextUtils.isEmpty(idType)) {
            String key = "IDS_INFO_FETCHED_" + idType;   // 记录GAID编码

            String idsInfo = SharedPreferencesUtil.getInstance().getString(curApp(), key, null);

            return idsInfo;
        }
        return null;
    }

//  该方法存在耗时情况处理
    public AdInfo getAdvertisingIdInfo(Context context) throws Exception {

        if (initGAID) {
            return adInfo;
        }

        // onServiceConnected is delivered on the main thread, and getBinder below blocks waiting
        // for it. Calling from the main thread would therefore never return, and this guard turns
        // that case into an IllegalStateException.
        if (Looper.myLooper() == Looper.getMainLooper()) {// 如果在主线程调用抛出异常
            LogD("IProvider", "Cannot be called from the main thread");
            throw new IllegalStateException("Cannot be called from the main thread");
        }

        // getPackageInfo throws when the Play Store package is not installed, which ends the fetch
        // before any bind is attempted.
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {
            // adInfo stays null here, so every later call returns null instead of throwing again.
            initGAID = true;//标记一下，防止下次会继续初始化。
            LogD("IProvider", "未找到:com.android.vending");
            throw e;
        }

        LogD("IProvider", "开始获取GAID");
        long beginTime = System.currentTimeMillis();
        AdvertisingConnection connection = new AdvertisingConnection();
        // Explicit intent for the identifier service. setPackage restricts the bind to the Play
        // services package.
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        try {
            boolean bindResult = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            if (bindResult) {
                try {
                    // getBinder blocks on queue.take, which has no timeout, until the service
                    // connects. The true argument on the next line is sent as int 1 in the
                    // limit-tracking transaction.
                    AdvertisingInterface adInterface = new AdvertisingInterface(connection.getBinder());
                    adInfo = new AdInfo(adInterface.getId(), adInterface.isLimitAdTrackingEnabled(true));
                    initGAID = true;
                    String gaid = adInfo.getId();

                    // Persists and updates mGaid first, then reports the same raw ID to
                    // statistics.
                    notifyIdFetchedAndStoredIfNecessary("gaid", gaid);
                    NDStatisticHelper.notifyIdFetchedAndUploadIfNecessary("gaid", gaid);

                    LogD("IProvider", "获取GAID完成，GAID:" + adInfo.getId() + ", limitAdTrackingEnabled:" + adInfo.isLimitAdTrackingEnabled()
                            + ",耗时:" + (System.currentTimeMillis() - beginTime));
                    return adInfo;
                } catch (Exception localException) {
                    throw localException;
                } finally {
                    // Runs on success and on any exception from the transactions, so the binding
                    // is always released once bindService succeeded.
                    context.unbindService(connection);
                }
            } else {
                // bindService returned false, meaning the service could not be bound. The caller
                // gets an IOException and initGAID stays false, so a later call tries again.
                throw new IOException("Google Play connection failed");
            }
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public String getGAID() {

        // Returns null rather than the cached ID while the privacy helper disallows collecting
        // user info.
        boolean allow = PrivacyHelper.isAllowCollectUserInfoNorLogError();
        if (allow) {
            return mGaid;
        }
        return null;
    }

    @Override
    public void initGaid() {
        // Synchronous seed, so getGAID can return the previous run's ID before the background
        // fetch completes.
        mGaid = getStoredGaid("gaid");
        // Every failure from the fetch, such as a missing Play Store, a failed bind or a remote
        // error, is only printed here.
        CMWorkManager.runCache(new NamedRunnable("uncategorized-Gaid") {
            @Override
            public void execute() {
                try {
                    getAdvertisingIdInfo(curApp());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Writes the preference and mGaid only when the stored value is empty or differs from id. A
     * null id or an empty type is ignored. Example: stored "a" with id "a" writes nothing, while
     * id "b" updates both.
     */
    public void notifyIdFetchedAndStoredIfNecessary(String idType, String id) {
        if (id == null) {
            return;
        }

        if (TextUtils.isEmpty(idType)) {
            return;
        }

        String key = "IDS_INFO_FETCHED_" + idType;   // 记录GAID编码

        String idsInfo = SharedPreferencesUtil.getInstance().getString(curApp(), key, null);
        // An empty stored string counts as absent, so it is always overwritten, even by an empty
        // id.
        if (!TextUtils.isEmpty(idsInfo)) {
            if (!idsInfo.equals(id)) {
                Logger.LogD("满足" + idType + "存储条件");
                mGaid = id;
                SharedPreferencesUtil.getInstance().setString(curApp(), key, id);
            }
        } else {
            Logger.LogD("满足" + idType + "存储条件");
            mGaid = id;
            SharedPreferencesUtil.getInstance().setString(curApp(), key, id);
        }
    }

    /**
     * 谷歌ID模型
     * <p>
     * https://developers.google.com/android/reference/com/google/android/gms/ads/identifier/AdvertisingIdClient.Info
     */
    public final static class AdInfo {
        private final String advertisingId;
        private final boolean limitAdTrackingEnabled;

        AdInfo(String advertisingId, boolean isLimitAdTrackingEnabled) {
            this.advertisingId = advertisingId;
            this.limitAdTrackingEnabled = isLimitAdTrackingEnabled;
        }

        /**
         * @return the advertising ID.
         */
        public String getId() {
            return this.advertisingId;
        }

        /**
         * @return whether the user has limit tracking enabled.
         */
        public boolean isLimitAdTrackingEnabled() {
            return this.limitAdTrackingEnabled;
        }
    }

    /**
     * Hand-written client for the identifier service's Binder interface. Each call writes the
     * interface token, transacts with a fixed code and reads a typed reply.
     */
    private final static class AdvertisingInterface implements IInterface {
        private IBinder binder;

        public AdvertisingInterface(IBinder pBinder) {
            binder = pBinder;
        }

        public IBinder asBinder() {
            return binder;
        }

        /**
         * 获取Google广告ID
         **/
        public String getId() throws RemoteException {
            // Parcels come from a pool. They are recycled in finally so they are returned even
            // when transact or readException throws.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(1, data, reply, 0);
                // Rethrows any exception the remote side wrote into the reply, before the payload
                // is read.
                reply.readException();
                id = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return id;
        }

        /**
         * 是否限制广告跟踪
         **/
        public boolean isLimitAdTrackingEnabled(boolean paramBoolean) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            boolean limitAdTracking;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                data.writeInt(paramBoolean ? 1 : 0);
                binder.transact(2, data, reply, 0);
                reply.readException();
                // Any nonzero int in the reply means tracking is limited, and 0 means it is not.
                limitAdTracking = 0 != reply.readInt();
            } finally {
                reply.recycle();
                data.recycle();
            }
            return limitAdTracking;
        }
    }

    /**
     * Carries the binder from the connection callback to the waiting fetch thread through a
     * one-slot blocking queue.
     */
    private final static class AdvertisingConnection implements ServiceConnection {
        boolean retrieved;
        private final LinkedBlockingQueue<IBinder> queue;

        public AdvertisingConnection() {
            retrieved = false;
            queue = new LinkedBlockingQueue<>(1);
        }

        /**
         * Single use: a second call throws IllegalStateException, and the first call blocks until
         * onServiceConnected has put the binder.
         */
        public IBinder getBinder() throws InterruptedException {
            if (retrieved) throw new IllegalStateException();
            retrieved = true;
            return queue.take();
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // With capacity 1, put blocks only if a second connection arrives before the first
                // binder was taken.
                queue.put(service);
            } catch (InterruptedException localInterruptedException) {
                localInterruptedException.printStackTrace();
                // Restores the interrupt status that catching the exception cleared.
                Thread.currentThread().interrupt();
            }

        }

        /**
         * Disconnects are ignored. getAdvertisingIdInfo unbinds by itself once its transactions
         * end.
         */
        public void onServiceDisconnected(ComponentName name) {
        }
    }


}

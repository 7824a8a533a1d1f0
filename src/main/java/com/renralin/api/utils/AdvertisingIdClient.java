/*
 * Binds to the Play services advertising id service, waits up to five seconds for its binder, then
 * makes one raw binder call and reads the id string from the reply. The connection callback hands
 * the binder across threads through a one-slot queue, and the finally block always unbinds.
 */
package com.renralin.api.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the Google advertising id from the Play services id service. Must run off the main
 * thread; gives "" when Play services are absent or do not answer.
 */
public class AdvertisingIdClient {
    private static final String TAG = "AdvertisingIdClient";

    public static String getGoogleAdId(Context context) {
        // Service callbacks arrive on the main thread, so waiting there for the binder would block
        // until the timeout; on the main thread the method gives up at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return "";
        }
        // Capacity 1: offer drops a second binder instead of blocking the callback.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service != null) {
                    binders.offer(service);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        try {
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                return "";
            }
            // A slow or absent service gives "" after five seconds.
            IBinder binder = binders.poll(5, TimeUnit.SECONDS);
            if (binder == null) {
                return "";
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(1, data, reply, 0);
                // readException rethrows a failure reported by the service, which the outer catch
                // turns into "".
                reply.readException();
                String id = reply.readString();
                return id == null ? "" : id;
            } finally {
                // The parcels go back to the pool even when the call throws.
                reply.recycle();
                data.recycle();
            }
        } catch (Exception e) {
            Logger.LogD(TAG, " e : " + e.getMessage());
            return "";
        } finally {
            try {
                // Runs even when bindService returned false; an unbind failure is logged and
                // ignored.
                context.unbindService(connection);
            } catch (Exception e) {
                Logger.LogD(TAG, " unbind e : " + e.getMessage());
            }
        }
    }
}

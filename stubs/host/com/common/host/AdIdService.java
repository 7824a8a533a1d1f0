/*
 * The id answered is the one fixed at install, and tracking always reads as not limited. The real
 * Play services service answers the device's current id and the user's own setting.
 */
package com.common.host;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Stand-in for Google Play services' advertising-id service on the device (with the Play Store app
 * it needs), which the Robolectric device lacks: install(id) puts both on the device, and the
 * service, bound with com.google.android.gms.ads.identifier.service.START, answers the id it was
 * given (transaction 1) and that ad tracking is not limited (transaction 2).
 */
public class AdIdService extends Binder {
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    private final String id;

    private AdIdService(String id) {
        this.id = id;
    }

    public static void install(String id) {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getPackageManager()).addPackage("com.android.vending");
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms");
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.google.android.gms", "com.google.android.gms.ads.identifier.service.AdvertisingIdService"), new AdIdService(id));
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        if (code != 1 && code != 2) {
            return false;
        }
        data.enforceInterface(DESCRIPTOR);
        reply.writeNoException();
        if (code == 1) {
            reply.writeString(id);
        } else {
            reply.writeInt(0);
        }
        return true;
    }
}

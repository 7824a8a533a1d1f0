/*
 * Static entry points for Bluetooth work. Each one forwards its call to the BlueToothProvider that
 * the Router supplies, so callers never hold the provider themselves. Every method repeats the
 * lookup on each call and keeps no state of its own. When the lookup yields null, the void methods
 * do nothing and the value methods return a fixed fallback instead of throwing. Any required order
 * among init, scanDevices, connectBluetooth, sendMessage and disconnect is left to the provider,
 * because nothing here checks it.
 */
package com.common.common.helper;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.common.route.bluetooth.BlueToothProvider;
import com.fendarel.Router;

import java.util.List;

public class BlueToothHelper {
    /**
     * The provider is looked up again on every call. Without a provider the request is dropped
     * silently and the caller gets no signal.
     */
    public static void createBluetoothConnect() {
        BlueToothProvider provider = Router.getInstance().getSingleProvider(BlueToothProvider.class);
        if (provider != null) {
            provider.createBluetoothConnect();
        }
    }

    /**
     * Returns the provider's answer for the given position. The same false stands for a failed
     * connect and for an absent provider, so a caller cannot tell the two apart from this result.
     */
    public static boolean connectBluetooth(int position) {
        BlueToothProvider provider = Router.getInstance().getSingleProvider(BlueToothProvider.class);
        if (provider != null) {
            return provider.connectBluetooth(position);
        }
        return false;
    }

    /**
     * The byte array goes to the provider unchanged. false covers both a failed send and the case
     * where no provider exists.
     */
    public static boolean sendMessage(byte[] data) {
        BlueToothProvider provider = Router.getInstance().getSingleProvider(BlueToothProvider.class);
        if (provider != null) {
            return provider.sendMessage(data);
        }
        return false;
    }

    /**
     * Without a provider the result is a zero-length array, whatever length was asked for. For
     * example, getMessage(16) then yields 0 bytes, so callers must check the returned length
     * rather than assume they got length bytes.
     */
    public static byte[] getMessage(int length) {
        BlueToothProvider provider = Router.getInstance().getSingleProvider(BlueToothProvider.class);
        if (provider != null) {
            return provider.getMessage(length);
        }
        return new byte[0];
    }

    public static void disconnect() {
        BlueToothProvider provider = Router.getInstance().getSingleProvider(BlueToothProvider.class);
        if (provider != null) {
            provider.disconnect();
        }
    }

    /**
     * The no-provider fallback is an empty string, not null. That lets callers use the result
     * directly even when no Bluetooth provider is present.
     */
    public static String getBluetoothName() {
        BlueToothProvider provider = Router.getInstance().getSingleProvider(BlueToothProvider.class);
        if (provider != null) {
            return provider.getBluetoothName();
        }
        return "";
    }

    public static String getConnectionDevices() {
        BlueToothProvider provider = Router.getInstance().getSingleProvider(BlueToothProvider.class);
        if (provider != null) {
            return provider.getConnectionDevices();
        }
        return "";
    }

    /**
     * Passes the activity result through unchanged. The provider sees such results here only if
     * the host activity forwards its own onActivityResult to this method.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        BlueToothProvider provider = Router.getInstance().getSingleProvider(BlueToothProvider.class);
        if (provider != null) {
            provider.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public static void init(Context context) {
        BlueToothProvider provider = Router.getInstance().getSingleProvider(BlueToothProvider.class);
        if (provider != null) {
            provider.init(context);
        }
    }

    public static void showToast(Context context, String message) {
        BlueToothProvider provider = Router.getInstance().getSingleProvider(BlueToothProvider.class);
        if (provider != null) {
            provider.showToast(context, message);
        }
    }

    public static void scanDevices() {
        BlueToothProvider provider = Router.getInstance().getSingleProvider(BlueToothProvider.class);
        if (provider != null) {
            provider.scanDevices();
        }
    }

    public static void scanDevicesCancle() {
        BlueToothProvider provider = Router.getInstance().getSingleProvider(BlueToothProvider.class);
        if (provider != null) {
            provider.scanDevicesCancle();
        }
    }

    public static void onDestroy() {
        BlueToothProvider provider = Router.getInstance().getSingleProvider(BlueToothProvider.class);
        if (provider != null) {
            provider.onDestroy();
        }
    }

    /**
     * The list is handed to the provider as it is. Without a provider the answer is an empty
     * string, which is not valid JSON, so a parser fed this value must handle that case.
     */
    public static String getDeviceListToJsonString(List<BluetoothDevice> list) {
        BlueToothProvider provider = Router.getInstance().getSingleProvider(BlueToothProvider.class);
        if (provider != null) {
            return provider.getDeviceListToJsonString(list);
        }
        return "";
    }
}

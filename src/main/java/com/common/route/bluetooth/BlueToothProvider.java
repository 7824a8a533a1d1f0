/*
 * Router contract for a Bluetooth session: init with a Context, scan for devices, connect by list
 * position, exchange raw bytes, then disconnect and destroy. The host activity's results reach the
 * module only through onActivityResult.
 */
package com.common.route.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.fendarel.service.IProvider;

import java.util.List;

/**
 * Contract for the Bluetooth connection module, reached through the router.
 */
public interface BlueToothProvider extends IProvider {
    void createBluetoothConnect();

    boolean connectBluetooth(int position);

    boolean sendMessage(byte[] data);

    byte[] getMessage(int length);

    void disconnect();

    String getBluetoothName();

    String getConnectionDevices();

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void init(Context context);

    void showToast(Context context, String message);

    void scanDevices();

    void scanDevicesCancle();

    void onDestroy();

    String getDeviceListToJsonString(List<BluetoothDevice> list);
}

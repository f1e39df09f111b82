/*
 * Runs when the app binds to the Bluetooth LE service. It publishes the bound service through the
 * static BleEventReceiver.bluetoothService and fills in the service's Bluetooth manager and
 * adapter if they are missing. It then opens or reuses a GATT connection to the address held in
 * BleEventReceiver.deviceAddress. Unbinding clears the static reference again.
 */
package app.ble;

import app.messaging.BleEventReceiver;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import hs102.desi.com.hs102_remotecontrol.Communication.BluetoothLeService;

import java.lang.reflect.Method;

import logging.Logger;

// app.ble.BleServiceConnection

public final class BleServiceConnection implements ServiceConnection {

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast only works when the binder is the in-process LocalBinder, so the service must
        // run in this app's process.
        BleEventReceiver.bluetoothService = ((LocalBinder) iBinder).service;

        BluetoothLeService bluetoothService = BleEventReceiver.bluetoothService;
        if (bluetoothService.bluetoothManager == null) {
            bluetoothService.bluetoothManager = (BluetoothManager) bluetoothService.getSystemService(Context.BLUETOOTH_SERVICE);
        }
        if (bluetoothService.bluetoothManager == null) {
            Log.e("HS102_LOG", "Unable to initialize BluetoothManager.");
            Logger.log("Unable to initialize Bluetooth");
        } else {
            bluetoothService.bluetoothAdapter = bluetoothService.bluetoothManager.getAdapter();
            if (bluetoothService.bluetoothAdapter == null) {
                Log.e("HS102_LOG", "Unable to obtain a BluetoothAdapter.");
                Logger.log("Unable to initialize Bluetooth");
            }
        }

        Logger.log("BLE connect rq");
        String deviceAddress = BleEventReceiver.deviceAddress;
        // If either lookup above failed and left no adapter, or no target address is set, the
        // method stops here with nothing connected.
        if (bluetoothService.bluetoothAdapter == null || deviceAddress == null) {
            Log.w("HS102_LOG", "BluetoothAdapter not initialized or unspecified address.");
            return;
        }
        String previousAddress = bluetoothService.deviceAddress;
        // When the address matches the last attempt and a GATT object is still held, that object
        // is reconnected instead of a second one being opened.
        if (previousAddress != null && deviceAddress.equals(previousAddress) && bluetoothService.bluetoothGatt != null) {
            Log.d("HS102_LOG", "Trying to use an existing mBluetoothGatt for connection.");
            bluetoothService.bluetoothGatt.connect();
            return;
        }
        BluetoothDevice remoteDevice = bluetoothService.bluetoothAdapter.getRemoteDevice(deviceAddress);
        if (remoteDevice == null) {
            Log.w("HS102_LOG", "Device not found.  Unable to connect.");
            return;
        }
        // autoConnect is false, so this is a direct connection attempt. Events go to the service's
        // gattCallback.
        bluetoothService.bluetoothGatt = remoteDevice.connectGatt(bluetoothService, false, bluetoothService.gattCallback);
        // The non-public refresh method is looked up and invoked by reflection. Any exception it
        // raises is logged, and the connection attempt carries on.
        try {
            BluetoothGatt bluetoothGatt = bluetoothService.bluetoothGatt;
            Method method = bluetoothGatt.getClass().getMethod("refresh", new Class[0]);
            if (method != null) {
                method.invoke(bluetoothGatt, new Object[0]);
            }
        } catch (Exception unused) {
            Logger.log("An exception occured while refreshing device");
        }
        Log.d("HS102_LOG", "Trying to create a new connection.");
        // The address is recorded only after a new connectGatt, so the next bind to the same
        // address takes the reuse branch above.
        bluetoothService.deviceAddress = deviceAddress;
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        // The service's own fields are left untouched; only the shared static reference is
        // dropped.
        BleEventReceiver.bluetoothService = null;
    }
}

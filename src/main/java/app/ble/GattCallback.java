/*
 * Receives the GATT events for one BluetoothLeService and turns them into app broadcasts or shared
 * flags. Data from notifications, successful reads and successful writes is passed to
 * BluetoothLeService.broadcastUpdate with an action name. Connection changes and service discovery
 * are sent as plain intents. It also drives the connection setup chain and sets
 * BleEventReceiver.gattReady, which CommandSendTask checks before writing anything.
 */
package app.ble;

import app.messaging.BleEventReceiver;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.util.Log;

import hs102.desi.com.hs102_remotecontrol.Communication.BluetoothLeService;

import logging.Logger;

// app.ble.GattCallback
public final class GattCallback extends BluetoothGattCallback {

    /**
     * The service whose bluetoothGatt field the callbacks use and through which every broadcast is
     * sent.
     */
    public final BluetoothLeService service;

    public GattCallback(BluetoothLeService bluetoothLeService) {
        super();
        this.service = bluetoothLeService;
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        // Notifications carry no status, so every change is forwarded with the same action as a
        // successful read.
        BluetoothLeService.broadcastUpdate(this.service, "ACTION_DATA_AVAILABLE", bluetoothGattCharacteristic);
    }

    @Override
    public final void onCharacteristicRead(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, int status) {
        // Reads that fail produce neither a broadcast nor a log entry.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BluetoothLeService.broadcastUpdate(this.service, "ACTION_DATA_AVAILABLE", bluetoothGattCharacteristic);
        }
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, int status) {
        BluetoothLeService bluetoothService = this.service;
        // Every write result is logged first with its numeric status, successes included.
        Logger.log("BLE: " + String.valueOf(status));
        // Only a successful write produces a broadcast; a failed status is just logged with its
        // code.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BluetoothLeService.broadcastUpdate(bluetoothService, "ACTION_DATA_WRITTEN", bluetoothGattCharacteristic);
        } else {
            Logger.log("Yazma hatasi : " + String.valueOf(status));
        }
    }

    /**
     * Setup runs as a chain. Connected requests an MTU, the MTU answer starts discovery, and
     * discovery success is broadcast.
     */
    @Override
    public final void onConnectionStateChange(BluetoothGatt bluetoothGatt, int status, int newState) {
        BluetoothLeService bluetoothLeService = this.service;
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // The connected broadcast goes out before the MTU request, so listeners can see it
            // before any services are known.
            bluetoothLeService.sendBroadcast(new Intent("ACTION_GATT_CONNECTED"));
            Log.i("HS102_LOG", "Connected to GATT server, starting service discovery");
            // This uses the service's stored bluetoothGatt rather than the gatt argument, so that
            // field must already hold this connection's object.
            bluetoothLeService.bluetoothGatt.requestMtu(110);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            bluetoothLeService.sendBroadcast(new Intent("ACTION_GATT_DISCONNECTED"));
            Log.i("HS102_LOG", "Disconnected from GATT server.");
        }
    }

    /**
     * Descriptor reads and writes both set gattReady, which opens CommandSendTask whatever the
     * status.
     */
    @Override
    public final void onDescriptorRead(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor bluetoothGattDescriptor, int status) {
        BleEventReceiver.gattReady = true;
        Logger.log("onDescriptorRead called.");
    }

    @Override
    public final void onDescriptorWrite(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor bluetoothGattDescriptor, int status) {
        BleEventReceiver.gattReady = true;
        Logger.log("onDescriptorWrite called.");
    }

    @Override
    public final void onMtuChanged(BluetoothGatt bluetoothGatt, int mtu, int status) {
        super.onMtuChanged(bluetoothGatt, mtu, status);
        Logger.log("onMtuChanged called." + mtu);
        // Discovery starts only here, so it starts whether or not the peripheral took the MTU.
        this.service.bluetoothGatt.discoverServices();
    }

    /**
     * The PHY, RSSI and reliable-write callbacks below only call the base class and log; they
     * change no state.
     */
    @Override
    public final void onPhyRead(BluetoothGatt bluetoothGatt, int txPhy, int rxPhy, int status) {
        super.onPhyRead(bluetoothGatt, txPhy, rxPhy, status);
        Logger.log("onPhyRead called.");
    }

    @Override
    public final void onPhyUpdate(BluetoothGatt bluetoothGatt, int txPhy, int rxPhy, int status) {
        super.onPhyUpdate(bluetoothGatt, txPhy, rxPhy, status);
        Logger.log("onPhyUpdate called.");
    }

    @Override
    public final void onReadRemoteRssi(BluetoothGatt bluetoothGatt, int rssi, int status) {
        super.onReadRemoteRssi(bluetoothGatt, rssi, status);
        Logger.log("onReadRemoteRssi called.");
    }

    @Override
    public final void onReliableWriteCompleted(BluetoothGatt bluetoothGatt, int status) {
        super.onReliableWriteCompleted(bluetoothGatt, status);
        Logger.log("onReliableWriteCompleted called.");
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
        BluetoothLeService bluetoothLeService = this.service;
        // On failure no discovery broadcast is sent, so nothing downstream learns of it except
        // through the log.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            bluetoothLeService.sendBroadcast(new Intent("ACTION_GATT_SERVICES_DISCOVERED"));
        } else {
            Log.w("HS102_LOG", "onServicesDiscovered received: " + status);
        }
    }
}

/*
 * A Runnable that performs one notification-setup step on a characteristic of the given service,
 * chosen by mode. Mode 0 turns on local notification delivery, and any other mode writes the
 * characteristic's first descriptor to the peripheral.
 */
package app.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import hs102.desi.com.hs102_remotecontrol.Communication.BluetoothLeService;

import java.util.List;

import logging.Logger;

// app.ble.GattSetupTask

public final class GattSetupTask implements Runnable {

    public final BluetoothLeService service;
    public final BluetoothGattCharacteristic characteristic;
    /**
     * 0 selects the local notification switch; every other value selects the descriptor write.
     */
    public final int mode;

    public GattSetupTask(BluetoothLeService bluetoothLeService,
                         BluetoothGattCharacteristic bluetoothGattCharacteristic,
                         int mode) {
        this.service = bluetoothLeService;
        this.characteristic = bluetoothGattCharacteristic;
        this.mode = mode;
    }

    @Override
    public final void run() {
        BluetoothLeService bluetoothLeService;
        switch (this.mode) {
            case 0:
                // Only the local stack is told; nothing is sent to the peripheral in this mode.
                this.service.bluetoothGatt.setCharacteristicNotification(this.characteristic, true);
                break;

            default:
                try {
                    List descriptors = this.characteristic.getDescriptors();
                    bluetoothLeService = this.service;
                    // A characteristic with no descriptors throws here, and the catch below logs
                    // it instead of writing.
                    BluetoothGattDescriptor bluetoothGattDescriptor = (BluetoothGattDescriptor) descriptors.get(0);
                    bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                    // Each setValue replaces the previous value, so the descriptor is written with
                    // the notification-enable bytes.
                    bluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    // A successful write reaches GattCallback.onDescriptorWrite, which sets
                    // gattReady.
                    Logger.log("Descriptro write result : " + String.valueOf(bluetoothLeService.bluetoothGatt.writeDescriptor(bluetoothGattDescriptor)));
                } catch (Exception e) {
                    Logger.log("BluetoothLeService Descriptro write fail : " + e.getMessage().toString());
                }
        }
    }
}

/*
 * Holds the service instance so that a same-process client such as BleServiceConnection can reach
 * it straight from the IBinder.
 */
package app.ble;

import android.os.Binder;

import hs102.desi.com.hs102_remotecontrol.Communication.BluetoothLeService;

// app.ble.LocalBinder

public final class LocalBinder extends Binder {

    public final BluetoothLeService service;

    public LocalBinder(BluetoothLeService bluetoothLeService) {
        super();
        this.service = bluetoothLeService;
    }
}

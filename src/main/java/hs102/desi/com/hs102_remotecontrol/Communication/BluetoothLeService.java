/*
 * Android bound service that holds the Bluetooth manager, adapter and GATT connection for one
 * device address, and hands clients a binder and a GATT callback, each built around this service.
 * Unbinding closes and clears the GATT connection, so the next bind must open a new one.
 * broadcastUpdate turns GATT events into broadcast intents for the screens.
 */
package hs102.desi.com.hs102_remotecontrol.Communication;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.ble.GattCallback;
import app.ble.LocalBinder;

public class BluetoothLeService extends Service {
	public static final int STATE_DISCONNECTED = 0;

    public final LocalBinder binder = new LocalBinder(this);

    public final GattCallback gattCallback = new GattCallback(this);
    public String deviceAddress;

    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothGatt bluetoothGatt;

    @Override
    public final IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        if (this.bluetoothGatt != null) {
            this.bluetoothGatt.close();
            // Clearing the field keeps a later unbind from closing the same connection twice.
            this.bluetoothGatt = null;
        }
        return super.onUnbind(intent);
    }

    // GATT karakteristiğinde yeni veri geldiğinde görsel arayüze mesaj yayınlamaya yarar.
    public static void broadcastUpdate(BluetoothLeService service, String action, BluetoothGattCharacteristic
            characteristic) {
        Intent intent = new Intent(action);
        // The action is matched exactly; only this one carries the characteristic bytes, and any
        // other action is logged and broadcast with no extras.
        if (action.equals("ACTION_DATA_AVAILABLE")) {
            intent.putExtra("EXTRA_DATA", characteristic.getValue());
        } else {
            Log.d("HS102_LOG", "Action: " + String.valueOf(action));
        }
        service.sendBroadcast(intent);
    }
}

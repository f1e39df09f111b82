package app.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import app.dispatch.DispatchRunnable;

/**
 * The BLE scan of the panel list: each device seen is handed to the list on the UI thread.
 */
public final class DeviceScanCallback implements BluetoothAdapter.LeScanCallback {
    public final HostFragment host;

    public DeviceScanCallback(HostFragment host) {
        this.host = host;
    }

    @Override
    public final void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        HostFragment.hostActivity.runOnUiThread(new DispatchRunnable(this, device, 13));
    }
}

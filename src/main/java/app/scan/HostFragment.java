/*
 * Puts the saved panels and the devices seen by a Bluetooth LE scan into one DeviceListAdapter.
 * setupViews builds the adapter and loads the saved rows. onResume starts a scan when the
 * conditions allow it, and onPause stops it. The scan callback passes each device to
 * onDeviceFound. A click on a row selects it, stops the scan and opens ControlActivity. The
 * scanning flag links the start and stop paths.
 */
package app.scan;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.PermissionChecker;

import app.core.AppSettings;
import app.core.BaseFragment;
import app.database.DatabaseManager;
import app.screens.ActionClickListener;
import app.screens.DeviceListAdapter;
import app.screens.FragmentRecord;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ScanActivity.ScanActivity;
import logging.Logger;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * The panel list of ScanActivity: the saved panels (reached over the internet) and the panels
 * found by a BLE scan while the screen shows. Picking one opens the session with it.
 */
public class HostFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    public static ScanActivity hostActivity;

    /** Hands a scanned QR code back to this list (kind 1). */
    public final FragmentRecord scanHandler = new FragmentRecord(1, this);
    /**
     * Null until setupViews runs, so listSavedPanels and onDeviceFound may only be called after
     * it.
     */
    public DeviceListAdapter adapter;
    /**
     * The same instance goes to startLeScan and stopLeScan, because stopLeScan only stops the scan
     * that was started with that callback.
     */
    public final DeviceScanCallback scanCallback = new DeviceScanCallback(this);
    /**
     * True only while a scan started here is running. stopScan checks it, so stopLeScan is never
     * called without a matching start.
     */
    public boolean scanning;

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_host, container, false);
    }

    @Override
    public final void setupViews() {
        this.adapter = new DeviceListAdapter(this);
        ListView list = requireActivity().findViewById(R.id.deviceList);
        list.setAdapter(this.adapter);
        list.setOnItemClickListener(this);
        requireActivity().findViewById(R.id.addByQrButton).setOnClickListener(new ActionClickListener(8, this));
        listSavedPanels();
    }

    @Override
    public final void onResume() {
        super.onResume();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Android 12 (S) and later need BLUETOOTH_SCAN to scan; earlier versions need fine
        // location instead. For example, on API 30 the check is for ACCESS_FINE_LOCATION.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Manifest.permission.BLUETOOTH_SCAN : Manifest.permission.ACCESS_FINE_LOCATION;
        // With no Bluetooth adapter, the adapter turned off, or the permission missing, no scan
        // starts and scanning keeps its old value.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()
                && PermissionChecker.checkSelfPermission(requireActivity(), permission) == PackageManager.PERMISSION_GRANTED) {
            this.scanning = bluetoothAdapter.startLeScan(this.scanCallback);
            requireActivity().findViewById(R.id.scanProgress).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stopping here keeps the scan from running while the screen is not shown, and it pairs
        // each onResume start with a stop.
        stopScan();
    }

    public final void stopScan() {
        if (this.scanning) {
            BluetoothAdapter.getDefaultAdapter().stopLeScan(this.scanCallback);
            this.scanning = false;
            requireActivity().findViewById(R.id.scanProgress).setVisibility(View.GONE);
        }
    }

    /** A panel seen by the BLE scan (on the UI thread). */
    public final void onDeviceFound(BluetoothDevice device) {
        String macId = device.getAddress();
        Logger.log("BLE found : " + macId);
        // The device id comes from the stored row with the same MAC. Mode 1 marks a Bluetooth LE
        // entry, and the BluetoothDevice is kept in it so the session can connect to it.
        this.adapter.updateDevice(new AppSettings(macId, (String) DatabaseManager.getInstance().getAlarmByMac(macId).get("DEVICE_ID"), 1, device));
    }

    /** Lists the saved panels again, e.g. after one was added by its QR code. */
    public final void listSavedPanels() {
        // Clearing the whole list also removes the entries from the scan. They come back only when
        // the callback reports them again.
        this.adapter.items.clear();
        LinkedList alarms = DatabaseManager.getInstance().getAllAlarms();
        for (int i = 0; i < alarms.size(); i++) {
            HashMap alarm = (HashMap) alarms.get(i);
            // Saved panels use mode 2 and carry no BluetoothDevice. Their MAC, id and BLE name are
            // read from the row's columns.
            AppSettings settings = new AppSettings((String) alarm.get("DEVICE_MAC_ID"), (String) alarm.get("DEVICE_ID"), 2, null);
            settings.bleName = (String) alarm.get("BLE_NAME");
            this.adapter.updateDevice(settings);
        }
        // A single refresh after the loop, rather than one for each row.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes adapter.items directly, so the list rows must stay in the same
        // order as items.
        AppSettings.select((AppSettings) this.adapter.items.get(position));
        // Stopped before the new activity starts. The later onPause then finds scanning false and
        // does nothing.
        stopScan();
        startActivity(new Intent(requireActivity(), ControlActivity.class));
        requireActivity().overridePendingTransition(R.anim.enter_activity_animation, R.anim.exit_activity_animation);
    }
}

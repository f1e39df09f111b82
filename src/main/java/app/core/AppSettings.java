package app.core;

import android.bluetooth.BluetoothDevice;

import app.database.DatabaseManager;

/**
 * One alarm panel as the panel list shows it (a saved panel or a BLE-found one), and, through the
 * statics, the panel the session is with.
 */
public class AppSettings {

    public static AppSettings current;

    public String macId;

    public String deviceId;

    /** Prefix of the app's id on the cloud server (reg_mob my_id = idPrefix + USER_ID). */
    public String idPrefix = "";

    /** 1 Bluetooth LE, 2 IP, 3 cloud. */
    public int connectionType;

    /** The scanned device; null for a panel known only from the store. */
    public BluetoothDevice device;
    /** The BLE name stored with a saved panel. */
    public String bleName = "SMARTLINE";

    public AppSettings(String macId, String deviceId, int connectionType, BluetoothDevice device) {
        this.macId = macId;
        setDeviceId(deviceId);
        this.connectionType = connectionType;
        this.device = device;
    }

    /** Makes this the panel of the session. */
    public static void select(AppSettings settings) {
        current = settings;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /** The found device's name, or the stored one; "SMARTLINE" when there is none. */
    public final String getBleName() {
        String name = device == null ? bleName : device.getName();
        return name == null || name.isEmpty() ? "SMARTLINE" : name;
    }

    /** The panel's software version as a number ("1.21" is 121), 0 when not known yet. */
    public final int getVersion() {
        return storedNumber("SOFTWARE_VERSION");
    }

    /** The panel's hardware type as a number ("1.10" is 110), 0 when not known yet. */
    public final int getModelCode() {
        return storedNumber("SOFTWARE_TYPE");
    }

    private int storedNumber(String column) {
        String value = (String) DatabaseManager.getInstance().getAlarmById(deviceId).get(column);
        String digits = value == null ? "" : value.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}

package app.core;

import android.bluetooth.BluetoothDevice;

import app.database.DatabaseManager;

/**
 * One alarm panel as the panel list shows it (a saved panel or a BLE-found one), and, through the
 * statics, the panel the session is with. The code reads the ids under several names: deviceId
 * (also compId, primaryId, deviceKey, deviceName, senderId) and macId (also macAddress,
 * deviceMacId, userKey, secondaryId); setDeviceId keeps the id's names equal.
 */
public class AppSettings {

    public static AppSettings current;
    public static AppSettings instance;

    public String macId;
    public String macAddress;
    public String deviceMacId;
    public String userKey;
    public String secondaryId;

    public String deviceId;
    public String compId;
    public String primaryId;
    public String deviceKey;
    public String deviceName;
    public String senderId;

    /** Prefix of the app's id on the cloud server (reg_mob my_id = idPrefix + USER_ID). */
    public String idPrefix = "";

    /** 1 Bluetooth LE, 2 IP, 3 cloud. */
    public int connectionType;

    /** The scanned device; null for a panel known only from the store. */
    public BluetoothDevice device;
    public BluetoothDevice bleDevice;
    /** The BLE name stored with a saved panel. */
    public String bleName = "SMARTLINE";

    public AppSettings(String macId, String deviceId, int connectionType, BluetoothDevice device) {
        this.macId = macId;
        this.macAddress = macId;
        this.deviceMacId = macId;
        this.userKey = macId;
        this.secondaryId = macId;
        setDeviceId(deviceId);
        this.connectionType = connectionType;
        this.device = device;
        this.bleDevice = device;
    }

    /** Makes this the panel of the session. */
    public static void select(AppSettings settings) {
        current = settings;
        instance = settings;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        this.compId = deviceId;
        this.primaryId = deviceId;
        this.deviceKey = deviceId;
        this.deviceName = deviceId;
        this.senderId = deviceId;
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

    public final int getVersionCode() {
        return getVersion();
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

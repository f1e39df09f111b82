package app.model;

// app.model.DeviceCredentials: who the app is to the panel. key = user id + user password, deviceId = DEVICE_ID.
public class DeviceCredentials {
    public final String key;
    public final String deviceId;

    public DeviceCredentials(String key, String deviceId) {
        this.key = key;
        this.deviceId = deviceId;
    }
}

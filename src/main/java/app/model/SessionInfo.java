package app.model;

// Another name the code gives DeviceCredentials.
public class SessionInfo extends DeviceCredentials {

    public SessionInfo(String key, String deviceId) {
        super(key, deviceId);
    }
}

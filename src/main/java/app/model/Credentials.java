package app.model;

// Another name the code gives DeviceCredentials.
public class Credentials extends DeviceCredentials {

    public Credentials(String key, String deviceId) {
        super(key, deviceId);
    }
}

package googleapi;

import com.google.android.gms.common.ConnectionResult;

// Stands in for shrunk library code (play-services-base GoogleApiManager's client connection) that unused cases of
// app.dispatch name.
public class ApiConnection {
    public void onConnectionFailed(ConnectionResult result, Exception exception) {
    }

    public void onSuspended(int cause) {
    }
}

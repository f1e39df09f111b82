package googleapi;

import connection.ConnectionStatus;

// Stands in for shrunk library code (play-services-base GoogleApiManager's client connection) that unused cases of
// app.dispatch name.
public class ApiConnection {
    public void onConnectionFailed(ConnectionStatus status, Exception exception) {
    }

    public void onSuspended(int cause) {
    }
}

package connection;

// Stands in for shrunk library code (play-services-basement ConnectionResult) that an unused case of
// app.dispatch.DispatchRunnable names.
public class ConnectionStatus {
    public int errorCode;

    public ConnectionStatus(int errorCode) {
    }
}

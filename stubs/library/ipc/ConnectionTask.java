package ipc;

// Stands in for shrunk library code (play-services-cloud-messaging connection runnable) that an unused case of
// app.dispatch.DispatchRunnable names.
public class ConnectionTask implements Runnable {
    public ConnectionTask(IpcConnection connection, int kind) {
    }

    @Override
    public void run() {
    }
}

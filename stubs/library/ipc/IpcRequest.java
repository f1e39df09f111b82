package ipc;

// Stands in for shrunk library code (play-services-cloud-messaging request) that an unused case of
// app.dispatch.DispatchRunnable names.
public class IpcRequest {
    public int requestId;

    public void fail(Exception exception) {
    }
}

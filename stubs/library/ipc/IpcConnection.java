package ipc;

import android.util.SparseArray;

import binder.IpcMessenger;

// Stands in for shrunk library code (play-services-cloud-messaging MessengerIpcClient's connection) that unused cases of
// app.dispatch.DispatchRunnable name.
public class IpcConnection {
    public IpcMessenger messenger;
    public int state;
    public Client client;
    public SparseArray requests;

    public void fail(String message) {
    }

    public void unbindIfIdle() {
    }

    public static class Client {
        public Object executor;
    }
}

package binder;

import android.os.IBinder;
import android.os.RemoteException;

// Stands in for shrunk library code (play-services-cloud-messaging messenger wrapper) that an unused case of
// app.dispatch.DispatchRunnable names.
public class IpcMessenger {
    public IpcMessenger(IBinder binder) throws RemoteException {
    }
}

package app.dispatch;

// Stands in for shrunk library code (androidx.core Consumer) that an unused case of DispatchRunnable names.
public interface ValueReceiver {
    void receive(Object value);
}

package app.messaging;

// Stands in for shrunk library code (play-services-cloud-messaging MessengerIpcClient's request exception; not a screen)
// that an unused case of app.dispatch.DispatchRunnable names.
public class PhoneCallFragment extends Exception {
    public PhoneCallFragment(String message, Throwable cause) {
        super(message, cause);
    }
}

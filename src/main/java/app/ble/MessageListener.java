/*
 * A keyed receiver of session messages with optional start and stop hooks, driven by
 * SessionManager.
 */
package app.ble;

// app.ble.MessageListener

public abstract class MessageListener {

    public final String key;

    public MessageListener(String key) {
        this.key = key;
    }

    public void onStart() {}

    public abstract void onMessage(String message);

    public void onStop() {}
}

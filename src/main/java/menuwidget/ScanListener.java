package menuwidget;

// menuwidget.ScanListener: the listener of a server link (MainConnectionManager.controller), told of each
// message that arrives and of the link closing.
public interface ScanListener {
    void onMessage(String result);

    void onDisconnected();
}

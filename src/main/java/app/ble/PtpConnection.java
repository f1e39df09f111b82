package app.ble;

import java.io.IOException;
import java.net.Socket;

/**
 * State for one plain-socket session. resendPending, waitCount, retryCount and lastMessage are driven
 * by the default-mode loop in ConnectionTask.
 */
public final class PtpConnection {
    public boolean active;
    public boolean resendPending;
    public int waitCount;
    public int retryCount;
    public ConnectionTask task;
    public String lastMessage;
    public String host;
    public int port;
    public Socket socket;
    public boolean connected;

    public final void close() {
        this.active = false;
        // The socket is closed only when a task is set and the socket has connected. Otherwise
        // only active is cleared.
        if (this.task != null && this.socket != null && this.socket.isConnected()) {
            try {
                this.socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}

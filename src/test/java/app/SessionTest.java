package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.ble.SessionManager;

/** Job 7: a session with a panel over TCP: a command leaves, the reply reaches the open screen. */
public class SessionTest extends SessionHarness {

    @Test
    public void tcpSessionSendsAndReceives() {
        storePanel();
        openSession(2);
        await("connected", () -> SessionManager.getInstance().socketClient.active);
        awaitCommand(87);
    }
}

package app.util;

import app.ble.MainConnectionManager;
import app.ble.SessionManager;
import app.screens.DeviceMessageHandler;
import app.screens.DeviceReplyHandler;
import app.screens.SmartLineFragment;

/**
 * The app's delayed jobs, picked by id:
 * 13 closes a server connection off the UI thread (MainConnectionManager.disconnect);
 * 16 sends the first firmware chunk once the panel is in update mode;
 * 17 and 19 leave the learn screen after a remote controller / wireless zone is learned;
 * 18 leaves the session after the panel was deleted.
 */
public final class DelayedTask implements Runnable {
    public final int id;
    public final Object target;

    public DelayedTask(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.id) {
            case 13: {
                MainConnectionManager manager = (MainConnectionManager) this.target;
                manager.connected = false;
                MainConnectionManager.closeAll(manager);
                return;
            }
            case 16:
                ((SmartLineFragment) ((DeviceReplyHandler) this.target).screen).sendChunk(0);
                return;
            case 17:
                ((DeviceReplyHandler) this.target).screen.goBack();
                return;
            case 19:
                ((DeviceMessageHandler) this.target).target.goBack();
                return;
            default:
                SessionManager.getInstance().leaveControl();
                return;
        }
    }
}

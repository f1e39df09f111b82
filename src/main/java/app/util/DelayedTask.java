package app.util;

import app.ble.MainConnectionManager;
import app.ble.SessionManager;
import logging.Logger;
import app.screens.DeviceMessageHandler;
import app.screens.DeviceReplyHandler;
import app.screens.SmartLineFragment;

/**
 * The app's delayed jobs, picked by id:
 * 2 closes the wait dialog that the notification setup opened, since no panel reply comes to close it;
 * 13 closes the server connection off the UI thread (MainConnectionManager.disconnect);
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
            case 2:
                CommandUtil.hideProgress();
                return;
            case 13:
                // The connect task sees the socket closed and reports REMOTE_DISC, which ends the session.
                try {
                    ((MainConnectionManager) this.target).socket.close();
                } catch (Exception e) {
                    Logger.log("Disconnect " + e.getMessage());
                }
                return;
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

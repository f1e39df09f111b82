package handlers;

import android.os.Handler;
import android.os.Message;

// Stands in for shrunk library code (material SnackbarManager's Handler.Callback) that app.menu.ActionHandler's
// unused constructor names; nothing runs it.
public class HandlerCallback implements Handler.Callback {
    public HandlerCallback(int kind, Object target) {
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
}

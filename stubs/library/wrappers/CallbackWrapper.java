package wrappers;

import actionmode.BaseActionMode;
import menuview.MenuBuilder;

// Stands in for shrunk library code (appcompat's ActionMode.Callback wrapper) that the unused app.menu.ActionModeImpl names.
public class CallbackWrapper {
    public Object delegate;

    public void onDestroy(BaseActionMode mode) {
    }

    public boolean onPrepare(BaseActionMode mode, MenuBuilder menu) {
        return false;
    }
}

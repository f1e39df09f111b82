package wrappers;

import actionmode.BaseActionMode;
import menuview.MenuBuilder;

// Stands in for shrunk library code (appcompat's ActionMode.Callback wrapper) that the unused app.menu.ActionModeImpl names.
public class CallbackWrapper {
    public Object wrapped;

    public void onDestroyActionMode(BaseActionMode mode) {
    }

    public boolean onPrepareActionMode(BaseActionMode mode, MenuBuilder menu) {
        return false;
    }
}

package app.messaging;

import android.view.MenuItem;

import actionmode.BaseActionMode;

// Stands in for shrunk library code (appcompat ActionMode.Callback) that the unused app.menu.ActionModeImpl names.
public interface ActionModeCallback {
    boolean onActionItemClicked(BaseActionMode mode, MenuItem item);
}

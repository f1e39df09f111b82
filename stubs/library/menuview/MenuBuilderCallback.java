package menuview;

import android.view.MenuItem;

// Stands in for shrunk library code (appcompat MenuBuilder.Callback) that unused code in app.menu names.
public interface MenuBuilderCallback {
    void onMenuModeChange(MenuBuilder menu);

    boolean onMenuItemSelected(MenuBuilder menu, MenuItem item);
}

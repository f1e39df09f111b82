package lifecycle;

import menuview.MenuBuilder;
import menuview.MenuOptions;

// Stands in for shrunk library code (appcompat MenuItemHoverListener) that unused code in app.menu.ActionHandler names.
public interface LifecycleListener {
    void scheduleSubmenuOpen(MenuBuilder menu, MenuOptions item);

    void cancelSubmenuOpen(MenuBuilder menu, MenuOptions item);

    void onSelectionCleared();
}

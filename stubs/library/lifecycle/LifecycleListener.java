package lifecycle;

import menuview.MenuBuilder;
import menuview.MenuOptions;

// Stands in for shrunk library code (appcompat MenuItemHoverListener) that unused code in app.menu.ActionHandler names.
public interface LifecycleListener {
    void onItemHoverEnter(MenuBuilder menu, MenuOptions item);

    void onItemHoverExit(MenuBuilder menu, MenuOptions item);

    void onSelectionCleared();
}

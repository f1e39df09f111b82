package menuview;

// Stands in for shrunk library code (appcompat CascadingMenuPopup's submenu-open runnable) that unused code in
// app.menu.ActionHandler names.
public class OpenSubmenuRunnable implements Runnable {
    public OpenSubmenuRunnable(Object listener, MenuEntry next, MenuOptions item, MenuBuilder menu) {
    }

    @Override
    public void run() {
    }
}

package menuview;

// Stands in for shrunk library code (appcompat MenuPresenter.Callback) that unused code in app.menu.ActionHandler names.
public interface MenuPresenterCallback {
    void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

    boolean onOpenSubMenu(MenuBuilder menu);
}

package menuwidget;

import menuview.MenuBuilder;
import menuview.MenuPresenterCallback;

// Stands in for shrunk library code (appcompat ActionMenuPresenter) that unused code in app.menu.ActionHandler names.
public class ActionMenuPresenter {
    public MenuPresenterCallback callback;
    public MenuBuilder menu;
    public int openSubMenuId;
}

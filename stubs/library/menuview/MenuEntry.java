package menuview;

// Stands in for shrunk library code (appcompat CascadingMenuPopup.CascadingMenuInfo) that unused code in
// app.menu.ActionHandler names.
public class MenuEntry {
    public MenuBuilder menu;
}

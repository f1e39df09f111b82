package menuview;

// Stands in for shrunk library code (appcompat MenuItemImpl) that unused code in app.menu.ActionHandler names.
public class MenuOptions {
}

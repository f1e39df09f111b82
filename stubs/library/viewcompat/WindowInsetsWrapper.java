package viewcompat;

// Stands in for shrunk library code (androidx.core WindowInsetsCompat) that unused code in app.menu.ActionHandler names.
public class WindowInsetsWrapper {
    public InsetsImpl impl;

    public int getTopInset() {
        return 0;
    }
}

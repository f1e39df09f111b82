package viewcompat;

// Stands in for shrunk library code (androidx.core WindowInsetsCompat.Impl) that unused code in app.menu.ActionHandler names.
public class InsetsImpl {
    public boolean isConsumed() {
        return false;
    }
}

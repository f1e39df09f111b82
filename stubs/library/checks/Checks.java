package checks;

// Stands in for shrunk library code (androidx.core Preconditions) that an unused constructor of app.dispatch.TaskRunnable
// names.
public class Checks {
    public static void notNull(Object value, String message) {
    }
}

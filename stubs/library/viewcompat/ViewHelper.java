package viewcompat;

import java.util.WeakHashMap;

// Stands in for shrunk library code (androidx.core ViewCompat) that unused code in app.menu.ActionHandler names.
public class ViewHelper {
    public static WeakHashMap viewMap;
}

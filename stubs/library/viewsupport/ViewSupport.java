package viewsupport;

import java.util.WeakHashMap;

// Stands in for shrunk library code (androidx.core ViewCompat) that the unused app.dispatch.MultiComparator names.
public class ViewSupport {
    public static WeakHashMap viewMap;
}

package viewsupport;

import android.view.View;

// Stands in for shrunk library code (androidx.core ViewCompat) that the unused app.dispatch.MultiComparator names.
public class ViewElevationSupport {
    public static float getZ(View view) {
        return 0;
    }
}

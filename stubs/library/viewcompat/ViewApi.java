package viewcompat;

import android.view.View;

// Stands in for shrunk library code (androidx.core ViewCompat) that unused code in app.menu.ActionHandler names.
public class ViewApi {
    public static boolean fitsSystemWindows(View view) {
        return false;
    }
}

package viewcompat;

import android.view.View;

// Stands in for shrunk library code (androidx.core OnApplyWindowInsetsListener) that unused code in app.menu.ActionHandler
// names.
public interface InsetsListener {
    WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper insets);
}

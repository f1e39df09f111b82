package endicon;

import android.text.TextWatcher;

// Stands in for shrunk library code (material ClearTextEndIconDelegate) that an unused case of app.dispatch.DispatchRunnable
// names.
public class TextDelegate {
    public TextWatcher textWatcher;

    public void refresh(boolean animate) {
    }
}

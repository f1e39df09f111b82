package endicon;

import android.text.TextWatcher;

// Stands in for shrunk library code (material DropdownMenuEndIconDelegate) that unused cases of app.dispatch.DispatchRunnable
// name.
public class DropdownDelegate {
    public TextWatcher textWatcher;
    public boolean popupShowing;

    public void onPopupShowingChanged(boolean showing) {
    }
}

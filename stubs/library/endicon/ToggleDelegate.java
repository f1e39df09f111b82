package endicon;

import android.text.TextWatcher;

// Stands in for shrunk library code (material PasswordToggleEndIconDelegate) that an unused case of
// app.dispatch.DispatchRunnable names.
public class ToggleDelegate {
    public TextWatcher textWatcher;
}

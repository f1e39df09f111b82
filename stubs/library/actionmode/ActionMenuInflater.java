package actionmode;

import android.content.Context;
import android.view.MenuInflater;

// Stands in for shrunk library code (appcompat SupportMenuInflater) that the unused app.menu.ActionModeImpl names.
public class ActionMenuInflater extends MenuInflater {
    public ActionMenuInflater(Context context) {
        super(context);
    }
}

package menuview;

import android.os.Handler;

import java.util.List;

// Stands in for shrunk library code (appcompat CascadingMenuPopup) that unused code in app.menu.ActionHandler names.
public class SubmenuController {
    public Handler handler;
    public List entries;
}

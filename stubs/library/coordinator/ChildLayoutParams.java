package coordinator;

import android.view.ViewGroup;

// Stands in for shrunk library code (CoordinatorLayout.LayoutParams) that unused code in app.menu.ActionHandler names.
public class ChildLayoutParams extends ViewGroup.LayoutParams {
    public Object behavior;

    public ChildLayoutParams() {
        super(0, 0);
    }
}

package menuview;

import android.content.Context;

// Stands in for shrunk library code (appcompat MenuBuilder) that unused code in app.menu names.
public class MenuBuilder {
    public int defaultShowAsAction;
    public MenuBuilderCallback callback;

    public MenuBuilder(Context context) {
    }

    public void stopDispatchingItemsChanged() {
    }

    public void startDispatchingItemsChanged() {
    }
}

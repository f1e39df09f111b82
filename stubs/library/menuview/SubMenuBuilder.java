package menuview;

import android.content.Context;

// Stands in for shrunk library code (appcompat SubMenuBuilder) that unused code in app.menu.ActionHandler names.
public class SubMenuBuilder extends MenuBuilder {
    public PopupHelper popupHelper;
    public Item item;

    public SubMenuBuilder(Context context) {
        super(context);
    }

    public static class PopupHelper {
        public Popup getPopup() {
            return null;
        }
    }

    public static class Popup {
        public void setShowing(boolean showing) {
        }
    }

    public static class Item {
        public int id;
    }
}

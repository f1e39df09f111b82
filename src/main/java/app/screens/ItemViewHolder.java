package app.screens;

import android.widget.TextView;

public final class ItemViewHolder {
    public TextView stateText;
    public TextView nameText;
    public TextView detailText;

    public ItemViewHolder() {
        super();
    }
}

/*
 * Plain holder for three TextViews of one list row.
 */
package app.screens;

import android.widget.TextView;

public final class ItemViewHolder {
    public TextView typeView;
    public TextView labelView;
    public TextView dateView;

    public ItemViewHolder() {
        super();
    }
}

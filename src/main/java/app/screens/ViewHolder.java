/*
 * Holds four TextView references for one list row; all start null.
 */
package app.screens;

import android.widget.TextView;

public final class ViewHolder {
    public TextView titleView;
    public TextView subtitleView;

    public TextView statusView;
    public TextView checkView;
}

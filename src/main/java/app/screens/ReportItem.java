/*
 * Plain holder for one report entry: data text, numeric type, Context.
 */
package app.screens;

import android.content.Context;

public final class ReportItem {
    public String data;
    public int type;
    public Context context;
}

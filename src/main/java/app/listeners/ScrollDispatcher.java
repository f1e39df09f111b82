package app.listeners;

import android.view.View;
import android.widget.AbsListView;

import app.ble.SessionManager;
import app.screens.ReportFragment;
import app.util.CommandUtil;

/**
 * Event log list of ReportFragment (id 1): reaching the end of the list asks for the next page of
 * four entries, once for each list length.
 */
public final class ScrollDispatcher implements AbsListView.OnScrollListener {
    public final int id;
    public final ReportFragment fragment;
    public int requestedAt = -1;

    public ScrollDispatcher(int id, ReportFragment fragment) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount == 0 || firstVisibleItem + visibleItemCount < totalItemCount || totalItemCount == this.requestedAt) {
            return;
        }
        this.requestedAt = totalItemCount;
        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(String.format("%02x", this.fragment.offset), 4));
        this.fragment.offset += 4;
        this.fragment.progressBar.setVisibility(View.VISIBLE);
    }
}

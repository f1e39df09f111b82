/*
 * A listener on the ScheduleFragment2 mode spinner. Any selection makes the fragment's
 * levelSpinner visible, and losing the selection hides it again. The selected position does not
 * matter.
 */
package app.widget;

import android.view.View;
import android.widget.AdapterView;

import app.screens.ScheduleFragment2;

/**
 * Mode spinner of ScheduleFragment2 (id 2): once a mode is chosen its level spinner is shown.
 */
public final class SelectionListener implements AdapterView.OnItemSelectedListener {
    public final int id;
    public final ScheduleFragment2 fragment;

    public SelectionListener(int id, ScheduleFragment2 fragment) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
        this.fragment.levelSpinner.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        this.fragment.levelSpinner.setVisibility(View.GONE);
    }
}

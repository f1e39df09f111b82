package app.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.core.BaseFragment;

/**
 * A page of the app settings that AppSettingsActivity's back navigation knows; no page opens it.
 */
public class AutoArmFragment extends BaseFragment {
    public static boolean active;

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        return new LinearLayout(inflater.getContext());
    }

    @Override
    public final void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        active = false;
    }
}

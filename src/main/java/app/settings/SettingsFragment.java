/*
 * The settings start page: a single button that replaces this page in R.id.mainFragment with
 * SettingsMainFragment. The static active flag tells whether the page is in the resumed state.
 */
package app.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import app.core.BaseFragment;
import hs102.desi.com.hs102_remotecontrol.R;

/**
 * The first page of the app settings: the list of setting pages.
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onResume and cleared in onPause, so it is true only while this page is resumed.
     */
    public static boolean active;

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        Button passwordButton = new Button(inflater.getContext());
        passwordButton.setText("Uygulama \u015eifresi");
        passwordButton.setOnClickListener(this);
        layout.addView(passwordButton);
        return layout;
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

    @Override
    public final void onClick(View v) {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        // Nothing is added to the back stack. The system back button therefore does not undo this
        // replace; going back is left to the activity.
        transaction.replace(R.id.mainFragment, new SettingsMainFragment());
        transaction.commit();
    }
}

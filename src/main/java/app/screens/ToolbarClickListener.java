package app.screens;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;

/**
 * id 0 goes back, and any other value swaps in MonitoringFragment with the panic button hidden.
 */
public final class ToolbarClickListener implements View.OnClickListener {
    private final ControlActivity activity;
    private final int id;

    public ToolbarClickListener(ControlActivity activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 0: {
                this.activity.onBackPressed();
                return;
            }
            default: {
                activity.panicButton.setVisibility(View.GONE);
                FragmentManager manager = activity.getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                // currentFragment is assigned in the same expression, so it already points at the
                // new MonitoringFragment.
                transaction.replace(R.id.mainFragment, ControlActivity.currentFragment = new MonitoringFragment());
                transaction.commit();
                return;
            }
        }
    }
}

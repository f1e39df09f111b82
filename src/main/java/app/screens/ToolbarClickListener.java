package app.screens;

import android.view.View;

import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;

/**
 * toolTip holds the activity. sq 0 goes back, and any other value swaps in LoadingFragment with
 * the header hidden.
 */
public final class ToolbarClickListener implements View.OnClickListener {
    private final ControlActivity toolTip;
    private final int sq;

    public ToolbarClickListener(ControlActivity controlActivity, int i) {
        this.sq = i;
        this.toolTip = controlActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.sq) {
            case 0: {
                this.toolTip.onBackPressed();
                return;
            }
            default: {
                ControlActivity activity = this.toolTip;
                activity.headerView.setVisibility(View.GONE);
                androidx.fragment.app.FragmentManager manager = activity.getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = manager.beginTransaction();
                // currentFragment is assigned in the same expression, so it already points at the
                // new LoadingFragment.
                transaction.replace(R.id.mainFragment, ControlActivity.currentFragment = new MonitoringFragment());
                transaction.commit();
                return;
            }
        }
    }
}

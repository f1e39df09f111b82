package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.core.BaseFragment;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;

/**
 * Menu with two rows. Row 11 opens the schedule list with firstLoad set, and row 12 opens
 * PinFragment.
 */
public class ControlMenuFragment extends BaseFragment {
    @Override
    public final void onBack() {
        // Back leaves this menu through the activity rather than opening a fixed screen.
        ControlActivity.instance.goBack();
    }

    @Override
    public final void p() {
        this.D = true;
        this.U = true;
        ((LinearLayout) f().findViewById(2131296741)).setOnClickListener(new NavClickListener(11));
        ((LinearLayout) f().findViewById(2131296722)).setOnClickListener(new NavClickListener(12));
    }

    @Override
    public final View t(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(2131492954, viewGroup, false);
    }
}

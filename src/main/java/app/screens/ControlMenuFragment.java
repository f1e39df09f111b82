/*
 * A static menu screen. setupViews only marks it ready and attaches a NavClickListener to each of
 * its two rows. Back navigation defers to ControlActivity.instance, so this screen sends no
 * commands and keeps no state.
 */
package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.BaseFragment;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import hs102.desi.com.hs102_remotecontrol.R;

/**
 * Menu with two rows. Row 11 opens the user list with firstLoad set, and row 12 opens
 * PinFragment.
 */
public class ControlMenuFragment extends BaseFragment {
    @Override
    public final void goBack() {
        ControlActivity.instance.goBack();
    }

    @Override
    public final void setupViews() {
        this.ready = true;
        requireActivity().findViewById(R.id.users_list_row).setOnClickListener(new NavClickListener(11));
        requireActivity().findViewById(R.id.users_add_row).setOnClickListener(new NavClickListener(12));
    }

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.fragment_users_menu, viewGroup, false);
    }
}

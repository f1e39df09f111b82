package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import app.core.BaseFragment;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;

/**
 * Rename screen for a zone. The caller must set zone, and it is handed back to ZoneDetailFragment
 * when the screen is left.
 */
public class ZoneEditFragment extends BaseFragment {
    public EditText nameInput;
    public DeviceNamer zone;

    @Override
    public final void C() {
        this.D = true;
    }

    @Override
    public final View t(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // This layout, including its input and button ids, is shared with ValueEditFragment. Only
        // the ActionClickListener mode differs.
        return layoutInflater.inflate(2131492932, viewGroup, false);
    }

    @Override
    public final void onSelected() {
        ZoneDetailFragment fragment = new ZoneDetailFragment();
        fragment.zone = this.zone;
        ControlActivity.instance.switchFragment(fragment, true);
    }

    @Override
    public final void p() {
        this.D = true;
        this.U = true;
        this.nameInput = (EditText) f().findViewById(2131296547);
        ((Button) f().findViewById(2131296372)).setOnClickListener(new ActionClickListener(3, this));
    }
}

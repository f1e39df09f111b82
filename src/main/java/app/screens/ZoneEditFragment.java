/*
 * Name edit screen for a wired zone, sharing the fragment_name_edit layout with ValueEditFragment.
 * Its save button goes to ActionClickListener code 3. zone is carried through so goBack can
 * rebuild ZoneDetailFragment with the same zone object.
 */
package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.core.BaseFragment;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import hs102.desi.com.hs102_remotecontrol.R;

public class ZoneEditFragment extends BaseFragment {
    public EditText nameInput;
    /**
     * Set by ZoneActionListener before switching here; goBack passes it on unchanged.
     */
    public DeviceNamer zone;

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.fragment_name_edit, viewGroup, false);
    }

    @Override
    public final void goBack() {
        ZoneDetailFragment fragment = new ZoneDetailFragment();
        fragment.zone = this.zone;
        ControlActivity.instance.switchFragment(fragment, true);
    }

    @Override
    public final void setupViews() {
        this.ready = true;
        this.nameInput = requireActivity().findViewById(R.id.name_input);
        requireActivity().findViewById(R.id.save_name_button).setOnClickListener(new ActionClickListener(3, this));
    }
}

/*
 * Name edit screen for an RF zone, sharing the fragment_name_edit layout with ZoneEditFragment.
 * Its save button goes to ActionClickListener code 4, where ZoneEditFragment uses code 3. Nothing
 * is loaded or registered with SessionManager here.
 */
package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.core.BaseFragment;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import hs102.desi.com.hs102_remotecontrol.R;

/**
 * Renames an RF zone. On leaving, zoneId and zoneNumber go back to ConfigFragment3, so whoever opens
 * this screen must set both.
 */
public class ValueEditFragment extends BaseFragment {
    public String zoneId;
    public String zoneNumber;
    public EditText nameInput;

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.fragment_name_edit, viewGroup, false);
    }

    @Override
    public final void goBack() {
        // A fresh ConfigFragment3 is built and given the same two ids, instead of reusing an
        // earlier instance.
        ConfigFragment3 fragment = new ConfigFragment3();
        fragment.zoneId = this.zoneId;
        fragment.zoneNumber = this.zoneNumber;
        ControlActivity.instance.switchFragment(fragment, true);
    }

    @Override
    public final void setupViews() {
        this.ready = true;
        this.nameInput = requireActivity().findViewById(R.id.name_input);
        requireActivity().findViewById(R.id.save_name_button).setOnClickListener(new ActionClickListener(4, this));
    }
}

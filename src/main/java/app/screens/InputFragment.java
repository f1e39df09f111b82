package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import app.listeners.ButtonClickListener;
import app.ble.SessionManager;
import app.core.BaseFragment;
import hs102.desi.com.hs102_remotecontrol.R;

public class InputFragment extends BaseFragment {
    public EditText nameInput;

    /**
     * Registers a DeviceReplyHandler on every setupViews() call. The views are then found through the
     * activity, so they must already exist there when this runs.
     */
    @Override
    public final void setupViews() {
        this.ready = true;
        SessionManager.getInstance().addListener(new DeviceReplyHandler(this));
        nameInput = requireActivity().findViewById(R.id.name_input);
        Button saveButton = requireActivity().findViewById(R.id.save_name_button);

        saveButton.setOnClickListener(new ButtonClickListener(15, this));
    }

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.fragment_name_edit, viewGroup, false);
    }
}

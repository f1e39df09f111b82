package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import app.ble.SessionManager;
import app.core.BaseFragment;

public class InputFragment extends BaseFragment {
    public EditText editText;

    /**
     * Registers a DeviceReplyHandler on every setupViews() call. The views are then found through the
     * activity, so they must already exist there when this runs.
     */
    @Override
    public final void setupViews() {
        this.ready = true;
        SessionManager sessionManager = SessionManager.getInstance();
        DeviceReplyHandler InputStateListener = new DeviceReplyHandler(this);
        SessionManager.addListener(InputStateListener);
        editText = (EditText) requireActivity().findViewById(2131296547);
        Button button = (Button) requireActivity().findViewById(2131296372);

        button.setOnClickListener(new com.google.android.material.datepicker.i_2(15, this));
    }

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(2131492932, viewGroup, false);
    }
}

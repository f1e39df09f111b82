/*
 * Keypad user list screen: setupViews registers a DeviceReplyHandler, builds an ItemAdapter with
 * an empty item list and the system layout inflater, and sends row clicks through
 * ItemClickListener action 3. It lists the eight keypad slots only when the firmware version is
 * above 105. Otherwise it shows the unsupported-command message and leaves the list empty. goBack
 * returns to the menu fragment.
 */
package app.screens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.ble.SessionManager;
import app.core.AppSettings;
import app.core.BaseFragment;
import app.listeners.ItemClickListener;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ScanActivity.ScanActivity;

import java.util.ArrayList;

public class OptionListFragment extends BaseFragment {
    public ListView listView;
    public ItemAdapter adapter;

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_options, container, false);
    }

    @Override
    public final void setupViews() {
        ready = true;

        SessionManager.getInstance().addListener(new DeviceReplyHandler(this));

        listView = requireActivity().findViewById(R.id.optionList);

        Context context = requireActivity();
        adapter = new ItemAdapter(0);
        // The inflater and item list are set on the adapter directly, before it is attached to the
        // list.
        adapter.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adapter.items = new ArrayList<>();

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener(3, this));

        // Keypad users are only supported by newer firmware
        if (AppSettings.current.getVersion() > 105) {
            // Slots 0 to 7, eight in all; slot 0 is labelled as the master user by KeypadUserData.
            // Each starts with an empty PIN.
            adapter.addKeypadUser(new KeypadUserData(0));
            adapter.addKeypadUser(new KeypadUserData(1));
            adapter.addKeypadUser(new KeypadUserData(2));
            adapter.addKeypadUser(new KeypadUserData(3));
            adapter.addKeypadUser(new KeypadUserData(4));
            adapter.addKeypadUser(new KeypadUserData(5));
            adapter.addKeypadUser(new KeypadUserData(6));
            adapter.addKeypadUser(new KeypadUserData(7));
        } else {
            CommandUtil.showMessage(requireActivity(), ScanActivity.appContext.getString(R.string.unsupport_cmd));
        }
    }

    @Override
    public final void goBack() {
        ControlActivity.instance.showMenuFragment();
    }

}

package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.core.AppSettings;
import app.core.BaseFragment;
import app.ble.SessionManager;
import app.database.DatabaseManager;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;

/**
 * Screen for one wireless zone: eight bit switches, a name label, and edit and delete actions.
 */
public class ConfigFragment3 extends BaseFragment {

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.config_layout_3, container, false);
    }

    public boolean zoneDeleted = false;
    /**
     * The caller must set zoneId and zoneNumber before setupViews, because zoneId feeds the label
     * lookup and request 8.
     */
    public String zoneId;
    public String zoneNumber;

    public Switch bit0Switch;
    public Switch bit1Switch;
    public Switch bit2Switch;
    public Switch bit3Switch;
    public Switch bit4Switch;
    public Switch bit5Switch;
    public Switch bit6Switch;
    public Switch bit7Switch;

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void goBack() {
        DeviceListFragment3 fragment = new DeviceListFragment3();
        // The list screen's firstLoad takes the value of zoneDeleted, which starts false.
        fragment.firstLoad = zoneDeleted;
        ControlActivity.instance.switchFragment(fragment, true);
    }

    @Override
    public final void setupViews() {
        super.setupViews();
        // Get switch elements
        bit0Switch = requireActivity().findViewById(R.id.bit_0);
        bit1Switch = requireActivity().findViewById(R.id.bit_1);
        bit2Switch = requireActivity().findViewById(R.id.bit_2);
        bit3Switch = requireActivity().findViewById(R.id.bit_3);
        bit4Switch = requireActivity().findViewById(R.id.bit_4);
        bit5Switch = requireActivity().findViewById(R.id.bit_5);
        bit6Switch = requireActivity().findViewById(R.id.bit_6);
        bit7Switch = requireActivity().findViewById(R.id.bit_7);

        // Initialize name label
        TextView nameText = requireActivity().findViewById(R.id.bit_text_info);
        // The label is looked up in the database by the current primary and secondary ids plus
        // zoneId.
        nameText.setText(DatabaseManager.getInstance().getRfZoneTag(AppSettings.current.deviceId,AppSettings.current.macId,zoneId));


        // Listener ids: 0 sends, 1 edits, 2 deletes.
        Button sendButton = requireActivity().findViewById(R.id.action_send);
        sendButton.setOnClickListener(new ConfigClickListener2(this,0));

        LinearLayout nameRow = requireActivity().findViewById(R.id.smartline_text);
        nameRow.setOnClickListener(new ConfigClickListener2(this,1));

        Button deleteButton = requireActivity().findViewById(R.id.action_delete);
        deleteButton.setOnClickListener(new ConfigClickListener2(this,2));

        ready = true;

        // The handler is registered before request 8 is sent.
        SessionManager.getInstance().addListener(new DeviceMessageHandler(this));

        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(zoneId,8));

        CommandUtil.showProgress(requireActivity());
    }
}

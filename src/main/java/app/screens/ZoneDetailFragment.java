/*
 * Wired zone settings screen for the DeviceNamer held in zone. setupViews registers a
 * DeviceMessageHandler, finds the name row and eight switches, and gives every switch the one
 * shared bitListener. It sets each switch from bits 0 to 7 of zone.flags and shows
 * zone.getDisplayName. Save goes through ZoneActionListener mode 0 and a tap on the name row
 * through mode 1. goBack sets RemoteListFragment.firstLoad so the rebuilt list requests its data
 * again.
 */
package app.screens;

import app.util.BitUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.ble.SessionManager;
import app.core.BaseFragment;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import hs102.desi.com.hs102_remotecontrol.R;

/**
 * Shows one zone's name and eight switches taken from zone.offset. zone must be assigned before
 * setupViews() runs, because it is read without a null check.
 */
public class ZoneDetailFragment extends BaseFragment {
    public LinearLayout nameRow;
    public TextView nameText;
    public Switch bitSwitch0;
    public Switch bitSwitch1;
    public Switch bitSwitch2;
    public Switch bitSwitch3;
    public Switch bitSwitch4;
    public Switch bitSwitch5;
    public Switch bitSwitch6;
    public Switch bitSwitch7;
    /**
     * One ToggleListener with code 2, created with the fragment and shared by all eight switches
     * of this instance.
     */
    public final ToggleListener bitListener = new ToggleListener(2);
    /**
     * Set by whoever opens this screen, such as ZoneEditFragment.goBack. Loading reads zone.flags
     * and saving reads zone.index.
     */
    public DeviceNamer zone;

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.fragment_wired_zone_settings, viewGroup, false);
    }

    @Override
    public final void goBack() {
        RemoteListFragment fragment = new RemoteListFragment();
        // The static flag is set before switching, so the new list's setupViews sends command 6
        // again and shows progress.
        RemoteListFragment.firstLoad = true;
        ControlActivity.instance.switchFragment(fragment, true);
    }

    @Override
    public final void setupViews() {
        this.ready = true;
        SessionManager.getInstance().addListener(new DeviceMessageHandler(this));
        this.nameRow = requireActivity().findViewById(R.id.wired_zone_name_row);
        this.nameText = requireActivity().findViewById(R.id.wired_zone_name_text);
        this.bitSwitch0 = requireActivity().findViewById(R.id.wired_zone_bit0);
        this.bitSwitch1 = requireActivity().findViewById(R.id.wired_zone_bit1);
        this.bitSwitch2 = requireActivity().findViewById(R.id.wired_zone_bit2);
        this.bitSwitch3 = requireActivity().findViewById(R.id.wired_zone_bit3);
        this.bitSwitch4 = requireActivity().findViewById(R.id.wired_zone_bit4);
        this.bitSwitch5 = requireActivity().findViewById(R.id.wired_zone_bit5);
        this.bitSwitch6 = requireActivity().findViewById(R.id.wired_zone_bit6);
        this.bitSwitch7 = requireActivity().findViewById(R.id.wired_zone_bit7);
        // Listeners go on before the switches are set from zone.flags, so bitListener is also
        // called for each switch whose loaded state differs from the layout's.
        this.bitSwitch0.setOnCheckedChangeListener(bitListener);
        this.bitSwitch1.setOnCheckedChangeListener(bitListener);
        this.bitSwitch2.setOnCheckedChangeListener(bitListener);
        this.bitSwitch3.setOnCheckedChangeListener(bitListener);
        this.bitSwitch4.setOnCheckedChangeListener(bitListener);
        this.bitSwitch5.setOnCheckedChangeListener(bitListener);
        this.bitSwitch6.setOnCheckedChangeListener(bitListener);
        this.bitSwitch7.setOnCheckedChangeListener(bitListener);
        this.bitSwitch0.setChecked(BitUtil.isBitSet(this.zone.flags, 0));
        this.bitSwitch1.setChecked(BitUtil.isBitSet(this.zone.flags, 1));
        this.bitSwitch2.setChecked(BitUtil.isBitSet(this.zone.flags, 2));
        this.bitSwitch3.setChecked(BitUtil.isBitSet(this.zone.flags, 3));
        this.bitSwitch4.setChecked(BitUtil.isBitSet(this.zone.flags, 4));
        this.bitSwitch5.setChecked(BitUtil.isBitSet(this.zone.flags, 5));
        this.bitSwitch6.setChecked(BitUtil.isBitSet(this.zone.flags, 6));
        this.bitSwitch7.setChecked(BitUtil.isBitSet(this.zone.flags, 7));
        requireActivity().findViewById(R.id.wired_zone_save_button).setOnClickListener(new ZoneActionListener(this, 0));
        this.nameRow.setOnClickListener(new ZoneActionListener(this, 1));
        this.nameText.setText(this.zone.getDisplayName());
    }
}

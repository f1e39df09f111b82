/*
 * Auto-arm screen. setupViews binds the two switches, wires the days row to NavClickListener 0 and
 * the save button to ButtonClickListener code 12, and registers a DeviceReplyHandler. The first
 * setupViews of an instance sends one request and shows progress. Later ones redraw through
 * showModes from the static fields, which hold whatever the most recent showModes call stored.
 */
package app.screens;

import app.listeners.ButtonClickListener;
import app.util.BitUtil;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import app.ble.SessionManager;
import app.core.BaseFragment;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import hs102.desi.com.hs102_remotecontrol.R;

/**
 * Auto-arm screen. The static saved fields keep the last values across instances, so a later visit can
 * redraw without a request.
 */
public class ModeFragment extends BaseFragment {

    /**
     * Static, so the values are shared by every instance. They keep Java defaults, 0 and null,
     * until showModes first runs.
     */
    public static int savedFlags;
    public static int savedArmDays;
    public static int savedDisarmDays;
    public static String savedArmTimes;
    public static String savedDisarmTimes;

    public Switch autoArmSwitch;
    public Switch autoDisarmSwitch;
    /**
     * The flag is per instance while the cache is static, so every new instance requests again on
     * its first setupViews.
     */
    public boolean firstLoad = true;

    @Override
    public final void goBack() {
        ControlActivity.instance.goBack();
    }

    /**
     * Updates both switches and caches all five values. The day masks and times are only
     * stored here, not shown.
     */
    public final void showModes(int flags, int armDays, int disarmDays, String armTimes, String disarmTimes) {
        this.autoArmSwitch.setChecked(
                BitUtil.isBitSet(flags, 0));
        this.autoDisarmSwitch.setChecked(
                BitUtil.isBitSet(flags, 1));

        // Caching happens after both switches are updated. A redraw from the cache stores the same
        // values again.
        savedFlags = flags;
        savedArmDays = armDays;
        savedDisarmDays = disarmDays;
        savedArmTimes = armTimes;
        savedDisarmTimes = disarmTimes;
    }

    @Override
    public final void setupViews() {
        this.ready = true;
        this.autoArmSwitch = requireActivity().findViewById(R.id.auto_arm_first_switch);
        this.autoDisarmSwitch = requireActivity().findViewById(R.id.auto_arm_second_switch);
        requireActivity().findViewById(R.id.auto_arm_days_row).setOnClickListener(new NavClickListener(0));
        requireActivity().findViewById(R.id.auto_arm_save_button).setOnClickListener(new ButtonClickListener(12, this));

        SessionManager.getInstance().addListener(
                new DeviceReplyHandler(this));

        // The first load returns right after the request, so the switches keep their layout state
        // until showModes runs.
        if (this.firstLoad) {
            this.firstLoad = false;
            SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(0x68));
            CommandUtil.showProgress(requireActivity());
            return;
        }
        // If no showModes call has happened yet, this redraw uses the static defaults: flags 0 and
        // null times.
        showModes(savedFlags, savedArmDays, savedDisarmDays, savedArmTimes, savedDisarmTimes);
    }

    @Override
    public final View createView(LayoutInflater
                                layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.fragment_auto_arm, viewGroup, false);
    }
}

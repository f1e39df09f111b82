/*
 * Turns a fixed integer id into one navigation action. Most ids build a fresh fragment and pass it
 * to ControlActivity.instance.switchFragment with false. Ids 8, 11 and 13 also set firstLoad on
 * the new list screen, and id 15 sends a command without leaving the screen. The listener keeps no
 * reference to its screen and reaches the activity only through the static instance. In this
 * package, ModeFragment uses id 0 and ControlMenuFragment uses ids 11 and 12.
 */
package app.screens;

import android.view.View;

import app.ble.SessionManager;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;

/**
 * One click listener for many menu rows. id picks the target screen and is fixed at construction.
 */
public final class NavClickListener implements View.OnClickListener {
    private final int id;

    public NavClickListener(int id) {
        this.id = id;
    }

    @Override
    public final void onClick(View view) {
        // An id outside 0 to 15 does nothing.
        switch (this.id) {
            // Used by ModeFragment's days row. The new screen gets no fields set.
            case 0: {
                DayListFragment fragment = new DayListFragment();
                ControlActivity.instance.switchFragment(fragment, false);
                return;
            }
            // id 1 to 7 open DayScheduleFragment with dayIndex set to id - 1, so 1 gives 0 and 7 gives 6.
            case 1: {
                DayScheduleFragment fragment = new DayScheduleFragment();
                fragment.dayIndex = 0;
                ControlActivity.instance.switchFragment(fragment, false);
                return;
            }
            // The same pattern repeats through id 7. Only dayIndex changes between these cases.
            case 2: {
                DayScheduleFragment fragment = new DayScheduleFragment();
                fragment.dayIndex = 1;
                ControlActivity.instance.switchFragment(fragment, false);
                return;
            }
            case 3: {
                DayScheduleFragment fragment = new DayScheduleFragment();
                fragment.dayIndex = 2;
                ControlActivity.instance.switchFragment(fragment, false);
                return;
            }
            case 4: {
                DayScheduleFragment fragment = new DayScheduleFragment();
                fragment.dayIndex = 3;
                ControlActivity.instance.switchFragment(fragment, false);
                return;
            }
            case 5: {
                DayScheduleFragment fragment = new DayScheduleFragment();
                fragment.dayIndex = 4;
                ControlActivity.instance.switchFragment(fragment, false);
                return;
            }
            case 6: {
                DayScheduleFragment fragment = new DayScheduleFragment();
                fragment.dayIndex = 5;
                ControlActivity.instance.switchFragment(fragment, false);
                return;
            }
            case 7: {
                DayScheduleFragment fragment = new DayScheduleFragment();
                fragment.dayIndex = 6;
                ControlActivity.instance.switchFragment(fragment, false);
                return;
            }
            // Sets firstLoad on the new list screen before it is shown, the same way ids 11 and 13
            // do.
            case 8: {
                DeviceListFragment deviceListFragment = new DeviceListFragment();
                deviceListFragment.firstLoad = true;
                ControlActivity.instance.switchFragment(deviceListFragment, false);
                return;
            }
            // No fields are set, so this screen starts from its own defaults, as do those of ids
            // 10, 12 and 14.
            case 9: {
                ControllerCountFragment fragment = new ControllerCountFragment();
                ControlActivity.instance.switchFragment(fragment, false);
                return;
            }
            case 10: {
                ControlActivity.instance.switchFragment(new SmartLineFragment(), false);
                return;
            }
            // A new DeviceListFragment2 already defaults firstLoad to true. Setting it again keeps
            // the clear-and-request path explicit.
            case 11: {
                DeviceListFragment2 deviceListFragment2 = new DeviceListFragment2();
                deviceListFragment2.firstLoad = true;
                ControlActivity.instance.switchFragment(deviceListFragment2, false);
                return;
            }
            case 12: {
                PinFragment pinFragment = new PinFragment();
                ControlActivity.instance.switchFragment(pinFragment, false);
                return;
            }
            case 13: {
                DeviceListFragment3 deviceListFragment3 = new DeviceListFragment3();
                deviceListFragment3.firstLoad = true;
                ControlActivity.instance.switchFragment(deviceListFragment3, false);
                return;
            }
            case 14: {
                ZoneCountFragment zoneCountFragment = new ZoneCountFragment();
                ControlActivity.instance.switchFragment(zoneCountFragment, false);
                return;
            }
            // id 15 only sends a command and stays on the current screen.
            case 15: {
                // The command carries no payload, and unlike the list screens no progress dialog
                // is shown.
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(0x86));
                return;
            }
        }
    }
}

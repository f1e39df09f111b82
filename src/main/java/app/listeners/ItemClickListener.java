/*
 * Opens the detail screen for a tapped list row, or toggles one module option. Each id names the
 * list screen held in target. The branch takes the row's item from that screen's adapter by
 * position, copies its values into a new detail fragment and hands it to ControlActivity.instance.
 * The default branch instead sends the changed option mask and a follow-up command.
 */
package app.listeners;

import app.util.BitUtil;

import android.view.View;
import android.widget.AdapterView;

import app.ble.SessionManager;
import app.screens.ConfigFragment3;
import app.screens.DeviceControlFragment;
import app.screens.DeviceDetailFragment;
import app.screens.DeviceDetailFragment2;
import app.screens.DeviceInfoFragment;
import app.screens.DeviceListFragment;
import app.screens.DeviceListFragment2;
import app.screens.DeviceListFragment3;
import app.screens.DeviceNamer;
import app.screens.ItemRecord;
import app.screens.KeypadUserData;
import app.screens.OptionListFragment;
import app.screens.RemoteListFragment;
import app.screens.Schedule;
import app.screens.StringPair;
import app.screens.ZoneDetailFragment;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;

/**
 * List row clicks: ids 3 to 7 open the detail screen of the tapped row, id 8 flips a module option
 * of the home screen.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Chooses the branch; any id other than 3 to 7 goes to the default, which expects a
     * DeviceControlFragment target.
     */
    public final int id;
    public final Object target;

    public ItemClickListener(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        switch (this.id) {
            case 3: {
                DeviceInfoFragment fragment = new DeviceInfoFragment();
                // The row's item is cast to the type that list holds, so the adapter's item order
                // must match the rows shown.
                fragment.keypadUser = (KeypadUserData) ((OptionListFragment) this.target).adapter.items.get(position);
                ControlActivity.instance.switchFragment(fragment, false);
                return;
            }
            case 4: {
                StringPair pair = (StringPair) ((DeviceListFragment) this.target).adapter.items.get(position);
                DeviceDetailFragment fragment = new DeviceDetailFragment();
                // Both halves of the pair are passed on: first as the remote's id, second as its
                // number.
                fragment.controllerId = pair.first;
                fragment.controllerNumber = pair.second;
                ControlActivity.instance.switchFragment(fragment, false);
                return;
            }
            case 5: {
                Schedule user = (Schedule) ((DeviceListFragment2) this.target).adapter.items.get(position);
                DeviceDetailFragment2 fragment = new DeviceDetailFragment2();
                fragment.userId = user.id;
                fragment.userPassword = user.password;
                fragment.userNumber = user.number;
                ControlActivity.instance.switchFragment(fragment, false);
                return;
            }
            case 6: {
                ZoneDetailFragment fragment = new ZoneDetailFragment();
                fragment.zone = (DeviceNamer) ((RemoteListFragment) this.target).adapter.items.get(position);
                ControlActivity.instance.switchFragment(fragment, false);
                return;
            }
            case 7: {
                ItemRecord record = (ItemRecord) ((DeviceListFragment3) this.target).adapter.items.get(position);
                ConfigFragment3 fragment = new ConfigFragment3();
                fragment.zoneId = record.first;
                fragment.zoneNumber = record.second;
                ControlActivity.instance.switchFragment(fragment, false);
                return;
            }
            default: {
                // Rows follow populateItems: row i shows bit 0, 1, 4, 2, 3 of the module mask.
                DeviceControlFragment fragment = (DeviceControlFragment) this.target;
                // Position must be 0 to 4; e.g. position 2 maps to bit 4, so a lastCode of 0x03
                // becomes 0x13 and is sent as "13".
                int bit = new int[]{0, 1, 4, 2, 3}[position];
                // lastCode is only read here; the mask sent is the old code with that one bit
                // flipped.
                int mask = BitUtil.setBit(DeviceControlFragment.lastCode, bit,
                        !BitUtil.isBitSet(DeviceControlFragment.lastCode, bit));
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(String.format("%02x", mask), 72));
                // Command 73, with no values, is queued right after the mask.
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(73));
                fragment.loadingBar.setVisibility(View.VISIBLE);
            }
        }
    }
}

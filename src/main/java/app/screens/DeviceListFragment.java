/*
 * Lists the RF remotes known to the device. setupViews builds an ItemAdapter with an empty list,
 * routes item clicks to ItemClickListener code 4 and registers a DeviceReplyHandler. On an
 * instance's first setup it resets savedItems and queues command 51 with payload "00"; otherwise
 * it refills the adapter from savedItems.
 */
package app.screens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.ble.SessionManager;
import app.core.BaseFragment;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import app.listeners.ItemClickListener;
import app.util.CommandUtil;

import java.util.ArrayList;

/**
 * RF remote list. The static savedItems keeps the fetched list between calls.
 */
public class DeviceListFragment extends BaseFragment {

    public ListView listView;

    /**
     * Static, so it outlives any single screen. It stays null until some instance runs its first
     * setup.
     */
    public static ArrayList<StringPair> savedItems;
    /**
     * Kept per instance: each new DeviceListFragment, as built by the back paths, starts true and
     * fetches again.
     */
    public boolean firstLoad = true;

    public ItemAdapter adapter;

    @Override
    public final void goBack() {
        MainMenuFragment menuFragment = new MainMenuFragment();
        ControlActivity.instance.switchFragment(menuFragment, true);
    }

    @Override
    public final void setupViews() {

        this.listView = requireActivity().findViewById(R.id.listview);
        Context context = requireActivity();
        ItemAdapter itemAdapter = new ItemAdapter(1);
        itemAdapter.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemAdapter.items = new ArrayList<>();
        this.adapter = itemAdapter;

        this.listView.setAdapter(itemAdapter);

        this.listView.setOnItemClickListener(new ItemClickListener(4, this));
        super.ready = true;

        SessionManager.getInstance().addListener(new DeviceReplyHandler(this));

        if (firstLoad) {
            firstLoad = false;

            savedItems = new ArrayList<>();
            savedItems.clear();
            SessionManager.getInstance().sendCommand(CommandUtil.buildCommand("00", 51));
            CommandUtil.hideKeyboard(requireActivity());
        } else {
            // Rebuilding from savedItems keeps their order, with one addRfController call per
            // saved pair.
            this.adapter.items.clear();

            int i = 0;
            for (i = 0; i < savedItems.size(); i++) {
                this.adapter.addRfController(savedItems.get(i));
            }

            // notifyDataSetChanged makes the ListView redraw after the bulk refill.
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_device_list, container, false);
    }

}

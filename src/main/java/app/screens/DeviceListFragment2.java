/*
 * Lists the device's users. Every setupViews builds a new ItemAdapter and registers a
 * DeviceReplyHandler. The first setupViews of an instance empties the static users cache and sends
 * one request. Any later setupViews refills the adapter from that cache.
 * DeviceDetailFragment2.goBack chooses between the two paths through firstLoad.
 */
package app.screens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.ble.SessionManager;
import app.core.BaseFragment;
import app.listeners.ItemClickListener;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import hs102.desi.com.hs102_remotecontrol.R;

import java.util.ArrayList;

/**
 * User list screen. The static users list outlives each instance, so a re-created screen
 * can redraw from it without asking the device again.
 */
public class DeviceListFragment2 extends BaseFragment {
    public static ArrayList users;
    public ItemAdapter adapter;
    public ListView listView;
    /**
     * Defaults to true, so a new instance asks the device again unless the caller sets it to
     * false.
     */
    public boolean firstLoad = true;

    @Override
    public final void goBack() {
        ControlActivity.instance.switchFragment(new ControlMenuFragment(), true);
    }

    @Override
    public final void setupViews() {
        this.ready = true;
        this.listView = requireActivity().findViewById(R.id.user_list);
        ItemAdapter itemAdapter = new ItemAdapter(2);
        itemAdapter.inflater = (LayoutInflater) requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemAdapter.items = new ArrayList();
        this.adapter = itemAdapter;
        this.listView.setAdapter(itemAdapter);
        this.listView.setOnItemClickListener(new ItemClickListener(5, this));
        SessionManager.getInstance().addListener(new DeviceReplyHandler(this));
        // Only the first setupViews of an instance takes this path, because the flag is cleared
        // right away.
        if (this.firstLoad) {
            this.firstLoad = false;
            ArrayList cachedUsers = users;
            // An existing cache is cleared in place, so every holder of that list object also sees
            // it empty.
            if (cachedUsers == null) {
                users = new ArrayList();
            } else {
                cachedUsers.clear();
            }
            this.adapter.items.clear();
            this.adapter.notifyDataSetChanged();
            // The request goes out with a progress dialog, and the list stays empty until entries
            // are added elsewhere.
            SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(0x2e));
            CommandUtil.showProgress(requireActivity());
            return;
        }
        this.adapter.items.clear();
        // Requires users to be non-null, which the first-load path ensures. Each entry is cast to
        // Schedule, so any other type in the list throws ClassCastException.
        for (int i = 0; i < users.size(); i++) {
            this.adapter.addUser((Schedule) users.get(i));
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.fragment_user_list, viewGroup, false);
    }
}

/*
 * Wired zone list. setupViews builds ItemAdapter type 3 with the system layout inflater, binds it
 * to the ListView, routes item taps to ItemClickListener code 6 and registers a
 * DeviceMessageHandler. It sends command 6 and shows progress only while the static firstLoad is
 * set, and clears the flag first.
 */
package app.screens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.ble.SessionManager;
import app.util.CommandUtil;
import app.core.BaseFragment;
import app.listeners.ItemClickListener;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import hs102.desi.com.hs102_remotecontrol.R;

import java.util.ArrayList;

/**
 * Screen listing wired zones. Each load builds a new adapter with an empty item list and registers
 * a device message handler.
 */
public class RemoteListFragment extends BaseFragment {
    public ListView listView;
    public ItemAdapter adapter;
    /**
     * Static, so it outlives any one instance. It starts true and is cleared by the first
     * setupViews. ZoneDetailFragment.goBack sets it true again, so coming back from a zone detail
     * asks for the list once more.
     */
    public static boolean firstLoad = true;

    @Override
    public final void goBack() {
        ControlActivity.instance.showMenuFragment();
    }

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.fragment_wired_zone_list, viewGroup, false);
    }

    @Override
    public final void setupViews() {
        this.ready = true;
        this.listView = requireActivity().findViewById(R.id.wired_zone_list);
        Context context = requireActivity();
        this.adapter = new ItemAdapter(3);
        adapter.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adapter.items = new ArrayList<>();
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(new ItemClickListener(6, this));
        SessionManager.getInstance().addListener(new DeviceMessageHandler(this));
        if (firstLoad) {
            firstLoad = false;
            SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(6));
            CommandUtil.showProgress(requireActivity());
        }
    }
}

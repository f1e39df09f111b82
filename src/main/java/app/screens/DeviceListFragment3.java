package app.screens;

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
 * Lists zones requested from the panel in pages of 10. The static items list keeps them for
 * rebuilding the adapter when setupViews() runs again.
 */
public class DeviceListFragment3 extends BaseFragment {
    /**
     * This list is static, so every instance shares it. The first setupViews() of each instance replaces it
     * with an empty list.
     */
    public static ArrayList items;
    public boolean firstLoad = true;
    public DeviceListAdapter adapter;
    public ListView listView;
    public int offset = 0;

    @Override
    public final void setupViews() {
        this.ready = true;
        listView = requireActivity().findViewById(R.id.wireless_zone_list);
        this.adapter = new DeviceListAdapter(this, requireActivity());
        this.listView.setAdapter(this.adapter);

        listView.setOnItemClickListener(new ItemClickListener(7, this));

        SessionManager.getInstance().addListener(new DeviceMessageHandler(this));

        // The first setupViews() requests the first page and shows progress. Later calls only rebuild the
        // adapter from items.
        if (this.firstLoad) {
            this.firstLoad = false;
            items = new ArrayList();
            items.clear();

            this.offset = 0;
            // The offset is sent as lowercase hex, so 0 gives "00" and 10 gives "0a". From 260 it
            // takes three digits ("104").
            SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(String.format("%02x", this.offset), 56));
            SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(88));
            this.offset += 10;

            CommandUtil.showProgress(requireActivity());
        } else {
            // Clear, refill with codes deduplicated by addIfAbsent, then notify once.
            this.adapter.items.clear();
            for (int i = 0; i < items.size(); i++) {
                this.adapter.addIfAbsent((ItemRecord) items.get(i));
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.fragment_wireless_zone_list, viewGroup, false);
    }

    @Override
    public final void goBack() {
        ControlActivity.instance.switchFragment(new DevicePanelFragment(), true);
    }
}

/*
 * Log report screen: setupViews resets the offset, binds a DeviceListAdapter with an empty item
 * list, and attaches the no-op click listener and ScrollDispatcher action 1. It looks up the
 * current device's row and user tag in the database, registers a DeviceMessageHandler, and then
 * requests the first three pages of log entries. onStop clears the session command queue, so page
 * requests still waiting are dropped when the screen stops.
 */
package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import app.ble.SessionManager;
import app.core.AppSettings;
import app.core.BaseFragment;
import app.database.DatabaseManager;
import app.listeners.ScrollDispatcher;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.R;

import java.util.Map;

public class ReportFragment extends BaseFragment {
    public ProgressBar progressBar;
    public ListView listView;
    public DeviceListAdapter logAdapter;
    /**
     * Index of the next log entry to request. After setupViews it is 12.
     */
    public int offset = 0;


    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_report, container, false);
    }

    @Override
    public final void setupViews() {
        // Resetting offset makes each visit start again from the first log entry.
        offset = 0;
        ready = true;
        progressBar = requireActivity().findViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        listView = requireActivity().findViewById(R.id.lstLogs);
        logAdapter = new DeviceListAdapter(this, requireActivity());

        listView.setAdapter(logAdapter);

        logAdapter.items.clear();
        listView.setOverScrollMode(ListView.OVER_SCROLL_ALWAYS);
        listView.setOnItemClickListener(new NoOpItemClickListener());
        listView.setOnScrollListener(new ScrollDispatcher(1, this));


        Map<?, ?> deviceRow = DatabaseManager.getInstance().getAlarmByMac(AppSettings.current.macId);
        // The USER_ID from the row stored for the current MAC is passed to getUserTag with the
        // device and MAC ids.
        String userId = (String) deviceRow.get("USER_ID");


        DatabaseManager.getInstance().getUserTag(AppSettings.current.deviceId, AppSettings.current.macId, userId);
        // The message handler is registered before the page requests are sent.
        SessionManager.getInstance().addListener(new DeviceMessageHandler(this));
        // Request the first three pages of log entries, four entries each
        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(String.format("%02x", offset), 4));
        // Offsets are formatted as two lowercase hex digits, so 0, 4 and 8 become "00", "04" and
        // "08".
        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(String.format("%02x", offset + 4), 4));
        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(String.format("%02x", offset + 8), 4));


        // Moves past the 12 entries just requested (3 pages × 4), so the next request starts at
        // 12, sent as "0c".
        offset += 12;



    }

    @Override
    public final void onStop() {
        super.onStop();
        SessionManager.getInstance();
        SessionManager.commandQueue.clear();

    }
}

/*
 * Monitoring screen: setupViews registers a DeviceReplyHandler, sends commands 75, 103 and 9, and
 * schedules refreshTask on a Handler after 2000 ms. It then binds the status text, two grids and
 * three progress bars, and hides every grid cell. onPause removes the pending refresh. goBack
 * clears the session's command queue before returning home, so requests queued by this screen are
 * dropped.
 */
package app.screens;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import app.ble.SessionManager;
import app.core.BaseFragment;
import app.dispatch.TaskRunnable;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;

/**
 * Requests device values and starts a 2000 ms refresh task. Grid cells stay hidden until values
 * arrive.
 */
public class MonitoringFragment extends BaseFragment {
    public ProgressBar zoneStatusProgress;
    public TextView dateTimeText;
    public ProgressBar dateTimeProgress;
    public ProgressBar zoneCountProgress;
    public GridLayout topGrid;
    public GridLayout bottomGrid;
    public Handler handler;
    /**
     * Created along with the fragment; onPause sets it to null, and nothing in this class creates
     * it again.
     */
    public TaskRunnable refreshTask = new TaskRunnable(this);

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_monitoring, container, false);
    }

    @Override
    public final void goBack() {
        SessionManager.getInstance();
        // Drops requests still waiting in the shared static queue before leaving the screen.
        SessionManager.commandQueue.clear();
        ControlActivity.instance.showHomeFragment();

    }

    @Override
    public final void setupViews() {


        // Registered before the three requests go out, so their replies have a listener.
        SessionManager.getInstance().addListener(new DeviceReplyHandler(this));
        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(75));
        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(103));
        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(9));

        // The no-argument Handler binds to the Looper of the thread that calls setupViews, so
        // refreshTask runs on that same thread.
        handler = new Handler();
        handler.postDelayed(refreshTask, 2000);

        this.ready = true;
        this.dateTimeText = this.requireActivity().findViewById(R.id.txt_status);

        this.topGrid = this.requireActivity().findViewById(R.id.gl_top);
        this.bottomGrid = this.requireActivity().findViewById(R.id.gl_bottom);
        this.zoneStatusProgress = this.requireActivity().findViewById(R.id.pb_A);
        this.dateTimeProgress = this.requireActivity().findViewById(R.id.pb_B);
        this.zoneCountProgress = this.requireActivity().findViewById(R.id.pb_C);
        // Cells stay hidden until the device reports their values
        for (int i = 0; i < topGrid.getChildCount(); ++i)
            topGrid.getChildAt(i).setVisibility(GridLayout.INVISIBLE);
        for (int i = 0; i < bottomGrid.getChildCount(); ++i)
            bottomGrid.getChildAt(i).setVisibility(GridLayout.INVISIBLE);

    }

    @Override
    public final void onPause() {
        // This cancels the pending refresh so it never runs after teardown. Setting refreshTask to
        // null makes a repeated call skip this block.
        if (refreshTask != null && handler != null) {
            handler.removeCallbacks(refreshTask);
            refreshTask = null;
        }
        super.onPause();
    }


}

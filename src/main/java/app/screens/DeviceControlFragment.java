/*
 * Drives the alarm-panel control screen. setupViews binds views and listeners, picks which of the
 * install, PIN and system layouts to show from the database, and redraws from the static lastState
 * and lastCode caches. showState paints the status line, and populateItems rebuilds the five
 * option toggles from a bit mask. onResume registers a DeviceMessageHandler on the shared
 * SessionManager, and onPause removes the first listener keyed "DeviceControlFragment".
 */
package app.screens;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ble.MessageListener;
import app.ble.SessionManager;
import app.core.AppSettings;
import app.core.BaseFragment;
import app.database.DatabaseManager;
import app.listeners.ItemClickListener;
import app.util.BitUtil;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import hs102.desi.com.hs102_remotecontrol.UserInterface.SimpleScannerActivity.SimpleScannerActivity;

import java.util.ArrayList;

/**
 Cihazin modlari ve status'u
 */
public class DeviceControlFragment extends BaseFragment {

    public String selectedMode = "1";

    /**
     * PinSubmitListener fills these from the two PIN fields before it checks their lengths, so
     * they hold the last entry even when it was rejected.
     */
    public String userId;
    public String userPassword;

    public LinearLayout installLayout;
    public LinearLayout pinLayout;
    public LinearLayout systemLayout;
    public boolean modeRequested;
    /**
     * The adapter is built with viewType 4, so every row is drawn as a ToggleItem, and
     * populateItems is what fills it.
     */
    public ItemAdapter adapter;

    public ListView optionList;
    public String deviceId;
    public String devicePassword;

    public TextView statusText;
    public ImageView statusIcon;
    public ImageButton nightButton;
    public ImageButton offButton;
    public ImageButton armButton;
    public ImageButton homeButton;

    public ProgressBar loadingBar;
    public ProgressBar statusProgress;


    public EditText passwordField;
    public Button scanButton;
    public Button resetButton;
    public Button pairButton;
    public ProgressBar progressBar;
    /**
     * When this flag is set, the next setupViews that finds a cached lastState clears it and sends
     * command 73 once, showing loadingBar.
     */
    public static boolean sendOnResume = false;

    /**
     * These are static, so they outlive any one fragment: a new instance redraws the last known
     * state and option mask at once in setupViews. A null lastState means nothing is cached, and
     * the redraw is skipped.
     */
    public static String lastState = null;
    public static int lastCode = 0;

    /**
     * This is the scanner's result handler, assigned to SimpleScannerActivity.scanHandler once
     * permission request 999 is granted.
     */
    public final FragmentRecord scanCallback = new FragmentRecord(0, this);

    /**
     * First hides the status spinner and resets all four mode buttons to full opacity. Only the
     * literal states "OFF", "ALARM", "ON0", "ON1" and "ON2" change the text, colour and icon; any
     * other value keeps the previous text and icon. A null state throws on equals, which is why
     * setupViews checks lastState first.
     */
    public final void showState(String state) {
        this.statusProgress.setVisibility(View.GONE);

        this.nightButton.setAlpha(1f);
        this.offButton.setAlpha(1f);
        this.armButton.setAlpha(1f);
        this.homeButton.setAlpha(1f);

        if (state.equals("OFF")) {
            this.statusText.setText(this.getString(R.string.status_pasif));
            this.statusText.setTextColor(this.getResources().getColor(R.color.colorPrimary));
            this.statusIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.active));
        } else if (state.equals("ALARM")) {
            this.statusText.setText(this.getString(R.string.status_alarm));
            // ALARM is the only state drawn in red; all the others use colorPrimary.
            this.statusText.setTextColor(this.getResources().getColor(R.color.red));
            this.statusIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.alarm));
        } else if (state.equals("ON0")) {
            this.statusText.setText("Kurulu");
            this.statusText.setTextColor(this.getResources().getColor(R.color.colorPrimary));
            this.statusIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.armed));
        } else if (state.equals("ON1")) {
            this.statusText.setText("Ev İçi");
            this.statusText.setTextColor(this.getResources().getColor(R.color.colorPrimary));
            this.statusIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.home));
        } else if (state.equals("ON2")) {
            this.statusText.setText("Gece Modu");
            this.statusText.setTextColor(this.getResources().getColor(R.color.colorPrimary));
            this.statusIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.night));
        }
    }

    /**
     * Clears the option list and refills it with five toggles, each switched on or off by one bit
     * of mask through BitUtil.isBitSet. Row order is not bit order: rows 0 to 4 read bit indexes
     * 0, 1, 4, 2 and 3. Each item is read back by position right after its add, so the adds must
     * keep this order. Ends by hiding loadingBar.
     */
    public final void populateItems(int mask) {
        this.adapter.items.clear();
        this.adapter.notifyDataSetChanged();
        this.adapter.items.add(new ToggleItem(this.getString(R.string.full_scanPhoto), getString(R.string.full_enablePhoto), getString(R.string.full_disablePhoto), R.drawable.full_on, R.drawable.full_off));
        ((ToggleItem) this.adapter.items.get(0)).setActive(BitUtil.isBitSet(mask, 0));
        this.adapter.items.add(new ToggleItem(this.getString(R.string.full_doorPhoto), getString(R.string.full_enableDoorPhoto), getString(R.string.full_disablePhoto), R.drawable.fulldoor_on, R.drawable.full_door_off));
        ((ToggleItem) this.adapter.items.get(1)).setActive(BitUtil.isBitSet(mask, 1));
        this.adapter.items.add(new ToggleItem(this.getString(R.string.full_enabled), getString(R.string.full_enableFull), getString(R.string.full_disablePhoto), R.drawable.ic_indoor_on, R.drawable.ic_indoor_off));
        ((ToggleItem) this.adapter.items.get(2)).setActive(BitUtil.isBitSet(mask, 4));
        this.adapter.items.add(new ToggleItem(this.getString(R.string.full_alarmPush), getString(R.string.full_enableFull), getString(R.string.full_disablePhoto), R.drawable.full_alarm_on, R.drawable.full_alarm_off));
        ((ToggleItem) this.adapter.items.get(3)).setActive(BitUtil.isBitSet(mask, 2));
        this.adapter.items.add(new ToggleItem(this.getString(R.string.full_doorPush), getString(R.string.full_enableFull), getString(R.string.full_disablePhoto), R.drawable.load_on, R.drawable.load_off));
        ((ToggleItem) this.adapter.items.get(4)).setActive(BitUtil.isBitSet(mask, 3));
        this.adapter.notifyDataSetChanged();
        this.loadingBar.setVisibility(View.INVISIBLE);
    }


    /**
     * Every lookup goes through requireActivity().findViewById, so this must run once the layout
     * is attached. It marks the fragment ready, wires the install, PIN, mode and scan controls,
     * then sets visibility and redraws from the static cache.
     */
    @Override
    public final void setupViews() {
        this.ready = true;
        this.modeRequested = false;
        this.installLayout = requireActivity().findViewById(R.id.installLayout);
        // One ScanClickListener class serves several controls by mode: 2 here, 3, 4, 5 and 0 for
        // the mode buttons, and 1 for the scan button.
        this.requireActivity().findViewById(R.id.installAlarm).setOnClickListener(
                new ScanClickListener(this, 2));

        this.pinLayout = this.requireActivity().findViewById(R.id.pinLayout);
        EditText userIdField = this.requireActivity().findViewById(R.id.pinField);
        EditText userPasswordField = this.requireActivity().findViewById(R.id.pinfieldconfirm);
        // A null transformation turns off masking, so both PIN entries show as typed.
        userIdField.setTransformationMethod(null);
        userPasswordField.setTransformationMethod(null);
        this.requireActivity().findViewById(R.id.pinDialogButton).setOnClickListener(
                new PinSubmitListener(this, userIdField, userPasswordField, 0)
        );

        this.systemLayout = this.requireActivity().findViewById(R.id.systemLayout);

        this.offButton = this.requireActivity().findViewById(R.id.system_button_off);
        this.armButton = this.requireActivity().findViewById(R.id.system_button_onjar);
        this.homeButton = this.requireActivity().findViewById(R.id.system_button_onindor);
        this.nightButton = this.requireActivity().findViewById(R.id.system_button_onfull);
        this.statusText = this.requireActivity().findViewById(R.id.systemText);
        this.loadingBar = this.requireActivity().findViewById(R.id.modeLoadingBar);
        this.statusProgress = this.requireActivity().findViewById(R.id.progressBar4);
        this.optionList = this.requireActivity().findViewById(R.id.configList);

        // The list is created here because the adapter does not make its own; viewType 4 falls to
        // the adapter's ToggleItem branch.
        ItemAdapter adapter = new ItemAdapter(4);
        adapter.inflater = (LayoutInflater) this.requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        adapter.items = new ArrayList();
        this.adapter = adapter;
        this.optionList.setAdapter(adapter);

        this.statusIcon = this.requireActivity().findViewById(R.id.systemIconView);

        this.optionList.setOnItemClickListener(new ItemClickListener(8, this));
        this.offButton.setOnClickListener(new ScanClickListener(this, 3));
        this.armButton.setOnClickListener(new ScanClickListener(this, 4));
        this.homeButton.setOnClickListener(new ScanClickListener(this, 5));
        this.nightButton.setOnClickListener(new ScanClickListener(this, 0));

        this.passwordField = requireActivity().findViewById(R.id.passwordField);
        this.scanButton = this.requireActivity().findViewById(R.id.scanBtn);
        this.pairButton = this.requireActivity().findViewById(R.id.pairBtn);
        this.resetButton = this.requireActivity().findViewById(R.id.resetBtn);
        this.progressBar = this.requireActivity().findViewById(R.id.progressBar);
        this.progressBar.setMax(100);
        this.progressBar.setProgress(0);
        this.scanButton.setOnClickListener(new ScanClickListener(this, 1));
        this.resetButton.setOnClickListener(new NavClickListener(15));
        this.pairButton.setOnClickListener(new NavClickListener(16));

        // When an alarm is stored for the current MAC, only systemLayout stays visible, together
        // with the bottom navigation. Otherwise all three layouts are hidden, navigation becomes
        // invisible and a program_updating message appears. Each branch hides everything first so
        // that no earlier layout stays on screen.
        if (DatabaseManager.getInstance().hasAlarmWithMac(AppSettings.current.macId)) {
            this.systemLayout.setVisibility(View.GONE);
            this.pinLayout.setVisibility(View.GONE);
            this.installLayout.setVisibility(View.GONE);
            this.systemLayout.setVisibility(View.VISIBLE);
            ControlActivity.instance.bottomNavigation.setVisibility(View.VISIBLE);
        } else {
            this.systemLayout.setVisibility(View.GONE);
            this.pinLayout.setVisibility(View.GONE);
            this.installLayout.setVisibility(View.GONE);
            ControlActivity.instance.bottomNavigation.setVisibility(View.INVISIBLE);
            final Context context = requireActivity();
            CommandUtil.showMessage(context, context.getString(R.string.program_updating));
        }

        if (this.lastState != null) {
            this.showState(this.lastState);
            this.populateItems(this.lastCode);
            // The flag is cleared before sending, so command 73 goes out once per setting and not
            // on every later setupViews.
            if (sendOnResume) {
                sendOnResume = false;
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(73));
                this.loadingBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final View createView(final LayoutInflater inflater, final ViewGroup container) {
        return inflater.inflate(R.layout.fragment_devicecontrol, container, false);
    }

    /**
     * Walks the shared listener list and removes only the first entry keyed
     * "DeviceControlFragment", returning at once. Any further entries with that key stay
     * registered.
     */
    @Override
    public final void onPause() {
        super.onPause();
        SessionManager sessions = SessionManager.getInstance();

        int i = 0;
        while (i < sessions.listeners.size()) {
            if (((MessageListener) sessions.listeners.get(i)).key.equals("DeviceControlFragment")) {
                SessionManager.listeners.remove(i);
                return;
            }
            i++;
        }
    }

    /**
     * Acts only on request 999 when the result array is non-empty and its first entry is granted.
     * A denied or cancelled request, which gives an empty array, does nothing. On a grant it
     * starts SimpleScannerActivity and points the activity's static scanHandler at scanCallback.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 999 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.startActivity(new Intent(this.requireActivity(), SimpleScannerActivity.class));
            SimpleScannerActivity.scanHandler = this.scanCallback;
        }
    }

    /**
     * Adds a new DeviceMessageHandler bound to this fragment on every resume; onPause does the
     * matching removal.
     */
    @Override
    public final void onResume() {
        super.onResume();
        SessionManager sessions = SessionManager.getInstance();
        sessions.addListener(new DeviceMessageHandler(this));
    }


}

/*
 * Shows the main settings menu. setupViews binds nineteen buttons to this fragment, registers a
 * DeviceMessageHandler and shows the scroll container. onClick maps each button id to a new
 * settings fragment opened through ControlActivity. Every button bound in setupViews has a
 * matching case, and any other id is ignored.
 */
package app.screens;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import app.ble.SessionManager;
import app.core.AppSettings;
import app.core.BaseFragment;
import app.database.DatabaseManager;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;

/**
 Menu
 */
public class MenuFragment extends BaseFragment implements View.OnClickListener {

    public ScrollView scrollView;


    @Override
    public final View createView(final LayoutInflater inflater, final ViewGroup container) {
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public final void setupViews() {
        // All the buttons share this fragment as their listener, so onClick tells them apart by
        // view id.
        this.requireActivity().findViewById(R.id.rfRemotesButton).setOnClickListener(this);
        this.requireActivity().findViewById(R.id.devicesButton).setOnClickListener(this);
        this.requireActivity().findViewById(R.id.channelSwitchButton).setOnClickListener(this);
        this.requireActivity().findViewById(R.id.btnPgmCodes).setOnClickListener(this);
        this.requireActivity().findViewById(R.id.btnPowerSettings).setOnClickListener(this);
        this.requireActivity().findViewById(R.id.btnArmSettings).setOnClickListener(this);
        this.requireActivity().findViewById(R.id.btnPgmEdit).setOnClickListener(this);
        this.requireActivity().findViewById(R.id.btnGsmSettings).setOnClickListener(this);
        this.requireActivity().findViewById(R.id.btnTimeSettings).setOnClickListener(this);
        this.requireActivity().findViewById(R.id.btnSpeakerSettings).setOnClickListener(this);
        this.requireActivity().findViewById(R.id.btnLogSettings).setOnClickListener(this);
        this.requireActivity().findViewById(R.id.btnControl).setOnClickListener(this);
        this.requireActivity().findViewById(R.id.btnRecordSettings).setOnClickListener(this);
        this.requireActivity().findViewById(R.id.btnScheduler).setOnClickListener(this);
        this.requireActivity().findViewById(R.id.btnDoorTimer).setOnClickListener(this);
        this.requireActivity().findViewById(R.id.btnZoneSettings).setOnClickListener(this);
        this.requireActivity().findViewById(R.id.btnMainMenu).setOnClickListener(this);
        this.requireActivity().findViewById(R.id.btnHomeAway).setOnClickListener(this);
        this.requireActivity().findViewById(R.id.btnRelaySettings).setOnClickListener(this);
        this.ready = true;
        this.scrollView = this.requireActivity().findViewById(R.id.menuContainer);
        SessionManager.getInstance().addListener(new DeviceMessageHandler(this));
        // The stored alarm for the current deviceId is read as a map, and its "USER_ID" entry is
        // cast to String, so a value of another type would throw ClassCastException.
        String userId = (String) DatabaseManager.getInstance().getAlarmById(AppSettings.current.deviceId).get("USER_ID");
        DatabaseManager.getInstance().getUserTag(AppSettings.current.deviceId, AppSettings.current.macId, userId);
        // The container is made visible only after all the bindings are done.
        this.scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Every menu entry goes through this helper, which passes false to switchFragment, while the
     * goBack methods of DeviceInfoFragment and SetupFragment pass true.
     */
    public static void openFragment(final BaseFragment fragment) {
        ControlActivity.instance.switchFragment(fragment, false);
    }

    /**
     * Each case builds a new fragment instance, so no screen state carries over between visits
     * except the flags set here.
     */
    @Override
    public final void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btnZoneSettings:
                openFragment(new OptionListFragment());
                break;
            case R.id.devicesButton:
                openFragment(new DevicePanelFragment());
                break;
            case R.id.rfRemotesButton:
                // The static firstLoad is set before the new RemoteListFragment is created and
                // shown, so that instance sees it as a first load.
                RemoteListFragment.firstLoad = true;
                openFragment(new RemoteListFragment());
                break;
            case R.id.channelSwitchButton:
                openFragment(new ChannelSwitchFragment());
                break;
            case R.id.btnGsmSettings:
                openFragment(new CredentialsFragment());
                break;
            case R.id.btnSpeakerSettings:
                openFragment(new NotificationSettingsFragment());
                break;
            case R.id.btnLogSettings:
                openFragment(new ConfigFragment2());
                break;
            case R.id.btnTimeSettings:
                openFragment(new ConfigFragment());
                break;
            case R.id.btnHomeAway:
                openFragment(new AlarmSettingsFragment());
                break;
            case R.id.btnPgmEdit:
                openFragment(new ProgramEditFragment());
                break;
            case R.id.btnPgmCodes:
                // For ModeFragment, firstLoad is an instance field, set on this new object before
                // it is opened.
                final ModeFragment modeFragment = new ModeFragment();
                modeFragment.firstLoad = true;
                openFragment(modeFragment);
                break;
            case R.id.btnPowerSettings:
                openFragment(new PowerSettingsFragment());
                break;
            case R.id.btnArmSettings:
                openFragment(new ScheduleFragment2());
                break;
            case R.id.btnControl:
                openFragment(new ControlMenuFragment());
                break;
            case R.id.btnMainMenu:
                openFragment(new MainMenuFragment());
                break;
            case R.id.btnScheduler:
                openFragment(new HomeFragment());
                break;
            case R.id.btnDoorTimer:
                openFragment(new TimerScheduleFragment());
                break;
            case R.id.btnRecordSettings:
                openFragment(new ScheduleFragment());
                break;
            case R.id.btnRelaySettings:
                openFragment(new AdvancedFragment());
                break;
            // An id with no case returns without switching.
            default:
                return;
        }
    }
}

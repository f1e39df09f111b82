/*
 * Builds the settings screen from home_view. setupViews looks up its rows and buttons through the
 * activity and labels the header with the DEVICE_TAG of the current device's database row. It then
 * hides the firmware button for low version codes and hands each click to MenuClickListener or
 * NavClickListener by numeric code. Views are held in public fields, so code that holds this
 * fragment can reach them once setupViews has run. Going back shows the activity's menu fragment.
 */
package app.screens;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ble.SessionManager;
import app.core.AppSettings;
import app.core.BaseFragment;
import app.database.DatabaseManager;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import app.util.CommandUtil;

import java.util.HashMap;

/**
 * System settings. Menu rows and panel buttons each get a MenuClickListener code; at the end of setup
 * it registers for session updates and sends three commands.
 */
public class HomeFragment extends BaseFragment {

    public TextView deviceNameText;
    public TextView versionText;
    public TextView infoText;

    public Button firmwareUpdateButton;
    public Button externalSirenResetButton;
    public Button internalSirenResetButton;
    public Button rfZoneResetButton;
    public Button gsmMasterPasswordButton;
    public Button deletePanelButton;
    public Button h20PasswordButton;
    public Button notificationResetButton;

    /**
     * Boxed flags that start false. Nothing in this class changes them.
     */
    public Boolean externalSirenResetSent = false;
    public Boolean internalSirenResetSent = false;
    public Boolean rfZoneResetSent = false;


    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public HomeFragment() {
    }

    @Override
    public final void goBack() {
        ControlActivity.instance.showMenuFragment();
    }

    /**
     * Creates a high-importance channel whose id is channelId and whose sound is the given
     * URI. Android fixes a channel's sound when the channel is first created, so calling this
     * again with the same id does not change the sound.
     */
    public final void createSoundChannel(Uri sound,String channelId)
    {
        NotificationManager notificationManager =
                (NotificationManager) requireActivity().getSystemService(Context.NOTIFICATION_SERVICE);

        // Every channel created here has the same name and high importance; only the id and sound
        // differ.
        String channelName = "Alarm Center";
        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationChannel channel = new NotificationChannel(channelId,channelName,importance);

        // The sound plays with notification usage and a speech content type.
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build();
        channel.setSound(sound,audioAttributes);
        // The channel is created only when the notification service is available; otherwise the
        // call does nothing.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container){
        return inflater.inflate(R.layout.home_view, container, false);
    }

    @Override
    public final void setupViews() {
        // ready is set before any view is looked up or any command is sent.
        ready = true;

        // Lookups go through the activity rather than the fragment's own view, so these ids
        // resolve only once the inflated layout is in the activity's hierarchy.
        LinearLayout deviceNameRow = requireActivity().findViewById(R.id.support_but);
        deviceNameRow.setOnClickListener(
                new MenuClickListener(this, 2));

        LinearLayout maintenanceModeRow = requireActivity().findViewById(R.id.meetup_but);
        maintenanceModeRow.setOnClickListener(
                new MenuClickListener(this, 3));

        LinearLayout updateServerRow = requireActivity().findViewById(R.id.community_but);
        updateServerRow.setOnClickListener(
                new MenuClickListener(this, 4));

        deviceNameText = requireActivity().findViewById(R.id.mainup_logo);
        versionText = requireActivity().findViewById(R.id.sub_logo);
        infoText = requireActivity().findViewById(R.id.mainup_text);

        DatabaseManager db = DatabaseManager.getInstance();
        // The header text is the DEVICE_TAG column of the row for the current MAC id. The cast
        // expects that value to be stored as a String.
        HashMap<String, Object> deviceRow = db.getAlarmByMac(AppSettings.current.macId);
        String deviceTag = (String) deviceRow.get("DEVICE_TAG");

        externalSirenResetButton = requireActivity().findViewById(R.id.panel_A_switch);
        internalSirenResetButton = requireActivity().findViewById(R.id.panel_B_switch);
        rfZoneResetButton = requireActivity().findViewById(R.id.panel_C_switch);
        gsmMasterPasswordButton = requireActivity().findViewById(R.id.mmac_switch);

        deletePanelButton = requireActivity().findViewById(R.id.control_but);
        h20PasswordButton = requireActivity().findViewById(R.id.end_but);
        notificationResetButton = requireActivity().findViewById(R.id.relay_but);

        firmwareUpdateButton = requireActivity().findViewById(R.id.cam_but);

        // The update button is hidden for any version code below 200, which includes 0.
        if (AppSettings.current.getVersion() == 0 || AppSettings.current.getVersion() < 200) {
            firmwareUpdateButton.setVisibility(View.GONE);
        }

        deviceNameText.setText(deviceTag);
        firmwareUpdateButton.setOnClickListener(
                new NavClickListener(10));


        // Across this screen, codes 0 to 9 are each used exactly once: 2 to 4 for the three rows
        // and 5 to 9, 0 and 1 for the seven buttons.
        externalSirenResetButton
                .setOnClickListener(new MenuClickListener(this, 5));
        internalSirenResetButton
                .setOnClickListener(new MenuClickListener(this, 6));
        rfZoneResetButton
                .setOnClickListener(new MenuClickListener(this, 7));
        gsmMasterPasswordButton
                .setOnClickListener(new MenuClickListener(this, 8));

        deletePanelButton
                .setOnClickListener(new MenuClickListener(this, 9));
        h20PasswordButton
                .setOnClickListener(new MenuClickListener(this, 0));
        notificationResetButton
                .setOnClickListener(new MenuClickListener(this, 1));

        // The reply handler is registered before the commands go out, so their replies can reach
        // this fragment.
        SessionManager.getInstance().addListener(new DeviceReplyHandler(this));

        // Commands 112, 29 and 111 are sent in that order, one right after another, without
        // waiting for replies.
        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(112));

        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(29));
        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(111));

    }
}

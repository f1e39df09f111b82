/*
 * Main device-control screen that shows the home, menu, report and other fragments in one
 * container and keeps a link to the device open. On creation it loads the stored alarm credentials
 * for the current device MAC into CommandUtil, or hides the panic button when none exist. Each
 * resume checks the session's link for its mode and, if it is down, starts a new Bluetooth, socket
 * or cloud connection from the saved settings. Static fields expose the activity, its context and
 * the shown fragment to other classes, and currentFragment must be set before each swap because
 * back handling compares it by reference.
 */
package hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity;

import app.messaging.BleEventReceiver;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.menu.ActionHandler;

import app.ble.MainConnectionManager;
import app.ble.ConnectionTask;
import app.ble.PtpConnection;
import app.ble.SessionManager;

import app.screens.DeviceControlFragment;
import app.screens.ReportFragment;
import app.screens.MenuFragment;
import app.screens.ToolbarClickListener;

import app.database.DatabaseManager;
import app.model.DeviceCredentials;

import app.core.AppSettings;
import app.core.BaseFragment;

import hs102.desi.com.hs102_remotecontrol.R;

import java.util.HashMap;

import app.util.CommandUtil;

public class ControlActivity extends AppCompatActivity {

    // Tanımlamalar
    public static ControlActivity instance;

    /**
     * Static and compared by reference in onBackPressed; every method that swaps fragments sets it
     * first.
     */
    public static BaseFragment currentFragment;
    public MenuFragment menuFragment;
    public DeviceControlFragment homeFragment;
    public ReportFragment reportFragment;

    public BottomNavigationView bottomNavigation;
    public TextView titleText;

    public ImageButton backButton; // Back
    public ImageButton panicButton; // Panic

    /**
     * Application context stored in onCreate for classes that have no context of their own.
     */
    public static Context appContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_control);

        appContext = getApplicationContext();

        instance = this;

        // Bileşenleri bağlama
        bottomNavigation = findViewById(R.id.bottomNavigation);
        titleText = findViewById(R.id.textDeviceTitle);

        backButton = findViewById(R.id.buttonBack);
        panicButton = findViewById(R.id.buttonPanic);

        // Cihaz için kayıtlı alarm varsa komut kimlik bilgilerini hazırlama, yoksa panik tuşunu gizleme
        if (DatabaseManager.getInstance().hasAlarmWithMac(AppSettings.current.macId)) {

            // The credential joins user id and password into one string, so user "12" and password
            // "34" give "1234".
            HashMap<String, String> alarm = DatabaseManager.getInstance().getAlarmByMac(AppSettings.current.macId);

            String userId = alarm.get("USER_ID");
            String password = alarm.get("USER_PASSWORD");
            String deviceId = alarm.get("DEVICE_ID");

            CommandUtil.credentials = new DeviceCredentials(userId + password, deviceId);
        }
        else{
            panicButton.setVisibility(View.GONE);
        }

        // The title stays blank until setTitleText is called.
        titleText.setText("");

        // Tıklama olaylarını ayarlama
        backButton.setOnClickListener(new ToolbarClickListener(this, 0));
        panicButton.setOnClickListener(new ToolbarClickListener(this, 1));
        bottomNavigation.setOnNavigationItemSelectedListener(new ActionHandler(12, this));

        // Ana sayfa arayüzünü fragment olarak belirleme ve gösterme
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction  = fragmentManager.beginTransaction();

        homeFragment = new DeviceControlFragment();
        // Set before the commit so a back press right after creation is treated as on the home
        // screen.
        currentFragment = homeFragment;
        fragmentTransaction.replace(R.id.mainFragment, homeFragment);

        fragmentTransaction.commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        boolean isConnected = false;

        SessionManager sm = SessionManager.getInstance();

        // Bağlantı türü: 1 Bluetooth, 2 IP/port, 3 diğer istemci
        if (sm.mode == 1) {
            isConnected = BleEventReceiver.connected;
        }
        else if (sm.mode == 2 && sm.socketClient != null) {
            isConnected = sm.socketClient.active;
        }
        else if (sm.mode == 3 && sm.cloudClient != null) {
            isConnected = sm.cloudClient.connected;
        }

        // Parametreye göre bağlantı kurmaya çalışma
        if (!isConnected) {
            // The mode is reset from the saved connection type on each reconnect, undoing any
            // earlier switch to mode 3.
            SessionManager.getInstance().mode = AppSettings.current.connectionType;

            SessionManager manager = SessionManager.getInstance();
            Context baseContext = this.getBaseContext();
            AppSettings settings = AppSettings.current;
            // The static context is set before any client is created.
            SessionManager.context = baseContext;

            // Uzak port "0" ise IP/port yerine diğer istemciyle bağlanma
            if (manager.mode == 2 && ((String) DatabaseManager.getInstance().getAlarmByMac(settings.macId).get("REMOTE_PORT")).equals("0")) {
                manager.mode = 3;
            }

            int mode = manager.mode;
            if (mode == 1) {
                // Connecting runs asynchronously with the saved device address; the next resume
                // reads BleEventReceiver.connected to see whether it succeeded.
                BleEventReceiver bleClient = new BleEventReceiver(3);
                bleClient.payload = new BleEventReceiver(2, bleClient);
                manager.bleClient = bleClient;
                manager.bleClient.connect(baseContext, settings.device.getAddress());
                return;
            }

            if (mode == 2) {
                String remoteIp = (String) DatabaseManager.getInstance().getAlarmByMac(settings.macId).get("REMOTE_IP");
                String remotePort = (String) DatabaseManager.getInstance().getAlarmByMac(settings.macId).get("REMOTE_PORT");
                // The new client replaces any previous one in the manager, with counters zeroed
                // and no last message or resend pending.
                PtpConnection socketClient = new PtpConnection();
                socketClient.connected = false;
                socketClient.resendPending = false;
                socketClient.waitCount = 0;
                socketClient.retryCount = 0;
                socketClient.lastMessage = "";
                manager.socketClient = socketClient;
                // Integer.parseInt throws NumberFormatException for a non-numeric port, before
                // host and port are assigned; "5000" gives 5000.
                int port = Integer.parseInt(remotePort);
                // active starts false, and onResume reads it to decide whether to reconnect.
                socketClient.active = false;
                socketClient.host = remoteIp;
                socketClient.port = port;
                (socketClient.task = new ConnectionTask(3, socketClient)).execute(new Void[]{null});
                return;
            }

            if (mode == 3) {
                // This connect task runs on the thread-pool executor and can overlap other
                // AsyncTasks, unlike the socket task, whose execute() uses the serial executor.
                MainConnectionManager cloudClient = new MainConnectionManager();
                manager.cloudClient = cloudClient;
                cloudClient.controller = new ActionHandler(3, manager);
                (cloudClient.connectTask = new ConnectionTask(0, cloudClient)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Called each time the screen leaves the foreground; onResume reconnects if the link is
        // then found down.
        CommandUtil.stop();
    }

    @Override
    public void onBackPressed() {
        if (currentFragment != null) {
            // On the home screen, back only disconnects and shows a message; it neither finishes
            // the activity nor calls super. With a null currentFragment, back does nothing.
            if (currentFragment == homeFragment) {

                // Cihaz bağlantısını kesme
                SessionManager.getInstance().disconnect();

                CommandUtil.showMessage(this, getString(R.string.disconnected_message));
            }
            else if (currentFragment == menuFragment) {
                // Ana sayfa arayüzüne geri dönme
                showHomeFragment();
            }
            else if (currentFragment == reportFragment){
                showHomeFragment();
            }
            else{
                // Any other screen handles its own back step.
                currentFragment.goBack();
            }
        }
    }

    // Üst taraftaki çalışma durumu bilgisini güncelleme
    public void setTitleText(String text) {

        titleText.setText(text);
    }

    // Ana sayfa arayüzüne geçmek için
    public void showHomeFragment() {

        // As in onCreate, the panic button shows only for a device with a stored alarm.
        panicButton.setVisibility(DatabaseManager.getInstance().hasAlarmWithMac(AppSettings.current.macId) ? View.VISIBLE : View.GONE);

        // Set before the transaction so back handling sees the home screen at once.
        currentFragment = homeFragment;

        // Fragment değiştirme
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_activity_animation, R.anim.exit_activity_animation, 0, 0);
        transaction.replace(R.id.mainFragment, currentFragment);
        // The system back key never pops these entries, because onBackPressed doesn't call super;
        // navigation goes through currentFragment instead.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // menuFragment arayüzüne geçme
    public void showMenuFragment() {

        // The menu fragment held by the field is reused rather than rebuilt.
        currentFragment = menuFragment;

        // Fragment değiştirme
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_activity_animation, R.anim.exit_activity_animation, 0, 0);
        transaction.replace(R.id.mainFragment, currentFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Geçiş efekti ile farklı bir arayüze geçme
    public void switchFragment(BaseFragment fragment, boolean animated) {

        currentFragment = fragment;

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // Animated swaps slide with the activity animations, and others fade; pop animations are 0
        // in both cases.
        if (animated) {
            transaction.setCustomAnimations(R.anim.enter_activity_animation, R.anim.exit_activity_animation, 0, 0);
        }
        else {

            transaction.setCustomAnimations(R.anim.fade_in_animation, R.anim.fade_out_animation, 0, 0);
        }

        transaction.replace(R.id.mainFragment, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    // Back from a screen opened from the settings menu.
    public void goBack() {
        // Screens opened from the settings menu return to the menu, not to the home screen.
        showMenuFragment();
    }
}

/*
 * Main screen after login: hosts HostFragment and bottom navigation, and prepares permissions,
 * warnings and notification channels for Bluetooth use. onCreate publishes this activity and the
 * application context through static fields. It then asks for notification permission and for
 * Bluetooth permissions on API 31+ or location permissions below that. It also warns when
 * Bluetooth or location services are off and creates two notification channels once, guarded by a
 * preference flag. Each onResume builds a new MainConnectionManager; when alarms are stored it
 * starts a ConnectionTask and queues one get_ip request per alarm on SessionManager's shared
 * commandQueue. onPause disconnects it.
 */
package hs102.desi.com.hs102_remotecontrol.UserInterface.ScanActivity;

import app.navigation.NavigationItemListener;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.menu.ActionHandler;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.ble.ConnectionTask;
import app.ble.MainConnectionManager;
import app.ble.SessionManager;

import app.database.DatabaseManager;

import app.scan.HostFragment;
import app.scan.PermissionResultListener;

import logging.Logger;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import hs102.desi.com.hs102_remotecontrol.R;

import java.util.HashMap;
import java.util.LinkedList;

public class ScanActivity extends AppCompatActivity {

    /**
     * Null on hardware without Bluetooth; onCreate finishes the activity in that case, so later
     * code treats it as non-null.
     */
    public final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    public MainConnectionManager addressLookup;
    /**
     * Static and null until onCreate runs, so readers depend on this activity having been created
     * first.
     */
    public static Context appContext;

    /**
     * Built once per activity instance and handed as controller to every MainConnectionManager
     * that onResume creates.
     */
    public final ActionHandler resultCallback = new ActionHandler(27, ScanActivity.this);

    @Override
    public final void onBackPressed() {
        // With no fragments on the back stack the task is sent to the background instead of
        // destroying this activity.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            moveTaskToBack(true);
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_scan);
        // The application context rather than the activity is stored in these static fields, so
        // they do not keep this activity alive.
        DatabaseManager.context = getApplicationContext();
        ScanActivity.appContext = getApplicationContext();

        // nav menu
        BottomNavigationView navigationView = findViewById(R.id.navigation_scan);
        navigationView.setOnNavigationItemSelectedListener(new NavigationItemListener( ScanActivity.this,  ScanActivity.this, 21,false));

        // hosting fragment
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        HostFragment hostFragment = new HostFragment();
        // The static host reference is set before the transaction is committed; commit only
        // schedules the replace, so the fragment attaches later.
        HostFragment.hostActivity= ScanActivity.this;
        transaction.replace(R.id.host_fragment, hostFragment);
        transaction.commit();





        // bluetooth
        if (bluetoothAdapter != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33+ notification permission is requested directly with request code 1,
                // with no rationale dialog.
                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)!= PackageManager.PERMISSION_GRANTED )
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // The loop stops at the first missing permission and asks for both at once, so a
                // single dialog appears even when both are missing. Request codes 200 and 100 tell
                // the Bluetooth and location requests apart.
                for (String permission : new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN}) {
                    if (PermissionChecker.checkSelfPermission(ScanActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                        ScanActivity.this.showPermissionRationale("Telefonunuzun smartline ile bağlantı kurup haberleşebilmesi için bluetooth izni vermeniz gerekmektedir.\n", new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN}, 200);
                        break;
                    }
                }

            } else {
                for (String permission : new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION}) {
                    if (PermissionChecker.checkSelfPermission(ScanActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                        ScanActivity.this.showPermissionRationale("Telefonunuzun smartline ile bağlantı kurup haberleşebilmesi için konum izni vermeniz gerekmektedir.", new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 100);
                        break;
                    }
                }
            }
        } else {
            // Without an adapter the activity finishes and returns early, skipping the location
            // checks and channel setup. It is never resumed, so no connection task starts.
            Toast.makeText(ScanActivity.this, "Bluetooth desteklenmiyor", Toast.LENGTH_LONG).show();
            finish();
            return;
        }



        // 1.Konum Servisi
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

            if ((!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) || !bluetoothAdapter.isEnabled()) {
                Toast.makeText(this, "Cihazı Bluetoot ile kontrol etmek için lütfen Konum Servisinizi ve Bluetooth'u açın.", Toast.LENGTH_LONG).show();
            }
        } else {
            // 2.Bluetooth
            if (!bluetoothAdapter.isEnabled()) {
                Toast.makeText(this, "Cihazı Bluetoot ile kontrol etmek için lütfen Bluetooth açın.", Toast.LENGTH_LONG).show();
            }
        }


        // The flag defaults to false, so on first run both channels are created and the flag is
        // then saved as true, which skips this block afterwards.
        if (!(PreferenceManager.getDefaultSharedPreferences(getBaseContext())).getBoolean("PREF_IS_NOTIFICATION_CHANNELS_CREATED_1", false)) {
            Uri standardSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Uri customSoundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getApplicationContext() .getPackageName()  + "/" + R.raw.alarm_sound_android);

            createNotificationChannel(standardSoundUri,"my_channel_01");
            createNotificationChannel(customSoundUri,"my_channel_02");
            Logger.saveBoolean("PREF_IS_NOTIFICATION_CHANNELS_CREATED_1", true, getBaseContext());
        }


    }

    @Override
    public final void onResume() {
        super.onResume();
        // The address lookup starts each time the activity comes to the foreground.
        LinkedList list = DatabaseManager.getInstance().getAllAlarms();
        // Replaces the manager from the previous resume, which onPause has already disconnected.
        addressLookup = new MainConnectionManager();

        // The connection task and get_ip messages start only when at least one alarm is stored.
        // With none, addressLookup exists but is never started, and onPause still calls disconnect
        // on it.
        if (list.size() > 0) {
            addressLookup.controller = resultCallback;
            (addressLookup.connectTask = new ConnectionTask(0, addressLookup)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
            for (int i = 0; i < list.size(); i++) {
                // For a stored DEVICE_ID of ab12 the queued text is
                // {"msg_type":"get_ip","id_to_find":"ab12"}.
                String request = "{\"msg_type\":\"get_ip\",\"id_to_find\":\"" + ((HashMap) list.get(i)).get("DEVICE_ID") + "\"}" ;
                // Called before the static commandQueue is used; its return value is discarded.
                SessionManager.getInstance();
                SessionManager.commandQueue.add(request);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        Logger.log("ScanActivity onPause");

        // Closes the connection whenever the activity leaves the foreground. onResume starts it
        // again.
        if (addressLookup != null)
            addressLookup.disconnect();

    }

    /**
     * Both channels share a name and high importance and differ only in id and sound. Android
     * keeps a channel's sound from its first creation, so recreating an existing id does not
     * change it.
     */
    public final void createNotificationChannel(Uri soundUri, String channelId) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        String channelName = "Acme Smartline";
        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setSound(soundUri, new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build());

        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }



    // bluetooth
    public final void showPermissionRationale(String message, final String[] permissions, final int requestCode) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ScanActivity.this);
        dialogBuilder.setTitle("Dikkat");
        dialogBuilder.setMessage(message);
        dialogBuilder.setCancelable(false);

        dialogBuilder.setPositiveButton("Tamam", new PermissionResultListener(ScanActivity.this, permissions, requestCode));

        dialogBuilder.create().show();

    }





}

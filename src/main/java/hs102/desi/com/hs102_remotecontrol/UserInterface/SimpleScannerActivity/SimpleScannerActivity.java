/*
 * Full-screen QR scanner whose result is routed to whichever fragment the static scanHandler
 * points at. onCreate adds a ZXingScannerView to the content frame; onResume registers this
 * activity as the result handler and starts a camera, and onPause stops it. handleResult branches
 * on scanHandler.index: index 0 pairs a device inside a DeviceControlFragment and sends it two
 * commands, and any other index adds the device and refreshes HostFragment's saved list. Each
 * result, accepted or not, ends with onBackPressed.
 */
package hs102.desi.com.hs102_remotecontrol.UserInterface.SimpleScannerActivity;

import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.zxing.Result;

import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;

import app.ble.SessionManager;
import app.core.AppSettings;
import app.database.DatabaseManager;
import app.model.DeviceCredentials;
import app.screens.DeviceControlFragment;
import app.screens.FragmentRecord;
import app.scan.HostFragment;
import app.util.CommandUtil;
import logging.Logger;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class SimpleScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    public ZXingScannerView scannerView;
    /**
     * Static and set from outside; its index chooses the branch, and its fragment is cast to the
     * matching type, so a mismatched pair throws ClassCastException.
     */
    public static FragmentRecord scanHandler;

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_simple_scanner);
        ViewGroup contentFrame = findViewById(R.id.content_frame);

        // Programmatically initialize the scanner view
        scannerView = new ZXingScannerView(this);
        contentFrame.addView(scannerView);

    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stop the preview and release the camera
        scannerView.stopCamera();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Register ourselves as a handler for scan results.
        scannerView.setResultHandler(this);

        // Pick the first back-facing camera, otherwise the last one found
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Stays -1 when the device reports no cameras. With cameras [front, back] the loop stops
        // at 1; with only [front] it ends at 0.
        int cameraId = -1;
        for (int index = 0; index < numberOfCameras; index++) {
            cameraId = index;
            Camera.getCameraInfo(index, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                break;
            }
        }

        scannerView.startCamera(cameraId);
    }

    @Override
    public void handleResult(Result rawResult) {
        Logger.log("handleResult");
        final FragmentRecord resultListener = SimpleScannerActivity.scanHandler;
        if (resultListener != null) {
            switch (resultListener.index) {
            case 0: {
                Logger.log("qrScanListener");
                // fragment.deviceName is overwritten even when decoding gives null, which
                // happens when the scan is not accepted.
                final String deviceId = DatabaseManager.addAlarmOverQr(rawResult.getText(), false, true);
                final DeviceControlFragment fragment = (DeviceControlFragment) resultListener.fragment;
                fragment.deviceId = deviceId;
                if (deviceId != null) {
                    final AppSettings appSettings = AppSettings.current;
                    // The current settings' device id is replaced by the DEVICE_ID of the alarm
                    // whose MAC matches AppSettings.current.macId.
                    appSettings.setDeviceId((String) DatabaseManager.getInstance().getAlarmByMac(appSettings.macId).get("DEVICE_ID"));
                    fragment.userId = (String) DatabaseManager.getInstance().getAlarmById(fragment.deviceId).get("USER_ID");
                    fragment.userPassword = (String) DatabaseManager.getInstance().getAlarmById(fragment.deviceId).get("USER_PASSWORD");
                    // Subscribe to the device topic. Nothing here waits on the subscription.
                    FirebaseMessaging.getInstance().subscribeToTopic(fragment.deviceId);
                    // The user id and password are concatenated, so u1 and pw become u1pw. The
                    // credentials are set before the two commands are built.
                    CommandUtil.credentials = new DeviceCredentials(fragment.userId + fragment.userPassword, fragment.deviceId);
                    SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(87));
                    SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(29));
                    final View controlPanel = fragment.systemLayout;
                    // Hiding and then reshowing systemLayout leaves it visible with the pin and
                    // install layouts hidden. ControlActivity.instance must be non-null here.
                    controlPanel.setVisibility(View.GONE);
                    fragment.pinLayout.setVisibility(View.GONE);
                    fragment.installLayout.setVisibility(View.GONE);
                    controlPanel.setVisibility(View.VISIBLE);
                    ControlActivity.instance.bottomNavigation.setVisibility(View.VISIBLE);
                    break;
                }
                // Reached only when deviceId is null, since the success path breaks out first.
                CommandUtil.showMessage(fragment.requireContext(), fragment.getString(R.string.invalid_qr));
                break;
            }
            default: {
                final String text = rawResult.getText();
                Logger.log("QR : " + text);
                final String deviceId = DatabaseManager.addAlarmOverQr(text, true, false);
                final HostFragment host = (HostFragment) resultListener.fragment;
                if (deviceId != null) {
                    // Subscribe to the scanned topic
                    FirebaseMessaging.getInstance().subscribeToTopic(deviceId);
                    // Refreshes the host fragment's list so the newly added device appears.
                    host.listSavedPanels();
                    break;
                }
                CommandUtil.showMessage(host.requireActivity(), host.getString(R.string.invalid_qr));
                break;
            }
            }
        }
        else {
            // No fragment is notified here, but the scanner still closes below.
            Logger.log("[SimpleScannerActivity][handleResult] myListener is null");
        }
        // The activity is closed on every result, whether or not a listener
        // was set or the scan was accepted.
        onBackPressed();
    }
}

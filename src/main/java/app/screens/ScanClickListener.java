package app.screens;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.ble.SessionManager;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.UserInterface.SimpleScannerActivity.SimpleScannerActivity;

/**
 * Actions: 0 sends "4", 1 sends the password text, 2 opens the camera scanner, and 3 to 5 send
 * the arm modes "1" to "3".
 */
public final class ScanClickListener implements View.OnClickListener {
    public final DeviceControlFragment fragment;
    public final int action;

    public ScanClickListener(DeviceControlFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch(this.action) {
            case 0:
                DeviceControlFragment fragment = this.fragment;
                // Like actions 3 to 5, action 0 records its number for the open-zones confirmation.
                fragment.modeRequested=true;
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand("4",1)); fragment.selectedMode="4";
                CommandUtil.showProgress(fragment.requireActivity());
                break;
            case 1:
                // The raw field text is sent without buildCommand framing.
                SessionManager.getInstance().sendCommand(this.fragment.passwordField.getText().toString());
                break;
            case 2:
                fragment = this.fragment;
                // A non-zero result from checkSelfPermission takes the request path. Zero opens
                // the scanner at once.
                String[] permissions = new String[]{Manifest.permission.CAMERA};

                System.out.println("camera_permission");
                // Check camera permission
                if(ContextCompat.checkSelfPermission(fragment.requireActivity(), Manifest.permission.CAMERA)!=PackageManager.PERMISSION_GRANTED) {
                    // The grant is handled in DeviceControlFragment.onRequestPermissionsResult
                    fragment.requestPermissions(permissions, 999);
                } else {
                    // Open barcode scanner
                    Context context = fragment.requireActivity();
                    fragment.startActivity(new Intent(context, SimpleScannerActivity.class));
                    // The scan callback is set on the static field after the scanner launch call.
                    SimpleScannerActivity.scanHandler = fragment.scanCallback;
                }
                break;
            case 3:
                fragment = this.fragment;
                fragment.modeRequested=true;
                // Each mode action sends its number and records it in selectedMode.
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand("1",1)); fragment.selectedMode="1";
                CommandUtil.showProgress(fragment.requireActivity());
                break;
            case 4:
                fragment = this.fragment;
                fragment.modeRequested=true;
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand("2",1)); fragment.selectedMode="2";
                CommandUtil.showProgress(fragment.requireActivity());
                break;
            default:
                fragment = this.fragment;
                fragment.modeRequested=true;
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand("3",1)); fragment.selectedMode="3";
                CommandUtil.showProgress(fragment.requireActivity());
        }

    }
}

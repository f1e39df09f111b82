/*
 * A rationale dialog's button listener that asks the system for the stored permissions for the
 * stored activity. The system returns the answer to that activity's onRequestPermissionsResult
 * with the same requestCode. Which button was pressed is not checked.
 */
package app.scan;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import hs102.desi.com.hs102_remotecontrol.UserInterface.ScanActivity.ScanActivity;

/**
 * The "Tamam" of a permission rationale: asks for the permissions it explained.
 */
public final class PermissionResultListener implements DialogInterface.OnClickListener {
    public final ScanActivity activity;
    public final String[] permissions;
    public final int requestCode;

    public PermissionResultListener(ScanActivity activity, String[] permissions, int requestCode) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(this.activity, this.permissions, this.requestCode);
    }
}

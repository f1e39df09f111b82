/*
 * Handles clicks from several screens in one switch on a numeric action code, casting the stored
 * target to the screen class that code expects. Actions 0, 3 and 4 take a trimmed name from an
 * edit screen and write it through DatabaseManager, updating the row when a lookup finds one and
 * inserting otherwise, then switch ControlActivity to the matching detail screen. Actions 1 and 5
 * send a device command through SessionManager and show a progress dialog. Action 2 shares the
 * displayed QR image, 6 opens a confirm dialog, 7 resets login preferences and 8 launches the
 * scanner. Every other code dismisses a Dialog target.
 */
package app.screens;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.ble.SessionManager;
import app.core.AppSettings;
import app.database.DatabaseManager;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import hs102.desi.com.hs102_remotecontrol.UserInterface.LoginActivity.LoginActivity;
import hs102.desi.com.hs102_remotecontrol.UserInterface.SimpleScannerActivity.SimpleScannerActivity;
import app.menu.ActionHandler;
import android.app.Dialog;
import app.scan.HostFragment;
import logging.Logger;
import app.util.CommandUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick: codes 0 to 8 each have their own case, and any other value
     * falls to the default branch.
     */
    public final int action;
    /**
     * Must be an instance of the class that the action's case casts to, or the first click throws
     * ClassCastException.
     */
    public final Object target;


    /**
     * target is the screen, activity or dialog that action works on.
     */
    public ActionClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    public ActionClickListener(ActionHandler handler, Dialog dialog) {
        this.action = 9;
        this.target = dialog;
    }

    /**
     * Each branch reads the input fields when the click happens, not when the listener is built,
     * so repeated clicks pick up whatever the user has typed since.
     */
    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0: {

                final UserRenameFragment fragment = (UserRenameFragment) target;
                // The keyboard is hidden before the name is checked, so it closes even when the
                // empty-name toast follows.
                CommandUtil.hideKeyboard(fragment.requireActivity());
                // After trimming, a name of only spaces counts as empty and is rejected.
                String name = fragment.nameInput.getText().toString().trim();

                if (name.length() != 0) {

                    // The existence check uses device id, MAC id and user id. The update then
                    // matches DEVICE_ID and USER_ID and changes only USER_TAG, so the stored
                    // password and number stay as they were.
                    if (DatabaseManager.getInstance().hasUser(AppSettings.current.deviceId, AppSettings.current.macId, fragment.userId)) {
                        DatabaseManager db = DatabaseManager.getInstance();
                        String[] whereArgs = new String[]{AppSettings.current.deviceId, fragment.userId};
                        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("USER_TAG", name);
                        sqLiteDatabase.update("USERS", values, "DEVICE_ID = ? AND USER_ID = ?", whereArgs);
                        sqLiteDatabase.close();

                    } else {
                        // With no stored row, the new one is built from the id, password and
                        // number the fragment holds, plus the typed name.
                        DatabaseManager.getInstance().addUser(AppSettings.current.deviceId, AppSettings.current.macId, fragment.userId, fragment.userPassword, name, fragment.userNumber);
                    }

                    // Returns to the detail screen with the same ids the rename screen held.
                    DeviceDetailFragment2 detailFragment2 = new DeviceDetailFragment2();
                    detailFragment2.userId = fragment.userId;
                    detailFragment2.userNumber = fragment.userNumber;
                    detailFragment2.userPassword = fragment.userPassword;
                    ControlActivity.instance.switchFragment(detailFragment2, true);

                } else {
                    // An empty name leaves the rename screen open and only shows a short toast.
                    Toast.makeText(fragment.requireActivity(), fragment.getString(R.string.empty_name), Toast.LENGTH_SHORT).show();
                }

                break;
            }
            case 1: {
                final PinFragment pinFragment = (PinFragment) this.target;
                CommandUtil.hideKeyboard(pinFragment.requireActivity());
                // All three fields are trimmed first, so leading or trailing spaces do not count
                // toward the four-character lengths checked below.
                String userName = pinFragment.nameInput.getText().toString().trim();
                String userId = pinFragment.userIdInput.getText().toString().trim();
                String userPassword = pinFragment.passwordInput.getText().toString().trim();

                // The user name must be non-empty and not the literal "Master". It is checked
                // here only and is not sent.
                if (userName.length() > 0 && !(userName.equals("Master"))) {

                    // Both id and password must be exactly four characters after trimming. For
                    // example, id "123" with password "4567" fails, shows the valid-PIN toast and
                    // sends nothing. Only the length is checked, not the characters.
                    if (userId.length() == 4 && userPassword.length() == 4) {

                        // Command 45 carries the id and password. Its reply goes to the session
                        // listeners, such as the DeviceReplyHandler that PinFragment registers.
                        SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(45, userId, userPassword));

                        Context context = pinFragment.requireActivity();
                        CharSequence msg = context.getString(R.string.please_wait);
                        // The progress dialog stays up after this click returns, and nothing in
                        // this branch dismisses it.
                        CommandUtil.showProgressDialog(context, msg.toString());

                    } else {
                        Context toastContext = pinFragment.requireActivity();
                        CharSequence message = pinFragment.getString(R.string.please_enter_valid_pin);
                        Toast.makeText(toastContext, message.toString(), Toast.LENGTH_SHORT).show();

                    }

                } else {
                    Context toastContext = pinFragment.requireActivity();
                    CharSequence message =  pinFragment.getString(R.string.please_enter_existing_pin);
                    Toast.makeText(toastContext, message.toString(), Toast.LENGTH_SHORT).show();
                }

                break;
            }
            case 2: {
                final QrCodeFragment qrFragment = (QrCodeFragment) this.target;
                ImageView qrImageView = qrFragment.qrImage;

                // The image view must hold a BitmapDrawable when the button is pressed. A null
                // drawable or another drawable type makes this line throw before anything is
                // written.
                Bitmap bitmap = ((BitmapDrawable) qrImageView.getDrawable()).getBitmap();
                try {
                    // Each share overwrites cache/images/image.png. After an IOException nothing is
                    // shared.
                    File imageDir = new File(qrFragment.requireActivity().getCacheDir(), "images");
                    imageDir.mkdirs();
                    FileOutputStream out = new FileOutputStream(imageDir + "/image.png");
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                }
                // The directory and file are rebuilt here so that FileProvider gets the same path
                // the stream just wrote.
                File imageDir = new File(qrFragment.requireActivity().getCacheDir(), "images");
                File imageFile = new File(imageDir, "image.png");

                // FileProvider builds the content URI. The authority must match a provider
                // declared in the manifest.
                Uri uri = FileProvider.getUriForFile(qrFragment.requireActivity(), "hs102.desi.com.hs102_remotecontrol", imageFile);
                    // The read-permission flag together with EXTRA_STREAM lets the chosen app open
                    // the content URI without needing storage access of its own.
                    if (uri != null) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        ContentResolver contentResolver = qrFragment.requireActivity().getApplicationContext().getContentResolver();
                        // For a FileProvider URI the resolver derives the type from the file
                        // extension, so image.png is reported as image/png.
                        String mimeType = contentResolver.getType(uri);
                        intent.setDataAndType(uri, mimeType);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);

                        Intent chooser = Intent.createChooser(intent, "Choose an app");
                        qrFragment.startActivity(chooser);
                    }


                break;
            }

            case 3: {

                final ZoneEditFragment zoneEditFragment = (ZoneEditFragment) this.target;
                // Unlike action 0, this branch does not hide the keyboard.
                String name = zoneEditFragment.nameInput.getText().toString().trim();
                if (name.length() != 0) {
                    DatabaseManager db = DatabaseManager.getInstance();
                    String deviceId = AppSettings.current.deviceId;
                    String deviceMacId = AppSettings.current.macId;
                    Object[] formatArgs = new Object[]{zoneEditFragment.zone.index};
                    // The zone index becomes two upper-case hex digits, so index 5 gives "05" and
                    // index 10 gives "0A". The same string is the WIREDZONE_NUMB key for both the
                    // lookup and the write.
                    String zoneNumb = String.format("%02X", formatArgs);
                    SQLiteDatabase readableDatabase = db.getReadableDatabase();
                    Cursor cursor = readableDatabase.rawQuery(
                            "SELECT * FROM WIREDZONES WHERE DEVICE_ID=? AND WIREDZONE_NUMB=?",
                            new String[]{String.valueOf(deviceId), zoneNumb});
                    // Only the row count decides the path. The cursor and the readable handle are
                    // both closed before a writable handle is opened.
                    cursor.moveToFirst();
                    boolean exists = cursor.getCount() > 0;
                    cursor.close();
                    readableDatabase.close();
                    if (exists) {

                        // The arguments follow the clause order: MAC id, device id, then zone
                        // number.
                        String[] whereArgs = new String[]{deviceMacId, deviceId, zoneNumb};
                        SQLiteDatabase writableDatabase = db.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("WIREDZONE_TAG", name);
                        writableDatabase.update("WIREDZONES", values, "DEVICE_MAC_ID = ? AND DEVICE_ID = ? AND WIREDZONE_NUMB = ?", whereArgs);
                        writableDatabase.close();
                    } else {
                        // A new row stores the device id, the MAC id, the hex zone number and the
                        // name.
                        SQLiteDatabase writableDatabase = db.getWritableDatabase();
                        ContentValues values = new ContentValues();

                        values.put("DEVICE_ID", deviceId);
                        values.put("DEVICE_MAC_ID", deviceMacId);
                        values.put("WIREDZONE_NUMB", zoneNumb);
                        values.put("WIREDZONE_TAG", name);
                        writableDatabase.insert("WIREDZONES", null, values);
                        writableDatabase.close();
                    }

                    // The detail screen receives the same zone object the edit screen held,
                    // whether the row was updated or inserted.
                    ZoneDetailFragment zoneDetailFragment = new ZoneDetailFragment();
                    zoneDetailFragment.zone = zoneEditFragment.zone;
                    ControlActivity.instance.switchFragment(zoneDetailFragment, true);
                } else {
                    Toast.makeText(zoneEditFragment.requireActivity(), zoneEditFragment.getString(R.string.empty_name), Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case 4: {

                final ValueEditFragment valueEditFragment = (ValueEditFragment) this.target;
                String value = valueEditFragment.nameInput.getText().toString().trim();
                if (value.length() != 0) {
                    DatabaseManager db = DatabaseManager.getInstance();
                    String deviceId = AppSettings.current.deviceId;
                    String deviceMacId = AppSettings.current.macId;
                    // zoneId is the RF zone id. zoneNumber is stored only on insert and is
                    // passed on to the next screen.
                    String rfZoneId = valueEditFragment.zoneId;
                    SQLiteDatabase readableDatabase = db.getReadableDatabase();
                    // The lookup matches MAC id, RF zone id and device id. The update below uses
                    // the same three values, but in the order of its own where clause.
                    Cursor cursor = readableDatabase.rawQuery(
                            "SELECT * FROM RFZONES WHERE DEVICE_MAC_ID=? AND RFZONE_ID=? AND DEVICE_ID=?",
                            new String[]{String.valueOf(deviceMacId), String.valueOf(rfZoneId), String.valueOf(deviceId)});
                    cursor.moveToFirst();
                    boolean exists = cursor.getCount() > 0;
                    cursor.close();
                    readableDatabase.close();
                    if (exists) {

                        DatabaseManager db2 = DatabaseManager.getInstance();
                        String[] whereArgs = new String[]{AppSettings.current.macId, AppSettings.current.deviceId, valueEditFragment.zoneId};
                        SQLiteDatabase writableDatabase = db2.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("RFZONE_TAG", value);
                        writableDatabase.update("RFZONES", values, "DEVICE_MAC_ID = ? AND DEVICE_ID = ? AND RFZONE_ID = ?", whereArgs);
                        writableDatabase.close();
                    } else {

                        DatabaseManager db2 = DatabaseManager.getInstance();
                        // The argument order here is device id first and then MAC id, the reverse
                        // of the whereArgs order above.
                        db2.addRfZone(AppSettings.current.deviceId, AppSettings.current.macId, valueEditFragment.zoneId, value, valueEditFragment.zoneNumber);
                    }

                    // ConfigFragment3 is opened with the same zoneId and zoneNumber on both paths.
                    ConfigFragment3 configFragment3 = new ConfigFragment3();
                    configFragment3.zoneId = valueEditFragment.zoneId;
                    configFragment3.zoneNumber = valueEditFragment.zoneNumber;

                    ControlActivity.instance.switchFragment(configFragment3, true);
                } else {
                    Toast.makeText(valueEditFragment.requireActivity(), valueEditFragment.getString(R.string.empty_name), Toast.LENGTH_SHORT).show();
                }

                break;
            }

            case 5: {

                final ZoneCountFragment zoneCountFragment = (ZoneCountFragment) this.target;
                String name = zoneCountFragment.nameInput.getText().toString().trim();
                // An empty name is not rejected. The field is filled with its hint, and the flow
                // continues to command 55 without the duplicate check.
                if (name.equals("")) {

                    // The field must have a hint here, because a null hint makes toString throw.
                    zoneCountFragment.nameInput.setText(zoneCountFragment.nameInput.getHint().toString());
                } else {

                    DatabaseManager db = DatabaseManager.getInstance();
                    String deviceId = AppSettings.current.deviceId;
                    String deviceMacId = AppSettings.current.macId;
                    SQLiteDatabase readableDatabase = db.getReadableDatabase();
                    // This is the duplicate check. Any RF zone of this device and MAC whose tag
                    // equals the typed name stops the command.
                    Cursor cursor = readableDatabase.rawQuery(
                            "SELECT * FROM RFZONES WHERE DEVICE_MAC_ID=? AND RFZONE_TAG=? AND DEVICE_ID=?",
                            new String[]{String.valueOf(deviceMacId), name, String.valueOf(deviceId)});
                    cursor.moveToFirst();
                    boolean exists = cursor.getCount() > 0;
                    cursor.close();
                    readableDatabase.close();
                    if (exists) {
                        Context context = zoneCountFragment.requireActivity();
                        CharSequence text = zoneCountFragment.getString(R.string.name_already_exists);
                        CommandUtil.showAlert(context, text.toString());
                        // Breaking out here skips the keyboard hiding, the command and the
                        // progress dialog, so a duplicate name sends nothing.
                        break;

                    }

                }

                // This is reached with either the hint-filled empty field or a name not found in
                // RFZONES. The name is neither stored nor sent in this branch.
                CommandUtil.hideKeyboard(zoneCountFragment.requireActivity());
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(55));

                Context context = zoneCountFragment.requireActivity();
                CharSequence waitText = context.getString(R.string.please_wait);
                CommandUtil.showProgressDialog(context, waitText.toString());

                break;
            }

            case 6: {

                final DevicePanelFragment panelFragment = (DevicePanelFragment) this.target;
                String title = panelFragment.getString(R.string.delete_manage);
                String message = panelFragment.getString(R.string.common_delete);
                // The confirm dialog receives ActionHandler code 24 together with this listener.
                // What confirming does is decided there.
                CommandUtil.showConfirmDialog(panelFragment.requireActivity(), title, message, new ActionHandler(24, this));


                break;
            }

            case 7: {
                LoginActivity activity = (LoginActivity) this.target;
                // Logout runs in this order: the password-status flag is cleared, the stored
                // password is replaced by an empty string, the first-login flag is cleared, and
                // only then does the activity move to the scan screen.
                Logger.saveBoolean("PREF_PASSWORD_STATUS", false, activity.getBaseContext());

                Context baseContext = activity.getBaseContext();
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(baseContext);

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("PREF_PASSWORD", "");
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the next screen already reads the empty password.
                editor.apply();

                Logger.saveBoolean("PREF_FIRST_LOGIN", false, activity.getBaseContext());
                activity.navigateToScan();
                break;
            }

            case 8: {
                HostFragment hostFragment = (HostFragment) this.target;
                Intent intent = new Intent(hostFragment.requireActivity(), SimpleScannerActivity.class);
                hostFragment.startActivity(intent);
                // startActivity only queues the launch. The static handler assigned right after it
                // is therefore in place before the scanner activity starts running on the main
                // thread.
                SimpleScannerActivity.scanHandler = hostFragment.scanHandler;
                break;
            }

            // Any other action, including 9 from the two-argument constructor, dismisses the
            // Dialog target.
            default: {
                Dialog dialog = (Dialog) this.target;
                dialog.dismiss();
                break;
            }
        }

    }
}

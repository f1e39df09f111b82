/*
 * Handles the submit button of two-field forms, with mode choosing the target type. Mode 0 treats
 * target as a DeviceControlFragment and sends a user ID and password pair to the device. Any other
 * mode treats target as a LoginActivity and sets the app password. The cast happens inside
 * onClick, so a target that does not match its mode fails only when the button is tapped.
 */
package app.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.ble.SessionManager;
import app.login.PasswordClickListener;
import logging.Logger;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.LoginActivity.LoginActivity;

public final class PinSubmitListener implements View.OnClickListener {

    public final EditText firstField;
    public final EditText secondField;

    public final int mode;

    public final Object target;

    public PinSubmitListener(final Object target, final EditText pinField, final EditText confirmField, final int mode) {
        super();
        this.mode = mode;
        this.target = target;
        this.firstField = pinField;
        this.secondField = confirmField;
    }

    @Override
    public final void onClick(final View v) {
        switch(this.mode) {
            case 0:
                final DeviceControlFragment fragment = (DeviceControlFragment) this.target;
                // The values are stored on the fragment before the length check, so a rejected
                // entry still replaces the previous ones.
                fragment.userId = this.firstField.getText().toString();
                fragment.userPassword = this.secondField.getText().toString();
                // Only length is checked: both entries must be exactly four characters, digits or
                // not.
                if (fragment.userId.length() == 4 && fragment.userPassword.length() == 4) {
                    final Context context = fragment.requireActivity();
                    CommandUtil.showMessage(context, context.getString(R.string.program_updating));
                    // Command 47 is formatted with %04d, giving "0047", and the two entries go
                    // into the data array as typed.
                    SessionManager.getInstance().sendCommand(
                            String.format("{\"tok\":\"%s\",\"com\":\"%04d\",\"data\":[\"%s\",\"%s\"]}", "00000000000000000", 47, fragment.userId, fragment.userPassword));
                } else {
                    Toast.makeText(fragment.requireActivity(), fragment.getString(R.string.pin_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            default:
                // Both fields are trimmed, so " abc " and "abc" count as equal and an entry of
                // only spaces counts as empty.
                final String password = this.firstField.getText().toString().trim();
                final String passwordConfirm = this.secondField.getText().toString().trim();
                // An empty password shows update_err_centr_pass, a mismatch shows update_err_pass,
                // and only a match saves and moves on to the scan screen.
                if (!password.equals("")) {
                    if(password.equals(passwordConfirm)) {
                        final LoginActivity activity = (LoginActivity) this.target;
                        Logger.saveBoolean("PREF_PASSWORD_STATUS", true, activity.getBaseContext());
                        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext()).edit();
                        // The password is stored as PasswordClickListener.hash with a null second
                        // argument, and apply writes the preference in the background.
                        editor.putString("PREF_PASSWORD", PasswordClickListener.hash(password, null));
                        editor.apply();
                        Logger.saveBoolean("PREF_FIRST_LOGIN", false, activity.getBaseContext());
                        activity.navigateToScan();
                    } else {
                        Toast.makeText(((LoginActivity) this.target).getBaseContext(), ((LoginActivity)this.target).getString(R.string.update_err_pass), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(((LoginActivity) this.target).getBaseContext(), ((LoginActivity)this.target).getString(R.string.update_err_centr_pass), Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }
}

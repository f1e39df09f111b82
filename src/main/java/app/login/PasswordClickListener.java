package app.login;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import hs102.desi.com.hs102_remotecontrol.UserInterface.LoginActivity.LoginActivity;

/**
 * The app lock's "enter" button: the text must equal the password made on the first run.
 */
public final class PasswordClickListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final EditText passwordField;

    public PasswordClickListener(LoginActivity activity, EditText passwordField) {
        this.activity = activity;
        this.passwordField = passwordField;
    }

    @Override
    public final void onClick(View v) {
        String password = this.passwordField.getText().toString().trim();
        String stored = PreferenceManager.getDefaultSharedPreferences(this.activity.getBaseContext()).getString("PREF_PASSWORD", "");
        if (password.equals(stored)) {
            this.passwordField.setText("");
            this.activity.navigateToScan();
        } else {
            Toast.makeText(this.activity.getBaseContext(), "Hatal\u0131 \u015fifre!", Toast.LENGTH_SHORT).show();
        }
    }
}

package app.login;

import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import hs102.desi.com.hs102_remotecontrol.UserInterface.LoginActivity.LoginActivity;

/**
 * The app lock's "enter" button: the text must match the password made on the first run, which is
 * kept only as a salted hash.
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
        // A password kept by an older version without a hash is compared as it is.
        if (stored.contains(":") ? hash(password, stored).equals(stored) : password.equals(stored)) {
            this.passwordField.setText("");
            this.activity.navigateToScan();
        } else {
            Toast.makeText(this.activity.getBaseContext(), "Hatal\u0131 \u015fifre!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The password as PREF_PASSWORD keeps it, "salt:hash" (PBKDF2): with the salt of a kept value, or
     * a new random salt when that is null.
     */
    public static String hash(String password, String kept) {
        byte[] salt = new byte[16];
        if (kept == null) {
            new SecureRandom().nextBytes(salt);
        } else {
            salt = Base64.decode(kept.substring(0, kept.indexOf(':')), Base64.NO_WRAP);
        }
        try {
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(key, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}

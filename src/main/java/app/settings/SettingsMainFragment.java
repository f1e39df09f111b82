/*
 * Holds the app-lock setting and the form to change the password. The switch reads
 * PREF_PASSWORD_STATUS, which defaults to on, and writes every change back at once. Saving a
 * password stores a hash of it made by PasswordClickListener.hash, turns the lock on and clears
 * PREF_FIRST_LOGIN in a single preferences edit.
 */
package app.settings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import app.core.BaseFragment;
import app.login.PasswordClickListener;
import logging.Logger;

/**
 * The app lock: asking for the password on start on or off, and a new password.
 */
public class SettingsMainFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * True between onResume and onPause only.
     */
    public static boolean active;

    public Switch lockSwitch;
    public EditText passwordInput;
    public EditText confirmInput;

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        lockSwitch = new Switch(inflater.getContext());
        lockSwitch.setText("A\u00e7\u0131l\u0131\u015fta \u015fifre sor");
        // Defaults to true when the preference has never been written, so the lock starts out on.
        lockSwitch.setChecked(PreferenceManager.getDefaultSharedPreferences(inflater.getContext()).getBoolean("PREF_PASSWORD_STATUS", true));
        // Attached after setChecked, so the initial state does not trigger a save.
        lockSwitch.setOnCheckedChangeListener(this);
        passwordInput = new EditText(inflater.getContext());
        passwordInput.setHint("Yeni \u015fifre");
        // A number keypad with masked input, so the password has digits only.
        passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        confirmInput = new EditText(inflater.getContext());
        confirmInput.setHint("Yeni \u015fifre (tekrar)");
        confirmInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        Button saveButton = new Button(inflater.getContext());
        saveButton.setText("\u015eifreyi Kaydet");
        saveButton.setOnClickListener(this);
        layout.addView(lockSwitch);
        layout.addView(passwordInput);
        layout.addView(confirmInput);
        layout.addView(saveButton);
        return layout;
    }

    @Override
    public final void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        active = false;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // Every toggle is saved right away; no save button is needed for it.
        Logger.saveBoolean("PREF_PASSWORD_STATUS", checked, requireContext());
    }

    @Override
    public final void onClick(View v) {
        String password = passwordInput.getText().toString().trim();
        // Both fields are trimmed before the check, so " 1234" matches "1234". Empty input and a
        // mismatch get the same toast, and nothing is saved.
        if (password.equals("") || !password.equals(confirmInput.getText().toString().trim())) {
            Toast.makeText(requireContext(), "\u015eifreler ayn\u0131 de\u011fil!", Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(requireContext()).edit();
        // Only the hash is stored, never the typed text. It is made with a null second argument.
        edit.putString("PREF_PASSWORD", PasswordClickListener.hash(password, null));
        // Saving a password also turns the lock on and marks the first login as done. All three
        // values go into the one edit.
        edit.putBoolean("PREF_PASSWORD_STATUS", true);
        edit.putBoolean("PREF_FIRST_LOGIN", false);
        edit.apply();
        // Brings the switch in line with the saved state. If the switch was off, this triggers
        // onCheckedChanged, which writes true once more.
        lockSwitch.setChecked(true);
        Toast.makeText(requireContext(), "\u015eifre kaydedildi.", Toast.LENGTH_SHORT).show();
    }
}

/*
 * Decides at launch whether the user must create a password, enter one, or skip straight to
 * scanning. onCreate attaches the check-password, create-password and skip buttons to external
 * listeners, each given this activity. It then reads two default shared preferences to pick a
 * screen: the create-password layout while PREF_FIRST_LOGIN is true, otherwise the enter-password
 * layout while PREF_PASSWORD_STATUS is true, otherwise navigateToScan. The two layouts sit in
 * public fields, reachable by any code that holds this activity.
 */
package hs102.desi.com.hs102_remotecontrol.UserInterface.LoginActivity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ScanActivity.ScanActivity;

import app.screens.ActionClickListener;
import app.screens.PinSubmitListener;

import app.login.PasswordClickListener;

public class LoginActivity extends AppCompatActivity {

    /**
     * Hidden until onCreate shows it, and shown only when first login is done and
     * PREF_PASSWORD_STATUS is true.
     */
    public LinearLayout passwordLayout;
    public LinearLayout firstLoginLayout;

    /**
     * Back is swallowed without calling super, so this screen cannot be left with the back key.
     */
    @Override
    public final void onBackPressed() {
        // Şifre gireceği için geri tuşuna basarsa bir şey yapmayacak.
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_login);

        Button checkPasswordButton;
        EditText passwordInput;
        checkPasswordButton = findViewById(R.id.check_password);
        passwordInput = findViewById(R.id.user_password);
        checkPasswordButton.setOnClickListener(new PasswordClickListener(this, passwordInput));

        Button createPasswordButton = findViewById(R.id.create_password_btn);
        Button skipButton = findViewById(R.id.create_password_skp_btn);
        EditText newPasswordInput = findViewById(R.id.create_password_e1);
        EditText confirmPasswordInput = findViewById(R.id.create_password_e2);
        createPasswordButton.setOnClickListener(new PinSubmitListener(this, newPasswordInput, confirmPasswordInput, 1));
        skipButton.setOnClickListener(new ActionClickListener(7, this));

        passwordLayout = findViewById(R.id.enter_password_layout);
        firstLoginLayout = findViewById(R.id.create_password_layout);

        // Both preferences default to true, so a fresh install with no saved values shows the
        // create-password layout.
        if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("PREF_FIRST_LOGIN", true)) {
            firstLoginLayout.setVisibility(View.VISIBLE);
        } else {
            if (PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("PREF_PASSWORD_STATUS", true))
                passwordLayout.setVisibility(View.VISIBLE);
            else
                navigateToScan();
        }
    }



    /**
     * Does not call finish, so this activity stays on the back stack beneath ScanActivity.
     */
    public final void navigateToScan() {
        Intent intent = new Intent(LoginActivity.this, ScanActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.enter_activity_animation, R.anim.exit_activity_animation);
    }

}

package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import app.ble.SessionManager;
import app.screens.ConfigFragment2;
import app.util.CommandUtil;

/**
 * SSID button of ConfigFragment2 (id 1): the first tap asks the panel to scan Wi-Fi networks (its
 * "SSID:" replies fill the name list), later taps open the list again.
 */
public final class RepeatTouchListener implements View.OnTouchListener {
    public final int id;
    public final ConfigFragment2 fragment;

    public RepeatTouchListener(int id, ConfigFragment2 fragment) {
        this.id = id;
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        if (!this.fragment.scanStarted) {
            this.fragment.scanStarted = true;
            this.fragment.progressBar.setVisibility(View.VISIBLE);
            SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(122));
        } else {
            this.fragment.ssidEdit.showDropDown();
        }
        return true;
    }
}

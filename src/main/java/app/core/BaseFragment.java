package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.ble.SessionManager;

/**
 * The base of every screen: createView(inflater, container) gives the view, setupViews() binds it once the
 * view is in the activity, and goBack() is the screen's back step.
 */
public abstract class BaseFragment extends Fragment {

    /** True from setup until the view is gone; reply listeners touch views only while it is set. */
    public boolean ready;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.ready = false;
    }

    /** The screen's view. */
    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    /** Binds the views (looked up in the activity), registers the reply listener, sends the first requests. */
    public void setupViews() {
    }

    /** Back pressed on this screen. */
    public void goBack() {
    }

    /**
     * The replies every screen can get. A refused command is told to the user (when showErrors);
     * returns true when the reply ends the wait for the screen's commands.
     */
    public boolean processReply(String message, boolean showErrors) {
        String text = null;
        if (message.equals("WrongRC")) {
            text = "Kullan\u0131c\u0131 do\u011frulanamad\u0131!";
        } else if (message.equals("UnknownDevice")) {
            text = "Cihaz tan\u0131nmad\u0131!";
        } else if (message.equals("AccessDenied")) {
            text = "Bu i\u015flem i\u00e7in yetkiniz yok!";
        } else {
            return message.equals("OK") && SessionManager.commandQueue.isEmpty();
        }
        if (showErrors) {
            Toast.makeText(requireContext(), text, Toast.LENGTH_LONG).show();
        }
        return true;
    }
}

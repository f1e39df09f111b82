package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ble.SessionManager;

/**
 * The base of every screen. The screens name the Fragment calls by short names (f() the activity,
 * l(int) a string, t(inflater, container) the view, p() the setup once the view is in the
 * activity, z()/x() resume/pause, C() stop); this class joins each of them to the Fragment
 * lifecycle once.
 */
public abstract class BaseFragment extends Fragment {

    /** True from setup until the view is gone; reply listeners touch views only while it is set. */
    public boolean ready;
    /** The names the screens give ready when they set it in setup. */
    public boolean U;
    public boolean hasMenu;
    public boolean active;
    public boolean viewCreated;
    /** Set by the screens where their super call was; the calls are made here. */
    public boolean D;

    public FragmentManager s;
    public LayoutInflater K;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.s = getParentFragmentManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return t(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        p();
        this.ready = this.ready || this.U || this.hasMenu || this.active || this.viewCreated;
    }

    @Override
    public void onResume() {
        super.onResume();
        z();
    }

    @Override
    public void onPause() {
        super.onPause();
        x();
    }

    @Override
    public void onStop() {
        super.onStop();
        C();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.ready = this.U = this.hasMenu = this.active = this.viewCreated = false;
    }

    /** The screen's view. */
    public View t(LayoutInflater inflater, ViewGroup container) {
        return createView(inflater, container);
    }

    public View createView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /** Binds the views (looked up in the activity), registers the reply listener, sends the first requests. */
    public void p() {
        setupViews();
    }

    public void setupViews() {
    }

    public void z() {
    }

    public void x() {
    }

    public void C() {
    }

    /** Back pressed on this screen: each screen overrides one of these names. */
    public void goBack() {
        onBack();
        onSelected();
        onNavigate();
        P();
    }

    public void onBack() {
    }

    public void onSelected() {
    }

    public void onNavigate() {
    }

    public void P() {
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

    public AppCompatActivity f() {
        return (AppCompatActivity) requireActivity();
    }

    public AppCompatActivity getHostActivity() {
        return f();
    }

    public AppCompatActivity getAppContext() {
        return f();
    }

    public Context h() {
        return requireContext();
    }

    public String l(int id) {
        return getString(id);
    }

    public String getStringRes(int id) {
        return l(id);
    }

    public void N(Intent intent) {
        startActivity(intent);
    }

    public FragmentManager j() {
        return getParentFragmentManager();
    }

    public LayoutInflater w(Bundle savedInstanceState) {
        return getLayoutInflater();
    }
}

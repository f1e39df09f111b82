package app.menu;

import android.content.Context;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.ActionBarOverlayLayout;

import wrappers.CallbackWrapper;

// Stands in for shrunk library code (appcompat WindowDecorActionBar, not the app's settings screen
// app.screens.NotificationSettingsFragment) that the unused ActionModeImpl names.
public class NotificationSettingsFragment {
    public ActionBarContextView actionBarContextView;
    public ActionBarOverlayLayout overlayLayout;
    public ActionModeImpl activeActionMode;
    public ActionModeImpl deferredActionMode;
    public CallbackWrapper deferredCallback;
    public boolean isDeferred;
    public boolean hideOnContentScroll;
    public Context context;

    public void setActionModeShowing(boolean showing) {
    }
}

/*
 * Runs a contextual action mode for a NotificationSettingsFragment. It holds its own MenuBuilder
 * and forwards title, subtitle, custom view and close calls to the fragment's
 * ActionBarContextView. The menu reports back to this object, so item clicks reach the wrapped
 * ActionModeCallback, and menu mode changes run the prepare step again and hide the overflow.
 * finish works only while this is the fragment's active mode. It either hands the mode to the
 * fragment for later destruction or destroys it at once, then clears the callback so later menu
 * events do nothing.
 */
package app.menu;

import androidx.appcompat.view.SupportMenuInflater;
import actionmode.BaseActionMode;
import app.messaging.ActionModeCallback;
import menuview.MenuBuilder;
import menuview.MenuBuilderCallback;
import wrappers.CallbackWrapper;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public final class ActionModeImpl extends BaseActionMode implements MenuBuilderCallback {
    /**
     * Held weakly; getCustomView returns null when no view was set or the view has been collected.
     */
    public WeakReference customView;
    public final NotificationSettingsFragment owner;
    public final Context context;
    public CallbackWrapper callback;
    public final MenuBuilder menu;

    public ActionModeImpl(NotificationSettingsFragment owner, Context context, CallbackWrapper callback) {
        this.owner = owner;
        this.context = context;
        this.callback = callback;
        MenuBuilder menuBuilder = new MenuBuilder(context);
        // Items show as actions only when there is room, unless they set otherwise.
        menuBuilder.defaultShowAsAction = MenuItem.SHOW_AS_ACTION_IF_ROOM;
        this.menu = menuBuilder;
        // Registering as the menu's callback routes menu changes to onMenuModeChange and item clicks
        // to onMenuItemSelected.
        this.menu.callback = this;
    }

    @Override
    public final MenuInflater getMenuInflater() {
        return new SupportMenuInflater(this.context);
    }

    @Override
    public final MenuBuilder getMenu() {
        return this.menu;
    }

    @Override
    public final CharSequence getTitle() {
        return this.owner.actionBarContextView.getTitle();
    }

    @Override
    public final CharSequence getSubtitle() {
        return this.owner.actionBarContextView.getSubtitle();
    }

    @Override
    public final boolean isTitleOptional() {
        boolean optional = this.owner.actionBarContextView.isTitleOptional();
        return optional;
    }

    @Override
    public final void finish() {
        NotificationSettingsFragment owner = this.owner;
        // Only the fragment's current mode may finish; a stale or repeated call returns at once.
        if (owner.activeActionMode != this) return;

        // Hand the mode over to the owner to destroy later, or destroy it now.
        if (owner.isDeferred) {
            owner.deferredActionMode = this;
            owner.deferredCallback = this.callback;
        } else {
            this.callback.onDestroyActionMode(this);
        }

        // With callback null, later onMenuModeChange and onMenuItemSelected calls do nothing.
        this.callback = null;
        owner.setActionModeShowing(false);
        ActionBarContextView contextView = owner.actionBarContextView;
        contextView.closeMode();

        // After the context view closes, the overlay's hide-on-scroll setting is restored from the
        // fragment's value and the active mode is cleared.
        owner.overlayLayout.setHideOnContentScrollEnabled(owner.hideOnContentScroll);
        owner.activeActionMode = null;
    }

    @Override
    public final void invalidate() {
        // Ignored unless this is the active mode. Item-change dispatch is paused while the
        // callback prepares the menu, and the finally block resumes it even if onPrepareActionMode
        // throws.
        if (this.owner.activeActionMode != this) return;

        MenuBuilder menu = this.menu;
        menu.stopDispatchingItemsChanged();

        try {
            this.callback.onPrepareActionMode(this, menu);
        } finally {
            menu.startDispatchingItemsChanged();
        }
    }

    @Override
    public final void setSubtitle(CharSequence subtitle) {
        this.owner.actionBarContextView.setSubtitle(subtitle);
    }

    @Override
    public final void setTitle(CharSequence title) {
        this.owner.actionBarContextView.setTitle(title);
    }

    @Override
    public final void setTitle(int resId) {
        // Resource ids are resolved through the owner's context, then passed to the CharSequence
        // overload.
        this.setTitle(this.owner.context.getResources().getString(resId));
    }

    @Override
    public final void setSubtitle(int resId) {
        this.setSubtitle(this.owner.context.getResources().getString(resId));
    }

    @Override
    public final void setTitleOptionalHint(boolean titleOptional) {
        this.titleOptionalHint = titleOptional;
        this.owner.actionBarContextView.setTitleOptional(titleOptional);
    }


    @Override
    public final void setCustomView(View view) {
        this.owner.actionBarContextView.setCustomView(view);
        this.customView = new WeakReference(view);
    }

    @Override
    public final View getCustomView() {
        View view = null;
        WeakReference reference = this.customView;

        if (reference != null) {
            view = (View) reference.get();
        }

        return view;
    }

    @Override
    public final void onMenuModeChange(MenuBuilder menu) {
        if (this.callback != null) {
            this.invalidate();
            this.owner.actionBarContextView.hideOverflowMenu();
        }
    }

    @Override
    public final boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
        CallbackWrapper callback = this.callback;

        boolean handled;
        if (callback != null) {
            // The wrapped object must be an ActionModeCallback; its return value becomes the
            // menu's handled flag.
            handled = ((ActionModeCallback) callback.wrapped).onActionItemClicked(this, menuItem);
        } else {
            handled = false;
        }

        return handled;
    }

}

/*
 * Helpers for the menu tests. openMenu opens a session, waits for the socket, selects the settings
 * tab and presses a menu button; the other helpers find views, type text, tap rows and wait.
 * screen() is the gate between steps: it waits until the main fragment is of the expected type and
 * has set its ready flag.
 */
package app.screens.lists;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

import app.SessionHarness;
import app.ble.SessionManager;
import app.core.BaseFragment;
import hs102.desi.com.hs102_remotecontrol.R;

/** A TCP session with the stored panel, on the settings menu (the bottom navigation's "Ayarlar" tab). */
public abstract class MenuHarness extends SessionHarness {

    protected void openMenu(int button) {
        storePanel();
        openSession(2);
        // Waits for the socket so that the menu's requests have a connection to go out on.
        await("connected", () -> SessionManager.getInstance().socketClient.active);
        activity.bottomNavigation.setSelectedItemId(R.id.remote_control);
        // Runs the tab change before the menu button is looked up.
        idle();
        click(button);
    }

    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    protected <T extends BaseFragment> T screen(Class<T> type) {
        // Checking the type alone is not enough, because a fragment can be shown before it has set
        // ready.
        await(type.getSimpleName(), () -> type.isInstance(shown()) && ((BaseFragment) shown()).ready);
        return type.cast(shown());
    }

    private androidx.fragment.app.Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainFragment);
    }

    protected void back() {
        activity.onBackPressed();
        idle();
    }

    protected void tapRow(int listId, int i) {
        ListView list = view(listId);
        // Builds a fresh row view and passes i as both position and id; these are what the list's
        // item listener receives.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
    }

    /** Waits for the list to hold n rows; returns their texts, each row's text views joined by "|". */
    protected String rows(int listId, int n) {
        ListView list = view(listId);
        // Waits for exactly n rows, so a list that grows past n never matches and the wait times
        // out.
        await(n + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == n);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            sb.append(i == 0 ? "" : "\n").append(texts(row));
        }
        return sb.toString();
    }

    /**
     * Hidden views count as empty, a TextView gives its text, and a group joins its children's
     * non-empty texts with "|". A row with number, name and code therefore reads like
     * "02|Ayse|U200", and a hidden mark drops out.
     */
    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                String t = texts(g.getChildAt(i));
                if (!t.isEmpty()) {
                    sb.append(sb.length() == 0 ? "" : "|").append(t);
                }
            }
        }
        return sb.toString();
    }

    protected void awaitToast(String text) {
        // Only the latest toast is compared, so an earlier matching toast does not count.
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected String string(int id) {
        return activity.getString(id);
    }
}

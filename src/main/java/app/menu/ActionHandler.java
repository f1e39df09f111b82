/*
 * Detects a small square marker in a BitMatrix and also serves as a shared callback object for
 * dialogs, scans, menus, bottom navigation, window insets and hover events. The kind field selects
 * the branch taken in performAction, onMessage and onDisconnected. The target field holds the
 * object each role acts on, cast without checks to the type that role expects. For detection,
 * detectPattern cuts a search window around an estimated center and scans its rows;
 * estimateModuleSize gets pixel widths from traceWidth, which measures lines with
 * traceLineDistance. The other roles send device commands through the SessionManager singleton,
 * store parsed address replies through DatabaseManager, swap fragments in a ControlActivity, and
 * schedule or cancel submenu opening on a controller's handler.
 */
package app.menu;

import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import app.listeners.ButtonClickListener;
import app.ble.SessionManager;
import app.core.AppSettings;
import app.core.BaseFragment;
import app.database.DatabaseManager;
import app.dialogs.ActionListener;
import app.screens.ActionClickListener;
import app.screens.ConfigClickListener2;
import app.screens.ControlClickListener;
import app.screens.ControlClickListener2;
import app.screens.DetailClickListener;
import app.screens.DeviceControlFragment;
import app.screens.DeviceDetailFragment2;
import app.screens.ReportFragment;
import app.screens.DevicePanelFragment;
import app.screens.HomeFragment;
import app.screens.MainMenuFragment;
import app.screens.MenuClickListener;
import app.screens.MenuFragment;

import app.util.CommandUtil;
import androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams;
import com.google.zxing.qrcode.detector.AlignmentPattern;
import detector.FinderSearch;
import com.google.zxing.ResultPoint;
import com.google.zxing.NotFoundException;
import handlers.HandlerCallback;
import imaging.BitMatrix;
import lifecycle.LifecycleListener;
import logging.Logger;
import menuview.MenuBuilder;
import menuview.MenuBuilderCallback;
import menuview.MenuEntry;
import menuview.MenuOptions;
import menuview.MenuPresenterCallback;
import menuview.OpenSubmenuRunnable;
import menuview.SubMenuBuilder;
import menuview.SubmenuController;
import menuwidget.ActionMenuPresenter;
import menuwidget.ScanListener;
import app.util.DelayedTask;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ControlActivity.ControlActivity;
import hs102.desi.com.hs102_remotecontrol.UserInterface.ScanActivity.ScanActivity;

import java.util.ArrayList;

public final class ActionHandler implements MenuBuilderCallback, ActionListener, MenuPresenterCallback, ScanListener, BottomNavigationView.OnNavigationItemSelectedListener, LifecycleListener, OnApplyWindowInsetsListener {

    public static ActionHandler instance;
    /**
     * Selects the branch in performAction, onMessage and onDisconnected; every other callback
     * ignores it.
     */
    public final int kind;
    /**
     * Its required runtime type depends on which method is called and, for the switch-based
     * methods, on kind.
     */
    public final Object target;

    public ActionHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public ActionHandler() {
        // Kind 10 has no case of its own, so each switch takes its default branch.
        this.kind = 10;
        this.target = new Object();
        new Handler(Looper.getMainLooper(), new HandlerCallback(0, this));
    }


    /*
        Calcula a distancia de input line das coordenadas x,y.
     */
    public float traceLineDistance(int x0, int y0, int x1, int y1) {
        // Lines steeper than 45 degrees swap x and y, so the loop always advances one pixel along
        // the longer axis; realX and realY swap them back before sampling.
        boolean steep = Math.abs(y1 - y0) > Math.abs(x1 - x0);
        if (steep) {
            int temp = x0;
            x0 = y0;
            y0 = temp;
            temp = x1;
            x1 = y1;
            y1 = temp;
        }

        int dx = Math.abs(x1 - x0);
        int dy = Math.abs(y1 - y0);
        // Bresenham error term: each step adds dy, and when it turns positive the minor coordinate
        // moves and dx is subtracted. From (0,0) to (4,2): dx=4, dy=2, error starts at -2, and the
        // pixels sampled are (0,0), (1,0), (2,1), (3,1), (4,2).
        int error = -dx / 2;
        int ystep = y0 < y1 ? 1 : -1;
        int xstep = x0 < x1 ? 1 : -1;
        int state = 0; // In black pixels, looking for white, first or second time.
        // The bound x1 + xstep makes the end pixel x1 part of the walk.
        for (int x = x0, y = y0; x != x1 + xstep; x += xstep) {
            int realX = steep ? y : x;
            int realY = steep ? x : y;
            // The test fires on a pixel of the opposite colour to the current run. In state 0 a
            // white pixel fires it, in state 1 a black pixel, and in state 2 a white pixel, which
            // returns the straight-line distance from the start to that pixel.
            if ((state == 1) == ((BitMatrix) this.target).get(realX, realY)) {
                if (state == 2) {
                    return (float) Math.sqrt((y - y0) * (y - y0) + (x - x0) * (x - x0));
                }
                state++;
            }
            error += dy;
            if (error > 0) {
                // Once the minor coordinate has reached y1 it may not advance again, so the walk
                // stops instead of passing the end point.
                if (y == y1) {
                    break;
                }
                y += ystep;
                error -= dx;
            }
        }
        // Ending inside the final black run counts the whole segment plus one step. Ending with
        // fewer transitions gives NaN.
        if (state == 2) {
            return (float) Math.sqrt((y1 - y0) * (y1 - y0) + (x1 + xstep - x0) * (x1 + xstep - x0));
        }
        return Float.NaN;
    }


    /*
        Computa an estimative da dimensão do modulo ao fazer o trace do input line
        das coordenadas x,y em ambas as direçoes, dimensão que é entao adicionada.
     */
    public float traceWidth(int x0, int y0, int x1, int y1) {
        // Measures toward (x1,y1) first, then mirrors that segment through (x0,y0) and measures
        // the opposite way.
        float length = traceLineDistance(x0, y0, x1, y1);
        // Now count other way -- don't run off image though of course
        float scale = 1.0f;
        // A mirrored point off the left or right edge is clamped, and scale records the fraction
        // of the segment that still fits, so the y offset shrinks by the same fraction. Example:
        // x0=10, x1=30 gives otherX=-10, scale=10/20=0.5, otherX=0; with y0=50 and y1=70,
        // otherY=50-20*0.5=40.
        int otherX = x0 - (x1 - x0);
        if (otherX < 0) {
            scale = x0 / (float) (x0 - otherX);
            otherX = 0;
        } else if (otherX >= ((BitMatrix) this.target).width) {
            scale = (((BitMatrix) this.target).width - 1 - x0) / (float) (otherX - x0);
            otherX = ((BitMatrix) this.target).width - 1;
        }
        int otherY = (int) (y0 - (y1 - y0) * scale);

        // Same clamp for y. Afterwards x is rescaled by the y fraction, so the shortened point
        // stays on the mirrored line.
        scale = 1.0f;
        if (otherY < 0) {
            scale = y0 / (float) (y0 - otherY);
            otherY = 0;
        } else if (otherY >= ((BitMatrix) this.target).height) {
            scale = (((BitMatrix) this.target).height - 1 - y0) / (float) (otherY - y0);
            otherY = ((BitMatrix) this.target).height - 1;
        }
        otherX = (int) (x0 + scale * (otherX - x0));

        length += traceLineDistance(x0, y0, otherX, otherY);

        // Middle pixel is double-counted this way; subtract 1
        return length - 1.0f;
    }


    /*
        Media das larguras medidas nos dois sentidos, dividida por 7 modulos
        (ou por 14 quando os dois sentidos sao validos).
     */
    public float estimateModuleSize(ResultPoint start, ResultPoint end) {
        // Traces across the marker twice, from start toward end and from end toward start, so one
        // bad direction can be dropped.
        int startX = (int) start.getX();
        int startY = (int) start.getY();
        int endX = (int) end.getX();
        int endY = (int) end.getY();
        float length = this.traceWidth(startX, startY, endX, endY);
        float length2 = this.traceWidth((int) end.getX(), endY, (int) start.getX(), startY);

        // If both traces are NaN, the first branch returns NaN/7, which is still NaN, so callers
        // must check for it.
        if (Float.isNaN(length)) {
            return length2 / 7.0f;
        } else if (Float.isNaN(length2)) {
            return length / 7.0f;
        } else {
            return (length + length2) / 14.0f;
        }
    }


    /*
        Percorre as linhas em torno do centro, das mais proximas as mais distantes,
        procurando uma sequencia preto/branco/preto compativel com o tamanho do modulo.
     */
    public AlignmentPattern detectPattern(float moduleSize, int centerX, int centerY, float pyramidLevel) throws NotFoundException {

        // The window reaches allowance pixels on each side of the center, clamped to the image.
        // Example: moduleSize 2.5 and pyramidLevel 4 give allowance 10; with centerX 5 and width
        // 100, startX=0 and endX=min(99,15)-0=15.
        int allowance = (int) (pyramidLevel * moduleSize);
        int startX = Math.max(0, centerX - allowance);
        // endX and endY hold window sizes, not end coordinates. A window under three modules in
        // either direction cannot hold the three runs, so NotFoundException is thrown.
        int endX = Math.min(((BitMatrix) this.target).width - 1, centerX + allowance) - (startX);
        if (endX < 3 * moduleSize) {
            throw NotFoundException.getNotFoundInstance();
        }

        int startY = Math.max(0, centerY - allowance);
        int endY = Math.min(((BitMatrix) this.target).height - 1, centerY + allowance) - (startY);
        if (endY < 3 * moduleSize) {
            throw NotFoundException.getNotFoundInstance();
        }

        // The scan below takes its bounds, pixel source, ratio test, center check and fallback
        // candidates from this FinderSearch.
        FinderSearch finderSearch = new FinderSearch((BitMatrix) this.target, startX, startY, endX, endY, moduleSize);
        // x is the exclusive right bound of each row scan, and y is the window's middle row.
        int x = finderSearch.left + finderSearch.width;
        int y = finderSearch.top + (finderSearch.height / 2);

        final int[] stateCount = new int[3];
        for (int count = 0; count < finderSearch.height; count++) {
            // Rows are visited outward from the middle: count 0, 1, 2, 3 gives offsets 0, -1, +1,
            // -2. An even count gives +(count+1)/2 and an odd count gives the negative of that.
            int currentY = y + ((count & 1) == 0 ? (count + 1) / 2 : -((count + 1) / 2));

            // Counts restart for every row. stateCount[1] counts the black run, and stateCount[0]
            // and stateCount[2] count the white runs around it.
            stateCount[0] = 0;
            stateCount[1] = 0;
            stateCount[2] = 0;

            int currentX = finderSearch.left;

            while (currentX < x && !finderSearch.matrix.get(currentX, currentY)) currentX++;
            // Leading white pixels were skipped, so the first pixel counted is black and moves
            // state 0 straight to state 1.
            int state = 0;
            while (currentX < x) {
                // In state 2 a black pixel ends the trailing white run, so the three counts are
                // tested. After that the trailing white run becomes the leading one and a new
                // black run of length 1 starts in state 1.
                if (finderSearch.matrix.get(currentX, currentY)) {
                    if (state == 1) {
                        stateCount[1]++;
                    } else if (state == 2) {
                        if (finderSearch.isValidRatio(stateCount)) {
                            AlignmentPattern result = finderSearch.confirmCenter(currentY, currentX, stateCount);
                            if (result != null) return result;
                        }
                        stateCount[0] = stateCount[2];
                        stateCount[1] = 1;
                        stateCount[2] = 0;
                        state = 1;
                    } else {
                        stateCount[++state]++;
                    }
                } else {
                    // A white pixel after the black run moves to state 2; every white pixel adds
                    // to the current state's count.
                    if (state == 1) {
                        state++;
                    }
                    stateCount[state]++;
                }
                currentX++;
            }
            // At the row's right edge the run in progress is tested, with x as the column where it
            // ends.
            if (finderSearch.isValidRatio(stateCount)) {
                AlignmentPattern result = finderSearch.confirmCenter(currentY, x, stateCount);
                if (result != null) return result;
            }
        }
        // No row confirmed a center, so the first entry already held in possibleCenters is used;
        // only an empty list throws.
        ArrayList possibleCenters = finderSearch.possibleCenters;
        if (!possibleCenters.isEmpty()) return (AlignmentPattern) possibleCenters.get(0);

        throw NotFoundException.getNotFoundInstance();
    }


    @Override
    public void performAction() {
        // The type of target depends on kind, and a kind paired with another target type fails
        // with ClassCastException. Each command case sends its command before calling
        // showProgress.
        switch (this.kind) {
            case 13:
                // The keypad user's index is sent as two lowercase hex digits, so index 10 becomes
                // "0a".
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(118, String.format("%02x", ((ControlClickListener2) this.target).fragment.keypadUser.index), "DEL"));
                CommandUtil.showProgress(((ControlClickListener2) this.target).fragment.requireActivity());
                return;

            case 14:
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(91));
                CommandUtil.showProgress(((ControlClickListener) this.target).owner.requireActivity());
                return;

            case 15:
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(29));
                // The two commands are queued in this order before progress is shown.
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(79));

                CommandUtil.showProgress(((MainMenuFragment) ((ButtonClickListener) this.target).target).requireActivity());
                return;

            case 16:
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(((DetailClickListener) this.target).owner.controllerId, 52));
                CommandUtil.showProgress(((DetailClickListener) this.target).owner.requireActivity());
                return;

            case 17: {
                // Progress is shown, the device-id topic is subscribed, and one notification
                // channel is created for each URI (the system default and the bundled alarm
                // sound). A DelayedTask of kind 2 then runs one second later.
                HomeFragment homeFragment = ((MenuClickListener) this.target).owner;
                CommandUtil.showProgress(homeFragment.requireActivity());
                FirebaseMessaging.getInstance().subscribeToTopic(AppSettings.current.deviceId);

                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Uri soundUri = Uri.parse("android.resource://" + homeFragment.requireActivity().getApplicationContext().getPackageName() + "/" + R.raw.alarm_sound_android);

                homeFragment.createSoundChannel(defaultSoundUri, "my_channel_01");
                homeFragment.createSoundChannel(soundUri, "my_channel_02");

                new Handler().postDelayed(new DelayedTask(2, null), 1000L);
                return;
            }

            case 18: {
                HomeFragment homeFragment = ((MenuClickListener) this.target).owner;
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(64));
                // Cases 18 to 20 send their command, set one reset flag on the HomeFragment and
                // set the static DeviceControlFragment.sendOnResume; none of them shows progress.
                homeFragment.externalSirenResetSent = true;
                DeviceControlFragment.sendOnResume = true;
                return;
            }

            case 19: {
                HomeFragment homeFragment = ((MenuClickListener) this.target).owner;
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(74));
                homeFragment.internalSirenResetSent = true;
                DeviceControlFragment.sendOnResume = true;
                return;
            }

            case 20: {
                HomeFragment homeFragment = ((MenuClickListener) this.target).owner;
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(63));
                homeFragment.rfZoneResetSent = true;
                DeviceControlFragment.sendOnResume = true;
                return;
            }

            case 21:
                // Sends the command and nothing else; the target is never read.
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(61));
                return;

            case 22: {
                HomeFragment homeFragment = ((MenuClickListener) this.target).owner;
                // Deletes the stored alarm for the current device and MAC, unsubscribes from the
                // device's topic and disconnects. After 500 ms a DelayedTask of kind 18 runs with
                // the HomeFragment.
                DatabaseManager.getInstance().deleteAlarm(AppSettings.current.deviceId, AppSettings.current.macId);
                FirebaseMessaging.getInstance().unsubscribeFromTopic(AppSettings.current.deviceId);
                SessionManager.getInstance().disconnect();
                new Handler().postDelayed(new DelayedTask(18, homeFragment), 500L);
                return;
            }

            case 23:
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(((DeviceDetailFragment2) this.target).userId, 47));
                CommandUtil.showProgress(((DeviceDetailFragment2) this.target).requireActivity());
                return;

            case 24:
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(29));
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(78));
                CommandUtil.showProgress(((DevicePanelFragment) ((ActionClickListener) this.target).target).requireActivity());
                return;

            case 25:
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(((ConfigClickListener2) this.target).owner.zoneId, 57));
                CommandUtil.showProgress(((ConfigClickListener2) this.target).owner.requireActivity());
                return;

            default:
                // Any kind without its own case ends here, including the default constructor's 10,
                // and then needs a DeviceControlFragment target.
                SessionManager.getInstance().sendCommand(CommandUtil.buildCommand(((DeviceControlFragment) this.target).selectedMode, 2));
                CommandUtil.showProgress(((DeviceControlFragment) this.target).requireActivity());
                return;
        }
    }


    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        // A closing submenu marks its popup as not showing before the close goes to the
        // presenter's callback.
        if (menu instanceof SubMenuBuilder) {
            ((SubMenuBuilder) menu).popupHelper.getPopup().setShowing(false);
        }

        MenuPresenterCallback callback = ((ActionMenuPresenter) this.target).callback;
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {
        // Returns false, leaving the item unhandled.
        return false;
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder menu) {
        // The presenter's root menu is not treated as a submenu. Any other menu must be a
        // SubMenuBuilder; its item id is stored before forwarding, and the result is false when no
        // callback is set.
        if (menu == ((ActionMenuPresenter) this.target).menu) return false;
        ((ActionMenuPresenter) this.target).openSubMenuId = ((SubMenuBuilder) menu).item.id;
        MenuPresenterCallback callback = ((ActionMenuPresenter) this.target).callback;
        return callback != null && callback.onOpenSubMenu(menu);
    }

    public void onMessage(String result) {
        switch (this.kind) {
            case 3:
                // Kind 3 passes the raw text to SessionManager without parsing.
                SessionManager.notifyMessage(result);
                return;

            default:
                // Only the text between the first '{' and the first '}' is kept. A result without
                // both braces, '{' first, is ignored.
                if (result.indexOf("{") < 0 || result.indexOf("}") < result.indexOf("{")) {
                    return;
                }
                result = result.substring(result.indexOf("{") + 1, result.indexOf("}"));
                // The body must name both Get_Ip and Emb_Id; a body containing NF is dropped.
                if (!result.contains("Get_Ip") || !result.contains("Emb_Id")) {
                    return;
                }
                if (result.contains("NF")) {
                    return;
                }
                // Skips the key plus one separator on each side. Example: body
                // "Get_Ip=host:80;Emb_Id=7" gives hostAndPort "host:80", ip "host", port "80" and
                // id "7".
                String hostAndPort = result.substring(result.indexOf("Get_Ip") + 7, result.indexOf("Emb_Id") - 1);
                // An address without ':' carries no port and is ignored.
                if (!hostAndPort.contains(":")) {
                    return;
                }
                // Only the first two ':'-separated parts are used.
                String ip = hostAndPort.split(":")[0];
                String port = hostAndPort.split(":")[1];
                String id = result.substring(result.indexOf("Emb_Id") + 7, result.length());
                Logger.log(ip + " " + port + " " + id);
                DatabaseManager.getInstance().updateRemoteAddress(id, ip, port);

                // The scan activity's address lookup is closed only once no session commands are
                // still queued.
                if (SessionManager.getInstance().commandQueue.size() == 0)
                    ((ScanActivity) this.target).addressLookup.disconnect();
                return;
        }
    }

    public void onDisconnected() {
        switch (this.kind) {
            case 3:
                ((SessionManager) this.target).leaveControl();
                return;
            default:
                Logger.log("Scan Disconected");
                return;
        }
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        ControlActivity activity = ((ControlActivity) this.target);

        // The secondary button is hidden first and shown again only for device_control, when the
        // device has a stored alarm.
        activity.panicButton.setVisibility(View.GONE);
        BaseFragment currentFragment = null;
        int itemId = menuItem.getItemId();

        if (itemId == R.id.device_control) {
            // Each fragment is created on first use and kept on the activity, so later selections
            // reuse the same instance.
            if (activity.homeFragment == null) activity.homeFragment = new DeviceControlFragment();

            currentFragment = activity.homeFragment;
            if (DatabaseManager.getInstance().hasAlarmWithMac(AppSettings.current.macId)) activity.panicButton.setVisibility(View.VISIBLE);
        } else if (itemId == R.id.remote_control) {
            if (activity.menuFragment == null) activity.menuFragment = new MenuFragment();

            currentFragment = activity.menuFragment;
        } else if (itemId == R.id.pair_device) {
            if (activity.reportFragment == null) activity.reportFragment = new ReportFragment();

            currentFragment = activity.reportFragment;
        }

        // The chosen fragment is stored in the static ControlActivity.currentFragment before transaction.replace
        // receives it.
        ControlActivity.currentFragment = currentFragment;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.mainFragment, ControlActivity.currentFragment);
        // Every selection adds a back stack entry, so Back returns to the fragment shown before.
        transaction.addToBackStack(null);
        transaction.commit();

        // Returning true lets the BottomNavigationView show the item as selected.
        return true;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat inset) {
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.target;
        boolean isInsetApplied = false;
        if (inset.getSystemWindowInsetTop() > 0) {
            isInsetApplied = true;
        }

        // A positive top system inset or a background keeps drawing on; with neither, the layout
        // is marked as not drawing.
        if (!isInsetApplied && coordinatorLayout.getBackground() == null) {
            coordinatorLayout.setWillNotDraw(true);
        } else {
            coordinatorLayout.setWillNotDraw(false);
        }

        if (!inset.isConsumed()) {
            int childCount = coordinatorLayout.getChildCount();

            for (int i = 0; i < childCount; i++) {
                View child = coordinatorLayout.getChildAt(i);
                if (!ViewCompat.getFitsSystemWindows(child)) continue;
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                if (params.getBehavior() != null && inset.isConsumed()) {
                    break;
                }
            }
        }
        // Layout is requested and the insets are returned as received in every case.
        coordinatorLayout.requestLayout();
        return inset;
    }


    @Override
    public void onItemHoverEnter(MenuBuilder menu, MenuOptions item) {
        SubmenuController controller = (SubmenuController) this.target;
        // Cancels whatever an earlier hover scheduled, whatever its token.
        controller.handler.removeCallbacksAndMessages(null);

        int position = -1;
        int entryCount = controller.entries.size();

        // A menu not found among the entries schedules nothing.
        for (int index = 0; index < entryCount; ++index) {
            if (menu == ((MenuEntry) controller.entries.get(index)).menu) {
                position = index;
                break;
            }
        }

        if (position != -1) {
            int nextPosition = position + 1;
            // The entry after the hovered one, or null when it is last, goes to the runnable.
            MenuEntry nextEntry = null;
            if (nextPosition < controller.entries.size()) {
                nextEntry = (MenuEntry) controller.entries.get(nextPosition);
            }
            OpenSubmenuRunnable openRunnable = new OpenSubmenuRunnable(this, nextEntry, item, menu);
            // Runs 200 ms from now, tagged with the menu so onItemHoverExit can remove it.
            long uptime = SystemClock.uptimeMillis() + 200L;
            controller.handler.postAtTime(openRunnable, menu, uptime);
        }
    }


    /**
     * Removes only work posted with this menu as its token, so passing over an item in under 200
     * ms opens nothing.
     */
    @Override
    public void onItemHoverExit(MenuBuilder menu, MenuOptions item) {
        ((SubmenuController) this.target).handler.removeCallbacksAndMessages(menu);
    }


    @Override
    public void onSelectionCleared() {
    }
}

package app.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import app.ble.SessionManager;
import app.core.AppSettings;
import app.database.DatabaseManager;
import hs102.desi.com.hs102_remotecontrol.R;
import hs102.desi.com.hs102_remotecontrol.UserInterface.SimpleScannerActivity.SimpleScannerActivity;

/** The home tab (DeviceControlFragment) — state, arm/disarm with open zones, option rows, first pairing. */
public class HomeTabTest extends TabHarness {

    /**
     * Holds the dialog answered last, so answerZones waits for a newer one instead of finding the
     * dialog it already closed.
     */
    private Dialog lastDialog;

    private void awaitState(String text) {
        await("state " + text, () -> text.equals(home.statusText.getText().toString()));
    }

    /** Waits for the open-zones dialog, answers it (OK or cancel) and returns its text. */
    private String answerZones(boolean ok) {
        // Requiring the description view skips dialogs that are not the open-zones one.
        await("open-zones dialog", () -> ShadowDialog.getLatestDialog() != lastDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.description) != null);
        lastDialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) lastDialog.findViewById(R.id.description)).getText().toString();
        click(lastDialog.findViewById(ok ? R.id.okButton : R.id.cancelButton));
        // Either button must close the dialog.
        assertFalse(lastDialog.isShowing());
        return text;
    }

    /** The app forgets the panel and the link starts again, as for a panel found by BLE and not yet paired. */
    private void forgetPanel() {
        DatabaseManager.getInstance().deleteAlarm(panel.deviceId, MAC);
        // Pointing the current device at MAC makes startListeners link to the same panel again.
        AppSettings.current.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        SessionManager.startListeners();
        awaitCommand(58);
    }

    /** State and option rows from ASTA/MODSTA; open zones ask first (yes arms, no sends nothing); disarm; a row tap flips its bit. */
    @Test
    public void armDisarmAndOptionRows() {
        // MODSTA 01 sets bit 0, so the first row shows its on label, and lastCode becomes 1.
        panel.settings.put("MODSTA", new String[]{"01"});
        // 0x05 sets bits 0 and 2, and 0x02 sets bit 1, so the dialog lists wired zones 1,3 and
        // ends with wireless zone 2.
        panel.openWired = 0x05;
        panel.openWireless = 0x02;
        start();
        awaitState(activity.getString(R.string.status_pasif));
        await("MODSTA rows", () -> home.adapter.getCount() == 5 && DeviceControlFragment.lastCode == 1);
        ToggleItem first = (ToggleItem) home.adapter.items.get(0);
        assertEquals(first.onLabel, first.label);

        click(home.nightButton);
        String zones = answerZones(true);
        assertTrue(zones, zones.contains("1,3") && zones.endsWith(" 2"));
        awaitState("Gece Modu");
        assertEquals("ON2", panel.state);
        // Night mode reaches the panel as data 4 and leaves it in state ON2.
        assertTrue(panel.lastCommand(), panel.lastCommand().contains("\"data\":[\"4\"]"));

        click(home.armButton);
        answerZones(false);
        // Cancelling the dialog must leave command 2 counted only once.
        assertEquals(1, count(2));
        click(home.offButton);
        awaitState(activity.getString(R.string.status_pasif));
        assertEquals("OFF", panel.state);

        // Tapping row 2 sets bit 4: 0x01 | 0x10 gives 0x11, stored as "11" and echoed back as
        // lastCode.
        home.optionList.performItemClick(null, 2, 2);
        await("bit 4 kept", () -> "11".equals(panel.settings.get("MODSTA")[0]));
        await("row redrawn", () -> DeviceControlFragment.lastCode == 0x11
                && ((ToggleItem) home.adapter.items.get(2)).label.equals(((ToggleItem) home.adapter.items.get(2)).onLabel));
    }

    /** First pairing with a panel that has no master: the PIN panel, a wrong length, then the master is made. */
    @Test
    public void firstPairingByMasterPin() {
        start();
        // With no users, the panel has no master, so home should offer the PIN panel.
        panel.users.clear();
        forgetPanel();
        await("PIN panel", () -> home.pinLayout.getVisibility() == View.VISIBLE);
        awaitCommand(42);
        assertEquals(View.GONE, home.systemLayout.getVisibility());

        EditText pin = activity.findViewById(R.id.pinField);
        EditText confirm = activity.findViewById(R.id.pinfieldconfirm);
        // A three-digit PIN is refused with pin_error before command 47 is ever sent; the confirm
        // field holds the password that becomes the new master's.
        pin.setText("123");
        confirm.setText("5678");
        click(activity.findViewById(R.id.pinDialogButton));
        assertEquals(activity.getString(R.string.pin_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count(47));

        pin.setText("1234");
        click(activity.findViewById(R.id.pinDialogButton));
        await("arm panel", () -> home.systemLayout.getVisibility() == View.VISIBLE);
        // The panel stores user 1234 with password 5678, and later tokens join the two, 12345678.
        assertEquals("5678", panel.users.get("1234")[0]);
        Map<?, ?> row = DatabaseManager.getInstance().getAlarmByMac(MAC);
        assertEquals(panel.deviceId, row.get("DEVICE_ID"));
        assertEquals("1234", row.get("USER_ID"));
        assertTrue(awaitCommand(29).contains("\"tok\":\"12345678"));
        assertEquals(View.VISIBLE, activity.bottomNavigation.getVisibility());
    }

    /** Without a stored alarm, home shown again (back from the menu, or its tab) keeps the panic button hidden. */
    @Test
    public void panicStaysHiddenWithoutStoredAlarm() {
        start();
        forgetPanel();
        activity.bottomNavigation.setSelectedItemId(R.id.remote_control);
        idle();
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, activity.panicButton.getVisibility());
        activity.bottomNavigation.setSelectedItemId(R.id.remote_control);
        activity.bottomNavigation.setSelectedItemId(R.id.device_control);
        idle();
        assertEquals(View.GONE, activity.panicButton.getVisibility());
    }

    /** First pairing with a panel that has a master: install by QR; a bad code is refused, a good one pairs. */
    @Test
    public void firstPairingByQr() {
        start();
        forgetPanel();
        await("install panel", () -> home.installLayout.getVisibility() == View.VISIBLE);

        // With camera permission already granted, the install button starts the scanner directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(activity.findViewById(R.id.installAlarm));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleScannerActivity.class.getName(), started.getComponent().getClassName());
        // The scanner reports results through this handler, so the result reaches the home
        // fragment.
        assertEquals(home, SimpleScannerActivity.scanHandler.fragment);

        SimpleScannerActivity scanner = Robolectric.buildActivity(SimpleScannerActivity.class, started).create().get();
        // A scanned text that is not a panel record gets the invalid_qr toast and stores nothing.
        scanner.handleResult(new Result("bm90IGEgcGFuZWw=", null, null, BarcodeFormat.QR_CODE));
        assertEquals(activity.getString(R.string.invalid_qr), ShadowToast.getTextOfLatestToast());
        assertFalse(DatabaseManager.getInstance().hasAlarmWithMac(MAC));

        int before = count(87);
        String csv = "Ev," + panel.deviceId + ",00:00:00:00:00:00," + panel.devicePassword
                + ",U1,P1,0,127.0.0.1," + panel.port() + ",Master,01";
        scanner = Robolectric.buildActivity(SimpleScannerActivity.class, started).create().get();
        scanner.handleResult(new Result(Base64.encodeToString(csv.getBytes(), Base64.NO_WRAP), null, null, BarcodeFormat.QR_CODE));
        // A valid code finishes the scanner and switches home to the arm panel at once.
        assertTrue(scanner.isFinishing());
        assertEquals(View.VISIBLE, home.systemLayout.getVisibility());
        assertEquals(panel.deviceId, DatabaseManager.getInstance().getAlarmByMac(MAC).get("DEVICE_ID"));
        // After pairing, the status request is sent again, this time with the scanned user's
        // token.
        await("87 with the user's token", () -> count(87) > before);
        assertTrue(awaitCommand(29).contains("\"tok\":\"U1P1"));
        awaitState(activity.getString(R.string.status_pasif));
        assertEquals(View.VISIBLE, activity.bottomNavigation.getVisibility());
    }
}

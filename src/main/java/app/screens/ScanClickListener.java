package app.screens;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.A_2;
import androidx.fragment.app.FragmentManager;

import app.ble.SessionManager;
import app.compat.PermissionCheck;
import app.dispatch.ResultPoster;
import app.launcher.ResultLauncher;
import app.menu.AppContext;
import app.request.PermissionRequester;
import app.result.ImmediateResult;
import app.util.CommandUtil;
import hs102.desi.com.hs102_remotecontrol.UserInterface.SimpleScannerActivity.SimpleScannerActivity;

/**
 * Actions: 0 sends "4", 1 sends the password text, 2 opens the camera scanner, and 3 to 5 select
 * tabs "1" to "3".
 */
public final class ScanClickListener implements View.OnClickListener {
    public final DeviceControlFragment fragment;
    public final int action;

    public ScanClickListener(DeviceControlFragment dcf, int id) {
        this.action = id;
        this.fragment = dcf;
    }

    @Override
    public final void onClick(View view) {
        switch(this.action) {
            case 0:
                DeviceControlFragment fragment = this.fragment;
                // Unlike actions 3 to 5, action 0 leaves selectedTab unchanged.
                fragment.loaded=true;
                SessionManager.getInstance().sendCommand(CommandUtil.buildRequest("4",1));
                CommandUtil.clearPending(fragment.f());
                break;
            case 1:
                // The raw field text is sent without buildRequest framing.
                SessionManager.getInstance().sendCommand(this.fragment.passwordField.getText().toString());
                break;
            case 2:
                fragment = this.fragment;
                // A non-zero result from PermissionCheck.check takes the request path. Zero opens
                // the scanner at once.
                String[] permissions = new String[]{"android.permission.CAMERA"};

                System.out.println("camera_permission");
                // Check camera permission
                if(PermissionCheck.check(fragment.f(), "android.permission.CAMERA")!=0) {
                    // Request camera permission through the fragment manager's launcher
                    if (fragment.t == null) {
                        // The request path needs an attached fragment. Otherwise this throws
                        // instead of returning.
                        throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
                    }
                    FragmentManager manager = fragment.j();
                    if (manager.w != null) {
                        A_2 info = new A_2();
                        info.a = fragment.f_2;
                        // Request code 999 is recorded with this fragment before anything is
                        // launched.
                        info.b = 999;
                        manager.x.addLast(info);
                        ResultLauncher launcher = manager.w;
                        androidx.activity.b_2 registry = (androidx.activity.b_2) launcher.registry;
                        String key = (String) launcher.key;
                        registry.e.add(key);
                        Integer code = (Integer) registry.c.get(key);
                        // A code already stored for the launcher key overrides the launcher's own
                        // requestCode.
                        int requestCode = code != null ? code.intValue() : launcher.requestCode;
                        CommandUtil contract = (CommandUtil) launcher.contract;
                        AppContext activity = registry.i;
                        ImmediateResult result = contract.getImmediateResult(activity, permissions);
                        // An immediate result is posted to the main looper, so its callback runs
                        // after onClick returns, not inside it.
                        if (result != null) {
                            new Handler(Looper.getMainLooper()).post(new ResultPoster(registry, requestCode, result, 1));
                        } else {
                            Intent intent = contract.createIntent(permissions);
                            // Extras that have no class loader get the activity's, so parcelables
                            // inside them can be read.
                            if (intent.getExtras() != null && intent.getExtras().getClassLoader() == null) {
                                intent.setExtrasClassLoader(activity.getClassLoader());
                            }
                            Bundle bundleExtra;
                            // The options bundle is taken out of the intent and passed separately
                            // to the start call.
                            if (intent.hasExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE")) {
                                bundleExtra = intent.getBundleExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE");
                                intent.removeExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE");
                            } else {
                                bundleExtra = null;
                            }
                            // The intent action picks the launch path: permission request, intent
                            // sender, or plain activity start.
                            if ("androidx.activity.result.contract.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                                String[] requested = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
                                // A missing permissions extra becomes an empty array.
                                PermissionRequester.request(activity, requested == null ? new String[0] : requested, requestCode);
                            } else if ("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST".equals(intent.getAction())) {
                                androidx.activity.result.c senderRequest = (androidx.activity.result.c) intent.getParcelableExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST");
                                try {
                                    activity.startIntentSenderForResult(senderRequest.a, requestCode, senderRequest.b,
                                            senderRequest.c, senderRequest.d, 0, bundleExtra);
                                } catch (IntentSender.SendIntentException sendException) {
                                    // A failed intent sender is reported as a posted result
                                    // instead of being thrown.
                                    new Handler(Looper.getMainLooper()).post(new ResultPoster(registry, requestCode, sendException, 2));
                                }
                            } else {
                                activity.startActivityForResult(intent, requestCode, bundleExtra);
                            }
                        }
                    } else {
                        manager.o_3.getClass();
                    }
                } else {
                    // Open barcode scanner
                    AppContext context = fragment.f();
                    fragment.N(new Intent(context, SimpleScannerActivity.class));
                    // The scan callback is set on the static field after the scanner launch call.
                    SimpleScannerActivity.scanHandler = fragment.scanCallback;
                }
                break;
            case 3:
                fragment = this.fragment;
                fragment.loaded=true;
                // Each tab action sends its number and records it in selectedTab.
                SessionManager.getInstance().sendCommand(CommandUtil.buildRequest("1",1)); fragment.selectedTab="1";
                CommandUtil.clearPending(fragment.f());
                break;
            case 4:
                fragment = this.fragment;
                fragment.loaded=true;
                SessionManager.getInstance().sendCommand(CommandUtil.buildRequest("2",1)); fragment.selectedTab="2";
                CommandUtil.clearPending(fragment.f());
                break;
            default:
                fragment = this.fragment;
                fragment.loaded=true;
                SessionManager.getInstance().sendCommand(CommandUtil.buildRequest("3",1)); fragment.selectedTab="3";
                CommandUtil.clearPending(fragment.f());
        }

    }
}

package app.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.dialogs.ActionListener;
import app.model.DeviceCredentials;

/**
 * Builds the command frames the panel reads, {"tok":"<token>","com":"<code, 4 digits>"[,"data":[...]]},
 * and holds the progress dialog, messages and dialogs the screens show around a command.
 */
public final class CommandUtil {

    /** The session's user; its key (user id + password) is the frame's token. */
    public static DeviceCredentials credentials;

    public static ProgressDialog progressDialog;

    /** Token of a panel that has no user yet. */
    public static final String NO_TOKEN = "00000000000000000";

    private static String token() {
        return credentials == null ? NO_TOKEN : credentials.key;
    }

    private static String frame(int code, String... data) {
        StringBuilder sb = new StringBuilder(String.format("{\"tok\":\"%s\",\"com\":\"%04d\"", token(), code));
        if (data.length > 0) {
            sb.append(",\"data\":[");
            for (int i = 0; i < data.length; i++) {
                sb.append(i == 0 ? "\"" : ",\"").append(data[i]).append("\"");
            }
            sb.append("]");
        }
        return sb.append("}").toString();
    }

    public static String buildCommand(int code) {
        return frame(code);
    }

    public static String buildCommand(String value, int code) {
        return frame(code, value);
    }

    public static String buildCommand(int code, String first, String second) {
        return frame(code, first, second);
    }

    /** Shows the wait dialog after a command is sent; a reply handler closes it with hideProgress. */
    public static void showProgress(Activity activity) {
        showProgressDialog(activity, "L\u00fctfen bekleyiniz...");
    }

    public static void showProgressDialog(Context context, String message) {
        hideProgress();
        if (context instanceof Activity) {
            hideKeyboard((Activity) context);
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public static void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /** Called when the session screen stops: no dialog outlives it. */
    public static void stop() {
        hideProgress();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** A message with an OK button that runs the listener. */
    public static void showDialog(Context context, String title, String message, final ActionListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.performAction();
                    }
                }).show();
    }

    public static void showAlert(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("Tamam", null).show();
    }

    /** Asks yes / no; yes runs the listener. */
    public static void showConfirmDialog(Context context, String title, String message, final ActionListener listener) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton("Evet", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.performAction();
                    }
                })
                .setNegativeButton("Hay\u0131r", null).show();
    }
}

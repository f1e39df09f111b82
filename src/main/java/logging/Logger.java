package logging;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

// logging.Logger: the app's log line and its boolean settings in the default SharedPreferences.
public final class Logger {

    public static void log(String message) {
        Log.d("HS102_LOG", String.valueOf(message));
    }

    public static void saveBoolean(String key, boolean value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}

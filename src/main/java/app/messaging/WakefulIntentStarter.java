package app.messaging;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.wakelock.WakeLockManager;

import java.util.concurrent.TimeUnit;

public abstract class WakefulIntentStarter {

    public static final long wakeTimeoutMillis = TimeUnit.MINUTES.toMillis(1L);
    public static final Object lock = new Object();

    public static WakeLockManager wakeLockManager;
    public static ComponentName startWakefulService(Context context, Intent intent) {
        synchronized (lock) {
            if (wakeLockManager == null) {
                WakeLockManager manager = new WakeLockManager(context);
                wakeLockManager = manager;
                synchronized (manager.lock) {
                    manager.enabled = true;
                }
            }
            boolean inProcessWakeIntent = intent.getBooleanExtra("com.google.firebase.iid.WakeLockHolder.wakefulintent", false);
            intent.putExtra("com.google.firebase.iid.WakeLockHolder.wakefulintent", true);
            ComponentName intentSource = context.startService(intent);
            if (intentSource == null) {
                return null;
            }
            if (!inProcessWakeIntent) {
                wakeLockManager.acquire(wakeTimeoutMillis);
            }
            return intentSource;
        }
    }
}

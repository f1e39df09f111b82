package app.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import app.dispatch.TokenQueue;
import app.storage.TokenStore;

import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public final class InstanceIdCallable implements Callable {
    public final Context context;
    public final ScheduledThreadPoolExecutor executor;
    public final FirebaseMessaging messaging;
    public final TokenStore tokenStore;
    public final KeypadUserFragment topicStore;

    public InstanceIdCallable(Context context, ScheduledThreadPoolExecutor executor, FirebaseMessaging messaging, TokenStore tokenStore, KeypadUserFragment topicStore) {
        this.context = context;
        this.executor = executor;
        this.messaging = messaging;
        this.tokenStore = tokenStore;
        this.topicStore = topicStore;
    }
    @Override
    public final Object call() {
        PendingMessageQueue store=null;
        Context context = this.context;
        ScheduledThreadPoolExecutor executor = this.executor;
        FirebaseMessaging messaging = this.messaging;
        TokenStore tokenStore = this.tokenStore;
        KeypadUserFragment topicStore = this.topicStore;
        synchronized (PendingMessageQueue.class) {
            WeakReference reference = PendingMessageQueue.instanceRef;
            if (reference != null) {

                store = (PendingMessageQueue) reference.get();
            }
            if (store == null) {
                store = new PendingMessageQueue();
                SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.appid", 0);
                    synchronized (store) {
                        store.store = TokenQueue.create(prefs, executor);
                    }
                PendingMessageQueue.instanceRef = new WeakReference(store);
            }
        }
        return new TaskScheduler(messaging, tokenStore, store, topicStore, context, executor);
    }
}

package app.messaging;

import android.text.TextUtils;

import app.dispatch.TokenQueue;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;

public final class PendingMessageQueue
{
    public TokenQueue store;

    public static WeakReference instanceRef;

    public final synchronized TopicMessage peekPendingTask() {
        TokenQueue store = this.store;
        String serialized;
        synchronized (store.entries) {
            serialized = (String) ((ArrayDeque) store.entries).peek();
        }
        TopicMessage message = null;
        if (!TextUtils.isEmpty(serialized)) {
            String[] parts = serialized.split("!", -1);
            if (parts.length == 2) {
                message = new TopicMessage(parts[0], parts[1]);
            }
        }
        return message;
    }


}

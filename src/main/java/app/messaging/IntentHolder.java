package app.messaging;

import android.content.Intent;

import app.tasks.ResultStore;

public final class IntentHolder {
    public final Intent intent;
    public final ResultStore resultStore;

    public IntentHolder(Intent intent) {
        this.resultStore = new ResultStore();
        this.intent = intent;
    }
}

package androidx.emoji2.text;

import app.util.CommandUtil;

// The app's own delayed job that the shrinker parked under a library package name (ActionHandler 17 posts
// id 2 one second after the notification setup is redone): it closes the wait dialog that setup opened,
// since no panel reply comes to close it.
public final class j_2 implements Runnable {
    public final int id;

    public j_2(int id) {
        this.id = id;
    }

    @Override
    public void run() {
        CommandUtil.hideProgress();
    }
}

package androidx.emoji2.text;

// Stands in for shrunk library code (emoji2 EmojiCompat.InitCallback) that an unused case of app.dispatch.TaskRunnable names.
public class f {
    public void a() {
    }
}

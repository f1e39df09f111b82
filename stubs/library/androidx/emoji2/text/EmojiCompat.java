package androidx.emoji2.text;

// Stands in for shrunk library code (emoji2 EmojiCompat.InitCallback; emoji2 is not on the class path) that an unused
// case of app.dispatch.TaskRunnable names.
public class EmojiCompat {
    public abstract static class InitCallback {
        public void onInitialized() {
        }
    }
}

package fontloading;

// Stands in for shrunk library code (androidx.core font request callback holder) that unused cases of app.dispatch name.
public class FontCallbackHolder {
    public Object callback;
}

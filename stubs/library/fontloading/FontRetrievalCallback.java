package fontloading;

import android.graphics.Typeface;

// Stands in for shrunk library code (androidx.core ResourcesCompat.FontCallback) that unused cases of app.dispatch name.
public class FontRetrievalCallback {
    public void onFontRetrieved(Typeface typeface) {
    }

    public void onFontRetrievalFailed(int reason) {
    }
}

package android.support.v4.media.session;

import app.util.BitUtil;

// The name the code calls the app's bit helpers by (R8 placed them in this class); BitUtil holds them.
public final class a_2 {

    public static boolean h(int value, int bit) {
        return BitUtil.h(value, bit);
    }

    public static int K(int value, int bit, boolean set) {
        return BitUtil.K(value, bit, set);
    }
}

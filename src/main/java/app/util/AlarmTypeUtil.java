package app.util;

// app.util.AlarmTypeUtil: event types 1..count of the event log, and two string helpers.
public final class AlarmTypeUtil {

    public static int[] values(int count) {
        int[] types = new int[count];
        for (int i = 0; i < count; i++) {
            types[i] = i + 1;
        }
        return types;
    }

    public static int ordinal(int type) {
        return type - 1;
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }
}

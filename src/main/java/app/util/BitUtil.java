package app.util;

// app.util.BitUtil: bit i of a flags value.
public final class BitUtil {

    public static boolean isBitSet(int value, int bit) {
        return ((value >> bit) & 1) == 1;
    }

    public static int setBit(int value, int bit, boolean set) {
        return set ? value | (1 << bit) : value & ~(1 << bit);
    }
}

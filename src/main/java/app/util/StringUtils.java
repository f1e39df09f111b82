package app.util;

// app.util.StringUtils
public final class StringUtils {

    /**
     * The fields of a reply after its keyword: splitFields(5, "DGET:1E,05", ",") gives {"1E", "05"}.
     */
    public static String[] splitFields(int skip, String s, String separator) {
        return s.substring(skip).split(separator);
    }

    /**
     * The wire code of a command or event number: the number itself.
     */
    public static int makeCode(int code) {
        return code;
    }
}

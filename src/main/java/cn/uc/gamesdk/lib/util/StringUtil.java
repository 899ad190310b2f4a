/*
 * Emptiness tests in which null and "" count the same, while a string of spaces is not empty.
 */
package cn.uc.gamesdk.lib.util;

public class StringUtil {

    private StringUtil() {
    }

    /**
     * null and "" are empty.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}

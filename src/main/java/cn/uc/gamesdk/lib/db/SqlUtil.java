/*
 * Escapes values that the DAOs paste into hand-built where clauses; for example, o'brien becomes
 * o''brien.
 */
package cn.uc.gamesdk.lib.db;

public class SqlUtil {

    private SqlUtil() {
    }

    /**
     * Makes a value safe inside a single-quoted SQL literal by doubling each quote.
     */
    public static String escape(String value) {
        return value.replace("'", "''");
    }
}

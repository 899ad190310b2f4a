/*
 * Every call ends in android.util.Log. The seven-argument forms write "method [type] msg" and pass
 * the throwable along, while the three-argument log and print write "method: msg" at info and
 * debug level.
 */
package cn.uc.gamesdk.lib.log;

import android.util.Log;

/**
 * Writes the SDK's log lines to android.util.Log. A level of 2 or below is an error, a higher one
 * a warning.
 */
public class LogUtil {

    private LogUtil() {
    }

    public static void log(String tag, String method, String type, String msg, Throwable e, int level,
            int logType) {
        // For example, a failed insert in BaseDao becomes "insert [DB] 插入操作异常@ucid_history" at
        // level 2, and so an error.
        String text = method + " [" + type + "] " + msg;
        if (level <= 2) {
            Log.e(tag, text, e);
        } else {
            Log.w(tag, text, e);
        }
    }

    /**
     * logException and logError both pass everything on unchanged to log, so the two differ only
     * in name.
     */
    public static void logException(String tag, String method, String type, String msg, Throwable e, int level,
            int logType) {
        log(tag, method, type, msg, e, level, logType);
    }

    public static void logError(String tag, String method, String type, String msg, Throwable e, int level,
            int logType) {
        log(tag, method, type, msg, e, level, logType);
    }

    public static void log(String tag, String method, String msg) {
        Log.i(tag, method + ": " + msg);
    }

    public static void print(String tag, String method, String msg) {
        Log.d(tag, method + ": " + msg);
    }
}

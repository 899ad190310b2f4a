/*
 * Reports whether external storage is mounted; BaseDao asks this on every shared request, and a
 * read-only mount counts as unavailable.
 */
package cn.uc.gamesdk.lib.util;

import android.os.Environment;

public class EnvUtil {

    private EnvUtil() {
    }

    /**
     * The shared database lives on external storage, so it can be used only while that is mounted.
     */
    public static boolean isSharedDbAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}

/*
 * Static state read across the SDK; BaseDao reopens its databases on the next call after context
 * changes, and the tests set these fields before each case.
 */
package cn.uc.gamesdk.lib.global;

import android.content.Context;

/**
 * 全局变量
 */
public class GlobalVars {
    /**
     * The application's Context, handed in by the caller before any DAO is used.
     */
    public static Context context;
    /**
     * 当前用户的ucid
     */
    public static int ucid;
    /**
     * 默认账号，UcidHistoryDao把它放在列表首位后清空
     */
    public static String defaultUcid = "";

    private GlobalVars() {
    }
}

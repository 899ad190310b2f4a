/*
 * Builds table-qualified ucid_game column names for joins, so columns that share a name with
 * ucid_history, such as account and last_login_time, stay apart.
 */
package cn.uc.gamesdk.lib.db.dao;

/**
 * The ucid_game table: the games each account last logged into. UcidHistoryDao joins it by
 * account.
 */
public class UcidGameDao {
    public static final String TABLE_NAME = "ucid_game";

    public static String columnAs(String column, String alias) {
        // For example, columnAs("game_id", "gid") gives "ucid_game.game_id gid", a select item
        // renamed to its alias.
        return TABLE_NAME + "." + column + " " + alias;
    }

    public static String selectColumn(String column) {
        return columnAs(column, column);
    }

    public static String tableColumn(String column) {
        return TABLE_NAME + "." + column;
    }
}

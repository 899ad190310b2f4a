/*
 * Gives every DAO its SQLiteDatabase and a set of guarded write and count helpers. The public
 * getters and writableDb all go through helper(shared), which picks the cached local or shared
 * SQLiteOpenHelper. Insert, update, delete and countAll run under dbLock and turn any exception
 * into a logged false or 0. GlobalVars.context must be set before the first call, because helper
 * builds its helpers for whatever that field holds at the time. Subclasses set tableName and call
 * the protected helpers with a dbType, or use the local and shared shortcuts at the end.
 */
package cn.uc.gamesdk.lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import cn.uc.gamesdk.lib.config.LogConfig;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.LogUtil;
import cn.uc.gamesdk.lib.util.EnvUtil;

import java.io.File;

/**
 * Base of the DAOs. There are two databases with one schema: the local one, private to the app,
 * and the shared one on external storage, which the games on one device share. A dbType of 0 is
 * the local database, any other value the shared one; while the shared one can't be used, the
 * local one stands for it. Both are opened once for GlobalVars.context and reused.
 */
public abstract class BaseDao {
    private static final String TAG = "BaseDao";
    private static final String LOCAL_DB_NAME = "gamesdk.db";
    private static final String SHARED_DB_FOLDER = "gamesdk";
    private static final String SHARED_DB_NAME = "gamesdk_shared.db";
    /**
     * Existing database files never run SCHEMA again: SQLiteOpenHelper calls onCreate only for a
     * new file, and onUpgrade here does nothing, so a table added to SCHEMA reaches only newly
     * created databases.
     */
    private static final int DB_VERSION = 1;

    /**
     * Both databases get all four tables from these statements; "if not exists" makes a run on a
     * database that already has a table skip it instead of failing.
     */
    private static final String[] SCHEMA = {
            "create table if not exists ucid_history (_id integer primary key, account text,"
                    + " password text, p2 text, last_login_time integer, is_random_password integer, status text)",
            "create table if not exists ucid_game (account text, game_id integer, game_name text,"
                    + " last_login_time integer)",
            "create table if not exists msg_tips_info (_id integer primary key, ucid integer,"
                    + " msg_id integer, content text, content_url text, priority integer, msg_rate integer,"
                    + " display_time integer, start_time integer, end_time integer, game_id integer,"
                    + " msg_Type integer)",
            "create table if not exists cmccauthinfo (_id integer primary key, lastupdate integer,"
                    + " mobilenum text, kvalue text, uvalue text, lvalue text, imsi text, downurl text,"
                    + " referurl text, delaydown integer, delaylogin integer)" };

    /**
     * One lock covers both databases and every DAO instance, and it is public so subclasses can
     * hold it around longer work; the helpers below take it so their calls run one at a time.
     */
    public static final Object dbLock = new Object();

    /**
     * Compared by identity with GlobalVars.context; any different object, even one of the same
     * app, makes helper close and rebuild both helpers.
     */
    private static Context openedFor;
    private static SQLiteOpenHelper localHelper;
    /**
     * Stays null until a shared request arrives while storage is mounted, and is set back to null
     * whenever the context changes.
     */
    private static SQLiteOpenHelper sharedHelper;

    /**
     * Set by subclasses; countAll pastes it into its SQL, so it must be a plain table name.
     */
    protected String tableName;

    /**
     * Serves both files: the name is a bare file name for the local database and an absolute path
     * for the shared one, which SQLiteOpenHelper then opens at that path.
     */
    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context, String name) {
            super(context, name, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (String sql : SCHEMA) {
                db.execSQL(sql);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * The helpers of GlobalVars.context; those of an earlier context are closed.
     */
    private static synchronized SQLiteOpenHelper helper(boolean shared) {
        // The old helpers are closed first so their connections don't stay open once no field
        // refers to them; the local helper is then made at once, while the shared one waits until
        // it is asked for.
        if (openedFor != GlobalVars.context) {
            if (localHelper != null) {
                localHelper.close();
            }
            if (sharedHelper != null) {
                sharedHelper.close();
            }
            openedFor = GlobalVars.context;
            localHelper = new Helper(openedFor, LOCAL_DB_NAME);
            sharedHelper = null;
        }
        // While storage is not mounted, shared requests get the local helper, but sharedHelper is
        // kept, so the shared file is used again once storage comes back under the same context.
        if (!shared || !EnvUtil.isSharedDbAvailable()) {
            return localHelper;
        }
        if (sharedHelper == null) {
            // mkdirs does nothing for an existing folder and its result is not checked, so a
            // folder that can't be made shows up only when the database is opened.
            File folder = new File(Environment.getExternalStorageDirectory(), SHARED_DB_FOLDER);
            folder.mkdirs();
            sharedHelper = new Helper(openedFor, new File(folder, SHARED_DB_NAME).getAbsolutePath());
        }
        return sharedHelper;
    }

    public SQLiteDatabase getDatabase() {
        return getLocalWritableDb();
    }

    public SQLiteDatabase getLocalReadableDb() {
        return helper(false).getReadableDatabase();
    }

    public SQLiteDatabase getLocalWritableDb() {
        return helper(false).getWritableDatabase();
    }

    public SQLiteDatabase getSharedReadableDb() {
        return helper(true).getReadableDatabase();
    }

    public SQLiteDatabase getSharedWritableDb() {
        return helper(true).getWritableDatabase();
    }

    public boolean hasSharedDb() {
        return EnvUtil.isSharedDbAvailable();
    }

    /**
     * 0 picks local and every other value shared, though helper may still hand back the local file
     * for a shared request.
     */
    private SQLiteDatabase writableDb(int dbType) {
        return dbType == 0 ? getLocalWritableDb() : getSharedWritableDb();
    }

    protected boolean insert(ContentValues values, String table, int dbType) {
        synchronized (dbLock) {
            try {
                // SQLiteDatabase.insert reports failure as -1 rather than by throwing, so both
                // failure paths end in false.
                return writableDb(dbType).insert(table, null, values) != -1;
            } catch (Exception e) {
                // Level 2 makes LogUtil write this as an error.
                LogUtil.logException(TAG, "insert", "DB", "插入操作异常@" + table, e, 2, LogConfig.DEFAULT);
                return false;
            }
        }
    }

    protected int update(ContentValues values, String where, String table, int dbType) {
        synchronized (dbLock) {
            try {
                // The where clause gets no bound arguments, so any value in it must already be
                // escaped; 0 stands both for no matching row and for an error.
                return writableDb(dbType).update(table, values, where, null);
            } catch (Exception e) {
                LogUtil.logException(TAG, "update", "DB", "更新操作异常@" + table, e, 2, LogConfig.DEFAULT);
                return 0;
            }
        }
    }

    protected int delete(String where, String table, int dbType) {
        synchronized (dbLock) {
            try {
                return writableDb(dbType).delete(table, where, null);
            } catch (Exception e) {
                LogUtil.logException(TAG, "delete", "DB", "删除操作异常@" + table, e, 2, LogConfig.DEFAULT);
                return 0;
            }
        }
    }

    protected int deleteAll(String table, int dbType) {
        // The where "1" is true for every row, so all rows of table are deleted and their number
        // is returned.
        return delete("1", table, dbType);
    }

    /**
     * The rows of tableName.
     */
    protected int countAll(int dbType) {
        synchronized (dbLock) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = dbType == 0 ? getLocalReadableDb() : getSharedReadableDb();
                cursor = db.rawQuery("select count(*) from " + tableName, null);
                // count(*) always yields one row, so 0 comes from an empty table or from the
                // catch; the cursor is closed in finally before the lock is released.
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            } catch (Exception e) {
                LogUtil.logException(TAG, "countAll", "DB", "查询操作异常@" + tableName, e, 2, LogConfig.DEFAULT);
                return 0;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Writes to the local database.
     */
    protected boolean insertValues(ContentValues values, String table) {
        return insert(values, table, 0);
    }

    protected int updateValues(ContentValues values, String where, String table) {
        return update(values, where, table, 0);
    }

    /**
     * Writes to the shared database.
     */
    protected boolean insert(ContentValues values, String table) {
        return insert(values, table, 1);
    }

    protected int update(ContentValues values, String where, String table) {
        return update(values, where, table, 1);
    }

    protected String[] getPrimaryKeyColumns() {
        return new String[0];
    }

    protected String[] getUniqueColumns() {
        return new String[0];
    }

    protected String[] keyColumns() {
        return new String[0];
    }
}

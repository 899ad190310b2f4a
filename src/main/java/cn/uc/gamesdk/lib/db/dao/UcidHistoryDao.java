/*
 * Stores and reads account login history in the ucid_history table, in either a local database
 * (dbType 0) or a shared one (any other dbType). Reads go through queryHistoryWhere, which
 * left-joins the game table, decodes the stored p2 value of each row and moves the account held in
 * GlobalVars.defaultUcid to the front of the list. Writes build ContentValues in buildValues and
 * pass them to the inherited insert and update helpers. The upsert methods first try an update by
 * account with status "U" and fall back to an insert with status "A". markDeleted sets status "D",
 * which the joined query and countRecords filter out. The query and migration methods hold
 * BaseDao.dbLock while they use a cursor.
 */
package cn.uc.gamesdk.lib.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import cn.uc.gamesdk.lib.config.LogConfig;
import cn.uc.gamesdk.lib.db.BaseDao;
import cn.uc.gamesdk.lib.db.SqlUtil;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.log.LogUtil;
import cn.uc.gamesdk.lib.model.UcidLoginHistory;
import cn.uc.gamesdk.lib.util.DbUtil;
import cn.uc.gamesdk.lib.util.EnvUtil;
import cn.uc.gamesdk.lib.util.StringUtil;
import cn.uc.gamesdk.lib.util.crypto.Coder;
import cn.uc.gamesdk.lib.util.crypto.CryptoException;
import cn.uc.gamesdk.lib.util.crypto.EncryptUtil;
import cn.uc.gamesdk.lib.util.crypto.M9Cipher;

import java.util.ArrayList;

public class UcidHistoryDao extends BaseDao {
    public static final String TABLE_NAME = "ucid_history";
    private static final String TAG = "UcidHistoryDao";
    private static String[] DEFAULT_COLUMNS = new String[] { Columns.ACCOUNT,
            Columns.P2, Columns.LAST_LOGIN_TIME, Columns.IS_RANDOM_PASSWORD,
        "game_id",
        "game_name" };
    /**
     * Projection for listAllRecords, which reads the raw password and status columns without the
     * join.
     */
    private static String[] FULL_COLUMNS = new String[] { Columns.ACCOUNT,
            Columns.P2, Columns.PASSWORD, Columns.LAST_LOGIN_TIME,
            Columns.IS_RANDOM_PASSWORD, Columns.STATUS };
    /**
     * Template for the joined read. "{where}" is replaced either by an extra " and ..." condition
     * or by nothing, and selectColumn aliases each column to its bare name so
     * getColumnIndex("account") works on the cursor. The game table's last_login_time is aliased
     * ucgameidlastlogin so it does not collide with this table's column. Because of the left join,
     * an account with several game rows produces several cursor rows, and an account with none
     * gets null game columns. Rows come newest login first, then by the game table's login time.
     */
    private String query = "select "
            + selectColumn(Columns.ACCOUNT)
            + ","
            + selectColumn(Columns.P2)
            + ","
            + selectColumn(Columns.LAST_LOGIN_TIME)
            + ","
            + selectColumn(Columns.IS_RANDOM_PASSWORD)
            + ","
            + selectColumn(Columns.STATUS)
            + ","
            + UcidGameDao.selectColumn("game_id")
            + ","
            + UcidGameDao.selectColumn("game_name")
            + ","
            + UcidGameDao.columnAs(Columns.LAST_LOGIN_TIME, "ucgameidlastlogin")
            + " from " + TABLE_NAME
            + " left join "
            + UcidGameDao.TABLE_NAME
            + " on "
            + UcidGameDao.tableColumn(Columns.ACCOUNT)
            + " = "
            + tableColumn(Columns.ACCOUNT)
            + " where "
            + tableColumn(Columns.STATUS)
            + " <> 'D' {where}"
            + " order by "
            + tableColumn(Columns.LAST_LOGIN_TIME)
            + " desc"
            + ", "
            + UcidGameDao.tableColumn(Columns.LAST_LOGIN_TIME)
            + " desc";
    /**
     * Stored in is_random_password; reads treat only 1 as true.
     */
    private static final int VALUE_ONE = 1;
    private static final int VALUE_ZERO = 0;

    public UcidHistoryDao() {
        tableName = TABLE_NAME;
    }

    /**
     * Reads every non-deleted row with no extra condition and an empty account, so the
     * default-account placeholder may be added and GlobalVars.defaultUcid is cleared.
     */
    private ArrayList<UcidLoginHistory> queryHistory(String[] columns, String orderBy,
            int dbType) {
        return queryHistoryWhere(columns, null, orderBy, dbType, "");
    }

    /**
     * When where is non-null it must contain exactly one "?", because defaultAccount is bound as
     * the only argument. Any exception is logged and the rows collected so far are returned.
     */
    private ArrayList<UcidLoginHistory> queryHistoryWhere(String[] columns, String where,
            String orderBy, int dbType, String defaultAccount) {
        ArrayList<UcidLoginHistory> historyList = new ArrayList<UcidLoginHistory>();
        
        String ucidPassword;
        synchronized (BaseDao.dbLock) {
            Cursor cursor = null;
            // 默认账号是否在数据库中已经存在
            boolean isDefaultUserExistInDb = false;
            try {
                SQLiteDatabase db;
                
                // 0 selects the local database; any other value selects the shared one.
                if(dbType == 0) {
                    db = getLocalReadableDb();
                }else{
                    db = getSharedReadableDb();
                }
                
                if (where != null)
                    cursor = db
                            .rawQuery(query.replace("{where}", where), new String[] { String.valueOf(defaultAccount) });
                else
                    cursor = db.rawQuery(query.replace("{where}", ""), null);
                while (cursor.moveToNext()) {
                    UcidLoginHistory history = new UcidLoginHistory();

                    final String account = cursor.getString(cursor
                            .getColumnIndex(Columns.ACCOUNT));
                    history.setAccount(account);
                    // 指示ucidPassword是否是随机密码的标识
                    final boolean isPasswordRandom = cursor.getInt(cursor
                            .getColumnIndex(Columns.IS_RANDOM_PASSWORD)) == VALUE_ONE;
                    history.setRandomPassword(isPasswordRandom);
                    final String p2 = cursor.getString(cursor
                            .getColumnIndex(Columns.P2));
                    // p2 is decoded by case: an encrypted random password is decrypted into
                    // ucidPassword and re-encrypted with EncryptUtil.encrypt(1, ...) into p2. An
                    // encrypted non-random value becomes "". An unencrypted value is kept as is,
                    // and an empty or null one becomes "".
                    if (StringUtil.isNotEmpty(p2)) {
                        if (M9Cipher.isEncrypted(p2)) {
                            if (isPasswordRandom) {
                                // 随机密码时，对其进行解密
                                ucidPassword = M9Cipher
                                        .decrypt(Coder.transcode(p2));
                                history.setUcidPassword(ucidPassword);
                                history.setP2(EncryptUtil.encrypt(
                                        1,
                                        ucidPassword));
                            } else {
                                // 未设置随机密码，不需要对其进行设置
                                ucidPassword = "";
                                history.setP2(ucidPassword);
                            }
                        } else {
                            ucidPassword = p2;
                            history.setP2(p2);
                        }

                    } else {
                        ucidPassword = "";
                        history.setP2(ucidPassword);
                    }

                    history.setLastLoginTime(cursor.getLong(cursor
                            .getColumnIndex(Columns.LAST_LOGIN_TIME)));
                    history.setGameId(cursor.getInt(cursor
                        .getColumnIndex("game_id")));

                    // game_name在ucid_game表中可能为null
                    String gameName = cursor.getString(cursor
                        .getColumnIndex("game_name"));

                    // Rows without a matching game row carry null here; the model gets "" instead.
                    if(gameName == null){
                        gameName = "";
                    }

                    history.setGameName(gameName);
                    String status = cursor.getString(cursor
                            .getColumnIndex(Columns.STATUS));
                    history.setStatus(status);
                    // Whether the extra rows from several joined game rows are dropped depends on
                    // how UcidLoginHistory defines equals.
                    if (!historyList.contains(history)) {
                        // The default account goes to index 0 whatever its login time, so it leads
                        // the list ahead of newer logins.
                        if (GlobalVars.defaultUcid != null
                                && GlobalVars.defaultUcid.length() > 0
                                && account.equals(GlobalVars.defaultUcid)) {
                                isDefaultUserExistInDb = true;
                                historyList.add(0, history);
                        } else {
                            historyList.add(history);
                        }
                    }
                }

                // 当数据库中不存在默认用户且未按账号查询时，将默认用户加入列表中
                if (StringUtil.isNotEmpty(GlobalVars.defaultUcid)
                        && false == isDefaultUserExistInDb) {
                    if (StringUtil.isEmpty(defaultAccount)) {
                        UcidLoginHistory history = new UcidLoginHistory();
                        history.setAccount(GlobalVars.defaultUcid);
                        history.setLastLoginTime(System.currentTimeMillis());
                        historyList.add(0, history);
                    }
                }
                // 未按账号查询时，至此默认账号已处理完毕，清空标识
                if (StringUtil.isEmpty(defaultAccount)) {
                    GlobalVars.defaultUcid = "";
                }

            } catch (Exception ex) {
                LogUtil.log("UcidHistoryDao", "query", "DB",
                        "查询操作异常@"+"UcidHistoryDao", ex,
                                2, LogConfig.DEFAULT);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }       
        return historyList;
    }

    /**
     * 把密码转移到新的列<code>p2</code>
     * 
     * @param db
     *            数据库句柄
     * @param account
     *            要迁移数据的帐号
     * @param password
     *            旧列中的密码
     * @param isRandomPwd
     *            是否是随机密码
     * @param p2
     *            新列中的密码
     */
    private void updatePasswordColumns(SQLiteDatabase db, final String account,
            final String password, final int isRandomPwd, final String p2)
            throws CryptoException, Exception {
        String sql = null;
        String[] params = null;
        final String TITLE = "updatePassword";

        // With p2 empty, is_random_password decides the path. For 1, the password column is copied
        // into p2 unchanged by SQL. For 0, an M9-encrypted password is decrypted and re-encrypted
        // with EncryptUtil into p2.
        if (StringUtil.isEmpty(p2)) {
            if (isRandomPwd == VALUE_ONE) {
                if (StringUtil.isNotEmpty(password)) {
                    sql = "update ucid_history set p2 = password where account = ?";
                    params = new String[] { account };
                    db.execSQL(sql, params);
                    LogUtil.print("UcidHistoryDao", TITLE,
                            "p2 is Empty, isRandomPassword is true, copy password to p2, account is " + account);
               }
                
            } else if (isRandomPwd == VALUE_ZERO) {
                // 未设置随机密码，将password字段内容写入P2字段，只需该密码确实是M9加密的即可
                if (StringUtil.isNotEmpty(password)) {
                    // A password that fails isEncrypted is only logged, and its row keeps an empty
                    // p2.
                    if (M9Cipher.isEncrypted(password)) {
                        sql = "update ucid_history set p2 = ?  where  account = ?";
                        params = new String[] {
                                EncryptUtil.encrypt(1,
                                        M9Cipher.decrypt(Coder.transcode(password))), account };
                        db.execSQL(sql, params);
                        LogUtil.print("UcidHistoryDao", TITLE,
                                "p2 is Empty, isRandomPassword is false, encrypt password to p2, account is " + account);
                    } else {
                        LogUtil.log("UcidHistoryDao", TITLE, "unknown",
                                "password字段存储的数据不是采用M9加密", null,
                                3, LogConfig.DEFAULT);
                    }
                }
            } else {
                // Any stored flag other than 0 or 1, for example 2, leaves the row untouched and
                // is only logged.
                LogUtil.log("UcidHistoryDao", TITLE, "unknown",
                        "数据库中存储的是否随机密码字段可能被修改，数据库中实际存储的字段为" + isRandomPwd, null,
                        3, LogConfig.DEFAULT);
            }
        }else {
            // p2不为空而password为空时，将p2复制到password
            if (StringUtil.isEmpty(password) && M9Cipher.isEncrypted(p2)) {
                // Runs only when p2 passes isEncrypted, and affects every row with this account.
                sql = "update ucid_history set password = p2 where account = ?";
                params = new String[] { account };
                db.execSQL(sql, params);
                LogUtil.print("UcidHistoryDao", TITLE,
                        "p2 is not  Empty, isRandomPassword is true, p2 to password, account is " + account);
            }
        }
    }

	/**
	 * The WHERE clause matches the account argument, while the values, including the account
	 * column, come from history. A differing history account therefore rewrites the row's account.
	 * An empty account returns 0, so upsert goes on to insert.
	 */
	private int updateByAccount(String account, UcidLoginHistory history,
			int dbType) {
        if (account == null || account.length() == 0) {
            return 0;
        }
        return update(toValues(history), Columns.ACCOUNT + "='" + SqlUtil.escape(account)
                + "'", TABLE_NAME,dbType);
    }

    /**
     * With hasPassword, the password and p2 fields are stored as given, and only when p2 is
     * non-empty. Without it, "noPwd" leaves p2 out, so an update keeps the stored value. A random
     * password is stored as Coder.transcode(M9Cipher.encrypt(p)), which the read path turns back
     * with M9Cipher.decrypt(Coder.transcode(...)).
     */
    private ContentValues buildValues(UcidLoginHistory history, boolean hasPassword) {
        ContentValues value = new ContentValues();
        if (StringUtil.isNotEmpty(history.getAccount())) {
            value.put(Columns.ACCOUNT, history.getAccount());
        }
        if (StringUtil.isNotEmpty(history.getP2())) {
            if (hasPassword) {
                value.put(Columns.PASSWORD, history.getPassword());
                value.put(Columns.P2, history.getP2());// 已经是加密的数据，照存不误
            } else {
                String p = history.getP2();
                
                if(p.equals("noPwd")){
                	//不覆盖NoPwd加密的p2
                } else {
	                if (history.isRandomPassword()) {
	                    value.put(Columns.P2,
	                            Coder.transcode((M9Cipher.encrypt(p))));
	                } else {
	                	value.put(Columns.P2,p);
	                }
                }
            }
        } else {
            // P2不存NULL
            value.put(Columns.P2, "");
        }

        // Zero or negative times, for example -5, are stored as 0.
        if (history.getLastLoginTime() > 0) {
            value.put(Columns.LAST_LOGIN_TIME, history.getLastLoginTime());
        } else {
            value.put(Columns.LAST_LOGIN_TIME, 0);
        }
        value.put(Columns.IS_RANDOM_PASSWORD, history.isRandomPassword() ? VALUE_ONE : VALUE_ZERO);
        // Status may be null if the caller never set it; the upsert methods set "U" or "A" before
        // the values are built.
        value.put(Columns.STATUS, history.getStatus());
        return value;
    }

    /**
     * For example, columnAs("status", "status") yields "ucid_history.status status".
     */
    private static String columnAs(String column, String alias) {
        return TABLE_NAME + "." + column + " " + alias;
    }

    private static String selectColumn(String column) {
        return columnAs(column, column);
    }

    private static String tableColumn(String column) {
        return TABLE_NAME + "." + column;
    }
    
    @Override
	protected String[] keyColumns() {
		return new String[] { Columns.ACCOUNT };
	}

    /**
     * Only updates an existing row matched by account and creates none. The is_random_password
     * value comes from the boolean argument, overriding the history's own flag. Returns the
     * affected count, or 0 for an empty account.
     */
    public int insert(UcidLoginHistory history, boolean isRandomPassword) {
        String account = history.getAccount();

        int res = 0;

        if (account == null || account.length() == 0) {
            return res;
        }

        ContentValues value = toValues(history);
        if (isRandomPassword) {
            value.put(Columns.IS_RANDOM_PASSWORD, VALUE_ONE);
        } else {
            value.put(Columns.IS_RANDOM_PASSWORD, VALUE_ZERO);
        }

        res = update(value, Columns.ACCOUNT + "='" + SqlUtil.escape(history.getAccount()) + "'",
                TABLE_NAME);

        return res;
    }

    public boolean save(UcidLoginHistory ucidHistory) {
        // Passes 1, the value other methods in this class use for the shared database.
        return insert(ucidHistory, 1);
    }

    public boolean insert(UcidLoginHistory history, int isWrite) {
    	return insert(toValues(history),
				TABLE_NAME, isWrite);
	}

    public boolean upsert(String account, UcidLoginHistory history) {
        return upsert(account, history, 1);
    }
    
	/**
	 * The history's status is changed in place, so the caller sees "U" after an update or "A"
	 * after an insert. For example, an existing account gives 1 affected row and returns true
	 * without inserting.
	 */
	public boolean upsert(String account, UcidLoginHistory history, int dbType) {
	    history.setStatus("U");
	    int affected = updateByAccount(account, history, dbType);
	    boolean result = false;
	    if (affected > 0) {
	        result = true;
	    } else {
	        history.setStatus("A");
	        result = this.insert(history, dbType);
	    }
	    return result;
	}

	public UcidLoginHistory findByAccount(String account) {
        // Appended after the status filter; the account is bound to the "?" as text, so a null
        // account is bound as the string "null".
        String where = " and " + tableColumn(Columns.ACCOUNT) + "=?";
        // Always reads the shared database and returns the first row, or null if there is none.
        ArrayList<UcidLoginHistory> result = queryHistoryWhere(DEFAULT_COLUMNS, where, null,
                1, account);
        return (result.size() > 0) ? result.get(0) : null;
    }

    /**
     * The order comes from the fixed query: newest login first, except that the default account
     * leads.
     */
    public ArrayList<UcidLoginHistory> listAll(int dbType) {
        return queryHistory(DEFAULT_COLUMNS,
                Columns.LAST_LOGIN_TIME + " DESC",dbType);
    }

    /**
     * Both paths of upsertRecord build values with toValues, so the password column is not written
     * here.
     */
    public boolean saveWithPassword(UcidLoginHistory history) {
        return upsertRecord(history, 1);
    }
    
    /**
     * Stores the password and p2 as given when p2 is non-empty, without encrypting them.
     */
    public boolean insertWithPassword(UcidLoginHistory history, int dbType) {
        return insert(toValuesWithPassword(history),
                TABLE_NAME, dbType);
    }

    private ContentValues toValues(UcidLoginHistory history) {
        return buildValues(history, false);
    }

    private ContentValues toValuesWithPassword(UcidLoginHistory history) {
        return buildValues(history, true);
    }

	/**
	 * Returns raw rows: those with status "D" are included, there is no join, no p2 decoding, no
	 * ordering clause and no default-account handling. Exceptions are logged and leave a partial
	 * list.
	 */
	public ArrayList<UcidLoginHistory> listAllRecords(int dbType) {
		synchronized (BaseDao.dbLock) {
            Cursor cursor = null;
            ArrayList<UcidLoginHistory> result = new ArrayList<UcidLoginHistory>();
            try {
                SQLiteDatabase db;
                if(dbType == 0) {
                    db = getLocalReadableDb();
                }else{
                    db = getSharedReadableDb();
                }
                SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

                queryBuilder.setTables(TABLE_NAME);

                cursor = queryBuilder.query(db, FULL_COLUMNS, null, null, null,
                        null, null);

                while (cursor.moveToNext()) {
                    UcidLoginHistory h = new UcidLoginHistory();

                    h.setAccount(cursor.getString(cursor
                            .getColumnIndex(Columns.ACCOUNT)));
                    h.setP2(cursor.getString(cursor.getColumnIndex(Columns.P2)));
                    h.setPassword(cursor.getString(cursor
                            .getColumnIndex(Columns.PASSWORD)));
                    h.setLastLoginTime(cursor.getLong(cursor
                            .getColumnIndex(Columns.LAST_LOGIN_TIME)));

                    h.setRandomPassword(cursor.getInt(cursor
                            .getColumnIndex(Columns.IS_RANDOM_PASSWORD)) == VALUE_ONE);
                    h.setStatus(cursor.getString(cursor
                            .getColumnIndex(Columns.STATUS)));

                    result.add(h);

                }

            } catch (Exception ex) {
                LogUtil.log("UcidHistoryDao", "getAllUcidLoginHistories", "DB",
                        "查询操作异常@"+"UcidHistoryDao", ex,
                        2, LogConfig.DEFAULT);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return result;
        }
	}

    public void insertRecord(UcidLoginHistory history) {
        insert(toValues(history), TABLE_NAME);
    }

    /**
     * Like upsert, but matches on the history's own account.
     */
    public boolean upsertRecord(UcidLoginHistory history, int dbType) {
        history.setStatus("U");
		int affected = updateByAccountRecord(history, dbType);
		boolean result = false;
		if (affected > 0) {
		    result = true;
		} else {
		    history.setStatus("A");
		    result = insert(history, dbType);
		}
		return result;
	}

	public int updateRecord(UcidLoginHistory history) {
        return updateByAccountRecord(history,1);
    }

    public int updateWithPassword(UcidLoginHistory history, int dbType) {
        String account = history.getAccount();

        if (account == null || account.length() == 0) {
            return 0;
        }

        return update(toValuesWithPassword(history),
                Columns.ACCOUNT + "='" + SqlUtil.escape(history.getAccount()) + "'", TABLE_NAME, dbType);
    }
    
    /**
     * A soft delete that keeps the row with status "D" and a fresh login time. listAllRecords
     * still returns it, and a later upsert of the same account updates it back to "U". An empty
     * account returns 0.
     */
    public int markDeleted(UcidLoginHistory history){
    	if((history.getAccount() == null) || (history.getAccount().length() == 0)){
    		return 0;
    	} else {
    		 ContentValues value = new ContentValues();
    		 String whereClause = Columns.ACCOUNT+"="+"'"+SqlUtil.escape(history.getAccount())+"'";
    		 value.put(Columns.STATUS, "D");
    		 value.put(Columns.LAST_LOGIN_TIME, System.currentTimeMillis());
    		 return update(value, whereClause, TABLE_NAME);
    	}
    }

	public int updateByAccountRecord(UcidLoginHistory history, int dbType) {
        String account = history.getAccount();

        if (account == null || account.length() == 0) {
            return 0;
        }
        return update(toValues(history), Columns.ACCOUNT + "='" + SqlUtil.escape(history.getAccount()) + "'", TABLE_NAME, dbType);
    }

    /**
     * Reads the shared database; as a list query, it also clears GlobalVars.defaultUcid.
     */
    public ArrayList<UcidLoginHistory> getAll() {
        return listAll(1);
    }

    public UcidLoginHistory getLatest() {
        ArrayList<UcidLoginHistory> all = getAll();

        // The first element may be the default-account placeholder rather than the most recent
        // login.
        return (all != null && all.size() > 0) ? all.get(0) : null;
    }

    public long getLastLoginTime() {
        UcidLoginHistory history = this.getLatest();
        // 0 when there is no history; for the placeholder it is the time the list was read.
        return (history != null) ? history.getLastLoginTime()
                : 0;
    }

    /**
     * Counts the table's own non-deleted rows with no join, so each account is counted once no
     * matter how many game rows it has. A null cursor returns -1, and an exception is logged and
     * leaves 0.
     */
    public int countRecords() {
    	Cursor cursor = null;
        int result = 0;
        String sql = null;

        synchronized (BaseDao.dbLock) {
            try {
            	SQLiteDatabase db;
            	
            	// Unlike the dbType parameters elsewhere, the database here is chosen by
            	// availability.
            	if(EnvUtil.isSharedDbAvailable()) {
            		db = getSharedReadableDb();
            	}else{
            		db = getLocalReadableDb();
            	}
            	
                sql  = "select count(*) from  " 
                        + TABLE_NAME
                        + " where "
                        + Columns.STATUS + " <> 'D'";
                cursor = db.rawQuery(sql, null);

                if (cursor == null) {
                    return -1;
                } else {
                    if (cursor.moveToFirst()) {
                        result = cursor.getInt(0);
                    }
                }

            } catch (Exception ex) {
                LogUtil.log("UcidHistoryDao", "getUcidLoginHistoryCount", "DB",
                        "查询操作异常@"+"UcidHistoryDao", ex,
                        2, LogConfig.DEFAULT);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return result;
    }

    public void clearAll() {
        // Passes 0, the value that selects the local database elsewhere in this class.
        deleteAll(TABLE_NAME,0);
    }
    
    /**
     * 执行两种类型的迁移
     * 第一种将PASSWORD列的内容转移到P2列，<br>
     * 第二种将P2列的内容转移到PASSWORD列。
     */    
    public void migrate(){
    	// The local database is always migrated first; the shared one is migrated only when it
    	// exists.
    	migratePasswords(0);
        if(hasSharedDb()){
        	migratePasswords(1);
        }
    }
    
    /**
     * Selects two row shapes: an empty password with random flag 1 and a non-empty p2, or an empty
     * p2 with a non-empty password. Each row goes to updatePasswordColumns. Rows with a non-empty
     * p2, an empty password and flag 0 are not selected.
     */
    private void migratePasswords(int dbType){
    	Cursor cursor = null;
        // 执行两种类型的迁移
        synchronized (BaseDao.dbLock) {
            try {
            	SQLiteDatabase db;
            	if(dbType == 0) {
            		db = getLocalWritableDb();
            	}else{
            		db = getSharedWritableDb();
            	}
            	
                // A table without the p2 column is logged and skipped; the finally block still
                // runs and the lock is released.
                if(!DbUtil.hasColumn(TABLE_NAME, Columns.P2, db)){
                	LogUtil.log("UcidHistoryDao", "migratePassword", "unknown",
                            "执行迁移密码时，数据库表不存在p2字段", null,
                            3, LogConfig.DEFAULT);
                	return;
                }
                
                String sql = "select "
                    + Columns.ACCOUNT
                    + ", "
                    + Columns.PASSWORD
                    + ", "
                    + Columns.IS_RANDOM_PASSWORD
                    + ", "
                    + Columns.P2
                    + " from " + TABLE_NAME
                        + " where (( "
                    + Columns.PASSWORD
                    + " is null or "
                    + Columns.PASSWORD
                    + " = '' ) "
                        + "and " + Columns.IS_RANDOM_PASSWORD + " = 1 " 
                        + "and " + Columns.P2 + " <> '' and " + Columns.P2 + " is not null )"
                    + " or ("
                        + "( "+ Columns.P2+" is null or "+Columns.P2+" = '' ) "
                        + "and " + Columns.PASSWORD + " <> '' " + "and " + Columns.PASSWORD + " is not null" + ")";

                        cursor = db.rawQuery(sql, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        updatePasswordColumns(db,cursor.getString(cursor.getColumnIndex(Columns.ACCOUNT)),
                        		cursor.getString(cursor.getColumnIndex(Columns.PASSWORD)),
                        		cursor.getInt(cursor.getColumnIndex(Columns.IS_RANDOM_PASSWORD)),
                        		cursor.getString(cursor.getColumnIndex(Columns.P2)));
                    }
                }

            } catch (Exception ex) {
                // An exception on one row, for example a CryptoException, stops the remaining rows
                // of this database; updates already run stay applied.
                LogUtil.log("UcidHistoryDao", "migratePassword", "DB",
                        "迁移密码出错", ex,
                        2, LogConfig.DEFAULT);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    public int countAll() {
        return countAll(1);
    }
    
    /**
     * Column names of ucid_history; implementing BaseColumns adds _ID and _COUNT, and the private
     * constructor blocks instantiation.
     */
    public static final class Columns implements BaseColumns {
        /**
         * 用户id
         */
        public static final String ACCOUNT = "account";
        /**
         * 用户对应的密码，是加密之后的密码
         */
        public static final String PASSWORD = "password";
        /**
         * 用户最新一次登陆的时间
         */
        public static final String LAST_LOGIN_TIME = "last_login_time";
        /**
         * 用户设置的密码是否是随机生成的
         */
        public static final String IS_RANDOM_PASSWORD = "is_random_password";
        /**
         * 用户账户是否已经被删除
         */
        public static final String STATUS = "status";
        /**
         * 数据加密打包后密码
         */
        public static final String P2 = "p2";

        private Columns() {
        }
    }
}

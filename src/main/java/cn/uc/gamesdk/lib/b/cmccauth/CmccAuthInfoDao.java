/*
 * Saves and reads SIM-keyed authentication records in the SQLite table cmccauthinfo, building on
 * BaseDao's insert and update helpers. Every write converts a CmccAuthInfo model to column values
 * through one shared mapper, which also stamps lastupdate with the current time. insert adds a
 * row, updateByImsi rewrites every row whose imsi matches, and queryByImsi reads matching rows
 * back into models and returns only the first.
 */
package cn.uc.gamesdk.lib.b.cmccauth;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import cn.uc.gamesdk.lib.config.LogConfig;
import cn.uc.gamesdk.lib.db.BaseDao;
import cn.uc.gamesdk.lib.db.SqlUtil;
import cn.uc.gamesdk.lib.log.LogUtil;
import cn.uc.gamesdk.lib.model.CmccAuthInfo;

import java.util.ArrayList;

/**
 * 操作CmccAuth Info
 * 
 */
public class CmccAuthInfoDao extends BaseDao {

	/**
	 * CmccAuth Info columns
	 * 
	 */
	public final class CmccAuthColumns implements BaseColumns {
		public static final String lastUpdate = "lastupdate";
		public static final String mobileNum = "mobilenum";
		public static final String kValue = "kvalue";
		public static final String uValue = "uvalue";
		public static final String lValue = "lvalue";
		public static final String imsi = "imsi";
		public static final String downUrl = "downurl";
		public static final String referUrl = "referurl";
		public static final String delayDown = "delaydown";
		public static final String delayLogin = "delaylogin";

		private CmccAuthColumns() {
		}
	}

	private static final String TABLE_NAME = "cmccauthinfo";
	/**
	 * Projection for queryByImsi. Columns are read back by name, so their order here does not
	 * matter, but any column left out makes getColumnIndex return -1 and that read fails.
	 */
	private static final String[] COLUMNS = { CmccAuthColumns._ID, CmccAuthColumns.lastUpdate,
			CmccAuthColumns.mobileNum, CmccAuthColumns.kValue, CmccAuthColumns.uValue, CmccAuthColumns.lValue,
			CmccAuthColumns.delayDown, CmccAuthColumns.delayLogin, CmccAuthColumns.imsi, CmccAuthColumns.referUrl,
			CmccAuthColumns.downUrl };

	private static final String TAG = "CmccAuthInfoDao";

	public CmccAuthInfoDao() {
		tableName = TABLE_NAME;
	}

	/**
	 * Used by both insert and updateByImsi. lastupdate is always set to the current time here, so
	 * the model's own lastUpdate is never written and each update refreshes the timestamp.
	 */
	private ContentValues toContentValues(CmccAuthInfo iInfo) {
		ContentValues values = new ContentValues();
		values.put(CmccAuthColumns.delayLogin, iInfo.getDelayLogin());
		values.put(CmccAuthColumns.kValue, iInfo.getKValue());
		values.put(CmccAuthColumns.uValue, iInfo.getUValue());
		values.put(CmccAuthColumns.lValue, iInfo.getLValue());
		values.put(CmccAuthColumns.imsi, iInfo.getImsi());
		values.put(CmccAuthColumns.mobileNum, iInfo.getMobileNum());
		values.put(CmccAuthColumns.referUrl, iInfo.getReferUrl());
		values.put(CmccAuthColumns.downUrl, iInfo.getDownUrl());
		values.put(CmccAuthColumns.delayDown, iInfo.getDelayDown());
		values.put(CmccAuthColumns.lastUpdate, System.currentTimeMillis());
		return values;
	}

	public boolean insert(CmccAuthInfo iInfo) {
		ContentValues values = toContentValues(iInfo);
		return insertValues(values, TABLE_NAME);
	}

	public int updateByImsi(CmccAuthInfo iInfo) {
		String imsi = iInfo.getImsi();
		// A null or empty imsi returns 0 without touching the database, so no update ever runs
		// with a blank key.
		if (imsi == null) {
			return 0;
		}
		if (0 == imsi.length()) {
			return 0;
		}

		ContentValues values = toContentValues(iInfo);
		// The imsi is escaped and written into the where text, whereas queryByImsi passes it as a
		// bound argument.
		String where = CmccAuthColumns.imsi + "='" + SqlUtil.escape(imsi) + "'";
		// Every row with this imsi is rewritten, and the count reported by updateValues is
		// returned.
		return updateValues(values, where, TABLE_NAME);
	}

	public CmccAuthInfo queryByImsi(String imsi) {
		ArrayList<CmccAuthInfo> infoList = new ArrayList<CmccAuthInfo>();
		Cursor cursor = null;
		try {
			SQLiteDatabase database = getDatabase();
			SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
			queryBuilder.setTables(TABLE_NAME);
			// bound argument; a null imsi matches the text "null"
			String where = CmccAuthColumns.imsi + "=?";
			// No ORDER BY is given, so when several rows share the imsi, SQLite decides which one
			// comes first.
			cursor = queryBuilder.query(database, COLUMNS, where, new String[] { String.valueOf(imsi) }, null, null,
					null);

			// Each matching row becomes a model, even though only the first is returned.
			while (cursor.moveToNext()) {
				CmccAuthInfo info = new CmccAuthInfo();

				info.setKValue(cursor.getString(cursor.getColumnIndex(CmccAuthColumns.kValue)));
				info.setLValue(cursor.getString(cursor.getColumnIndex(CmccAuthColumns.lValue)));
				info.setUValue(cursor.getString(cursor.getColumnIndex(CmccAuthColumns.uValue)));
				info.setMobileNum(cursor.getString(cursor.getColumnIndex(CmccAuthColumns.mobileNum)));
				info.setDelayLogin(cursor.getInt(cursor.getColumnIndex(CmccAuthColumns.delayLogin)));
				info.setDelayDown(cursor.getInt(cursor.getColumnIndex(CmccAuthColumns.delayDown)));
				info.setImsi(cursor.getString(cursor.getColumnIndex(CmccAuthColumns.imsi)));
				info.setReferUrl(cursor.getString(cursor.getColumnIndex(CmccAuthColumns.referUrl)));
				info.setDownUrl(cursor.getString(cursor.getColumnIndex(CmccAuthColumns.downUrl)));
				info.setLastUpdate(cursor.getLong(cursor.getColumnIndex(CmccAuthColumns.lastUpdate)));
				infoList.add(info);
			}
		} catch (Exception e) {
			// Failures while opening the database or reading rows are logged, not thrown, so the
			// caller sees the rows gathered before the failure, or null if there were none.
			LogUtil.logException(TAG, "getCmccAuthInfo", "DB", "查询操作异常@CmccAuthInfoDao", e, 2,
					LogConfig.DEFAULT_LOG_TYPE);
		} finally {
			// The cursor is closed in finally so it is released even when a read throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		// Returns null when nothing matches or the query failed before reading any row.
		return infoList.size() > 0 ? infoList.get(0) : null;
	}

	@Override
	protected String[] getPrimaryKeyColumns() {
		// _ID is the only key column reported to BaseDao.
		return new String[] { CmccAuthColumns._ID };
	}

}

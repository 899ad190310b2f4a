/*
 * Stores, queries and deletes notification rows in the SQLite table msg_tips_info through the
 * inherited BaseDao helpers getDatabase, insert and delete. The read and count queries share one
 * filter: the current GlobalVars.ucid, a set of message types passed as a JSONArray, and a
 * start_time at or before the current time in milliseconds. Reads return a queue ordered by
 * priority, then msg_id. Inserts skip any entry whose msg_id already exists for the current ucid.
 * Five of the six public methods are synchronized on the DAO instance; readNotificationInfos is
 * not.
 */
package cn.uc.gamesdk.lib.notification;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.Log;

import cn.uc.gamesdk.lib.config.LogConfig;
import cn.uc.gamesdk.lib.db.BaseDao;
import cn.uc.gamesdk.lib.log.LogUtil;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.model.NotificationInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;

public class NotificationInfoDao extends BaseDao {
    /**
     * Column names used in every SQL string and ContentValues key below; _ID comes from
     * BaseColumns and is the row key used by removeNotificationInfo.
     */
    public static final class NotificationColumns implements BaseColumns {

        private NotificationColumns() {
        }

        public static final String UCID = "ucid";

        public static final String MSG_ID = "msg_id";

        public static final String CONTENT = "content";

        public static final String CONTENT_URL = "content_url";

        public static final String PRIORITY = "priority";

        public static final String MSG_RATE = "msg_rate";

        public static final String DISPLAY_TIME = "display_time";

        public static final String START_TIME = "start_time";

        public static final String END_TIME = "end_time";

        public static final String GAME_ID = "game_id";

        public static final String MSG_TYPE = "msg_Type";

        /**
         * Alias given to count(*) in readNotificationNumber, not a column of the table.
         */
        public static final String NUMBER_SUM = "numberSum";
    }

    private static final String TABLE_NAME = "msg_tips_info";

    private static final String TAG = "NotificationInfoDao";

    public NotificationInfoDao() {
        // The inherited table name is set here, yet every insert and delete call below still
        // passes TABLE_NAME explicitly.
        super.tableName = TABLE_NAME;
    }

    /**
     * 读取NotificationInfos
     */
    public Queue<NotificationInfo> readNotificationInfos(JSONArray msgTypes) {
        String sql = null;
        Queue<NotificationInfo> queue = new LinkedList<NotificationInfo>();
        Cursor c = null;
        try {
            // A null or empty type list returns an empty queue without opening the database.
            if (msgTypes != null && msgTypes.length() > 0) {
                // Rows whose start_time is later than this moment are excluded, so scheduled
                // messages stay hidden until they start.
                String time = String.valueOf(System.currentTimeMillis());
                SQLiteDatabase db = getDatabase();
                String strArr = msgTypes.toString();// 转化成字符串
                // Turns the JSON text into an SQL IN list, e.g. [1,2] becomes "1,2" and then "(
                // 1,2 )"; the elements are pasted in exactly as JSON prints them.
                String strArrEx = strArr.substring(1, strArr.length() - 1);// 去除多余字符
                strArr = "( " + strArrEx + " )";// 拼接字符串
                // Only these eight columns are selected, so priority, start_time, game_id and ucid
                // keep their Java defaults on the returned objects.
                sql = " select _id , msg_id , msg_Type , content , content_url , display_time , end_time , msg_rate from "
                        + TABLE_NAME + " where " + NotificationColumns.UCID + " = " + GlobalVars.ucid + " AND "
                        + NotificationColumns.MSG_TYPE + " in " + strArr + " AND "
                        + NotificationColumns.START_TIME + " <= " + time + " order by "
                        + NotificationColumns.PRIORITY + " ASC , " + NotificationColumns.MSG_ID + " ASC ;";

                c = db.rawQuery(sql, null);

                // Each getColumnIndex lookup relies on the constant matching a name in the select
                // list above; one that is absent returns -1 and the read throws.
                while (c.moveToNext()) {
                    NotificationInfo ni = new NotificationInfo();
                    ni.setId(c.getInt(c.getColumnIndex(NotificationColumns._ID)));
                    ni.setContent(c.getString(c.getColumnIndex(NotificationColumns.CONTENT)));
                    ni.setContentUrl(c.getString(c.getColumnIndex(NotificationColumns.CONTENT_URL)));
                    ni.setDisplayTime(c.getInt(c.getColumnIndex(NotificationColumns.DISPLAY_TIME)));
                    ni.setEndTime(c.getLong(c.getColumnIndex(NotificationColumns.END_TIME)));
                    ni.setMsgRate(c.getInt(c.getColumnIndex(NotificationColumns.MSG_RATE)));
                    ni.setMsgId(c.getInt(c.getColumnIndex(NotificationColumns.MSG_ID)));
                    ni.setMsgType(c.getInt(c.getColumnIndex(NotificationColumns.MSG_TYPE)));
                    queue.offer(ni);
                }
            }
        } catch (Exception e) {
            // Any failure is logged with the SQL text, and rows already offered stay in the
            // returned queue.
            LogUtil.logError(TAG, "readNotificationInfos", "DB", "sql=" + sql, e, 2, LogConfig.DEFAULT_LOG_TYPE);
        } finally {
            // The cursor is closed on success and on failure alike.
            if (c != null) {
                c.close();
            }
        }
        return queue;
    }

    /**
     * 插入NotificationInfos
     */
    public synchronized void insertNotificationInfos(List<NotificationInfo> notificationInfos) {
        for (NotificationInfo notificationInfo : notificationInfos) {
            // Duplicates are detected per item by msg_id under GlobalVars.ucid, not under the
            // item's own ucid.
            if (!hasNotificationInfo(notificationInfo)) {
                ContentValues cv = toContentValues(notificationInfo);
                if (cv != null) {
                    // A failed insert is only logged; the loop continues with the next item.
                    if (!insert(cv, TABLE_NAME, 0)) {
                        LogUtil.log(TAG, "insertTipsInfos", "插入数据异常");
                        Log.e(TABLE_NAME, "插入数据异常");
                    }
                } else {
                    LogUtil.log(TAG, "insertTipsInfos", "contentValues 为空");
                }
            } else {
                LogUtil.log(TABLE_NAME, "notificationInfo", "数据库中已存在 MSG_ID 为" + notificationInfo.getMsgId()
                        + "的记录");
            }
        }
    }

    /**
     * 根据UcId，删除NotificationInfos
     */
    public synchronized void removeNotificationInfosByUcid(JSONArray msgTypes, int ucId) {
        // msgTypes must be non-null; an empty list or a ucId of zero or below deletes nothing.
        if (msgTypes.length() > 0 && ucId > 0) {
            String strArr = msgTypes.toString();// 转化成字符串
            String strArrEx = strArr.substring(1, strArr.length() - 1);// 去除多余字符
            strArr = "( " + strArrEx + " )";// 拼接字符串
            // Removes every message of the listed types for that user, whatever its start or end
            // time.
            int deleteCount = delete(
                    NotificationColumns.UCID + " = " + ucId + " AND " + NotificationColumns.MSG_TYPE + " in " + strArr,
                    TABLE_NAME, 0);
            if (deleteCount != 0) {
                LogUtil.log(TAG, "removeNotificationInfo", "deleteCount == " + deleteCount);
            }
        }
    }

    /**
     * 读取消息总数
     */
    public synchronized int readNotificationNumber(JSONArray msgTypes) {
        int count = 0;
        String sql = null;
        Cursor c = null;
        // An empty type list returns 0 without a query.
        if (msgTypes.length() > 0) {
            String time = String.valueOf(System.currentTimeMillis());
            try {
                SQLiteDatabase db = getDatabase();
                String strArr = msgTypes.toString();// 转化成字符串
                String strArrEx = strArr.substring(1, strArr.length() - 1);// 去除多余字符
                strArr = "( " + strArrEx + " )";// 拼接字符串
                // Uses the same filter as readNotificationInfos, so the count equals the size of
                // the queue that method would return at the same moment.
                sql = " select count(*) as " + NotificationColumns.NUMBER_SUM + " from " + TABLE_NAME + " where "
                        + NotificationColumns.UCID + " = " + GlobalVars.ucid + " AND "
                        + NotificationColumns.MSG_TYPE + " in " + strArr + " AND "
                        + NotificationColumns.START_TIME + " <= " + time + " order by "
                        + NotificationColumns.PRIORITY + " ASC , " + NotificationColumns.MSG_ID + " ASC ;";
                c = db.rawQuery(sql, null);
                // count(*) yields exactly one row, so the loop sets count once.
                while (c.moveToNext()) {
                    count = c.getInt(c.getColumnIndex(NotificationColumns.NUMBER_SUM));
                }
            } catch (Exception e) {
                // If the query fails, the exception is logged and count keeps whatever value it
                // held, normally 0.
                LogUtil.logError(TAG, "readNotificationNumber", "DB", "sql=" + sql, e, 2, LogConfig.DEFAULT_LOG_TYPE);
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return count;
    }

    /**
     * 根据_ID，删除相应的NotificationInfo
     */
    public synchronized void removeNotificationInfo(int id) {
        // The id is the _id read into NotificationInfo.getId by readNotificationInfos.
        int deleteCount = delete(NotificationColumns._ID + " = " + id, TABLE_NAME, 0);
        if (deleteCount != 0) {
            LogUtil.log(TAG, "removeNotificationInfo", "deleteCount == " + deleteCount);
        }
    }

    /**
     * 删除过期的 NotificationInfos，返回删除的条数
     */
    public synchronized int deleteExpiredNotificationInfos() {
        String time = String.valueOf(System.currentTimeMillis());
        // Deletes every row whose end_time is at or before now; a row stored with end_time 0 is
        // removed on the first call. Returns the count reported by BaseDao.delete.
        return delete(NotificationColumns.END_TIME + " <= " + time, TABLE_NAME, 0);
    }

    /**
     * 判断数据库中是否已含有该数据
     */
    private boolean hasNotificationInfo(NotificationInfo notificationInfo) {
        String sql = null;
        boolean has = false;
        Cursor c = null;
        try {
            SQLiteDatabase db = getDatabase();
            // Matches on ucid and msg_id only, so the same msg_id may be stored once per user.
            sql = " select " + NotificationColumns.MSG_ID + " from  " + TABLE_NAME + " where " + NotificationColumns.UCID
                    + " = " + GlobalVars.ucid + " AND " + NotificationColumns.MSG_ID + " = "
                    + notificationInfo.getMsgId() + ";";
            c = db.rawQuery(sql, null);
            // Any returned row marks the message as already stored.
            while (c.moveToNext()) {
                has = true;
            }
        } catch (Exception e) {
            // On a query error has stays false, so the caller goes on to insert the item.
            LogUtil.logError(TAG, "hasNotificationInfo", "DB", "sql=" + sql, e, 2, LogConfig.DEFAULT_LOG_TYPE);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return has;
    }

    @Override
    protected String[] getUniqueColumns() {
        // Reports msg_id to BaseDao as this table's unique column.
        return new String[] {NotificationColumns.MSG_ID };
    }

    /**
     * 转换出ContentValues
     */
    private static ContentValues toContentValues(NotificationInfo notificationInfo) {
        // Maps eleven model fields to columns; id is not put, so _id never comes from the model.
        ContentValues cv = new ContentValues();
        cv.put(NotificationColumns.CONTENT, notificationInfo.getContent());
        cv.put(NotificationColumns.CONTENT_URL, notificationInfo.getContentUrl());
        cv.put(NotificationColumns.DISPLAY_TIME, notificationInfo.getDisplayTime());
        cv.put(NotificationColumns.END_TIME, notificationInfo.getEndTime());
        cv.put(NotificationColumns.GAME_ID, notificationInfo.getGameId());
        cv.put(NotificationColumns.MSG_ID, notificationInfo.getMsgId());
        cv.put(NotificationColumns.MSG_RATE, notificationInfo.getMsgRate());
        cv.put(NotificationColumns.MSG_TYPE, notificationInfo.getMsgType());
        cv.put(NotificationColumns.PRIORITY, notificationInfo.getPriority());
        cv.put(NotificationColumns.START_TIME, notificationInfo.getStartTime());
        // The stored ucid comes from the object itself, while the duplicate check and the read
        // filters use GlobalVars.ucid.
        cv.put(NotificationColumns.UCID, notificationInfo.getUcid());
        return cv;
    }
}

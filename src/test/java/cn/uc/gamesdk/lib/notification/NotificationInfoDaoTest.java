/*
 * Checks NotificationInfoDao under Robolectric with GlobalVars.ucid set to 7. Inserts skip a
 * msg_id already stored; reads return started rows of that ucid and the listed types, ordered by
 * priority and then msg_id; counts match reads; rows can be removed by ucid and type, by row id
 * and by expiry. Times are built from now plus or minus an hour, so each start and end falls on a
 * known side of the present.
 */
package cn.uc.gamesdk.lib.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.model.NotificationInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationInfoDaoTest {
    /**
     * One hour in milliseconds, the unit of System.currentTimeMillis.
     */
    private static final long HOUR = 3600 * 1000L;
    private NotificationInfoDao dao;
    private long now;

    @Before
    public void setUp() {
        GlobalVars.context = RuntimeEnvironment.getApplication();
        // Reads filter by this value, so 7 selects the main rows, and msg 7, stored for ucid 8,
        // stays out of view.
        GlobalVars.ucid = 7;
        dao = new NotificationInfoDao();
        now = System.currentTimeMillis();
    }

    /**
     * Content and URL derive from msgId, so the queue head can be checked field by field.
     */
    private NotificationInfo info(int msgId, int ucid, int msgType, int priority, long startTime, long endTime) {
        NotificationInfo info = new NotificationInfo();
        info.setMsgId(msgId);
        info.setUcid(ucid);
        info.setMsgType(msgType);
        info.setPriority(priority);
        info.setStartTime(startTime);
        info.setEndTime(endTime);
        info.setContent("content " + msgId);
        info.setContentUrl("http://msg/" + msgId);
        info.setDisplayTime(5);
        info.setMsgRate(2);
        return info;
    }

    /** Of types 1 and 2 for ucid 7, started: msg 9, then 4, then 5. */
    private void insertFixture() {
        // Each excluded row fails on one count only: 6 is type 3, 7 belongs to ucid 8, and 8
        // starts in an hour.
        dao.insertNotificationInfos(Arrays.asList(
                info(5, 7, 1, 2, now - HOUR, now + HOUR),
                info(4, 7, 2, 2, now - HOUR, now + HOUR),
                info(9, 7, 1, 1, now - HOUR, now + HOUR),
                info(6, 7, 3, 1, now - HOUR, now + HOUR),
                info(7, 8, 1, 1, now - HOUR, now + HOUR),
                info(8, 7, 1, 1, now + HOUR, now + 2 * HOUR)));
    }

    /**
     * Builds the JSONArray of types that the DAO takes as input.
     */
    private static JSONArray types(int... types) {
        JSONArray array = new JSONArray();
        for (int type : types) {
            array.put(type);
        }
        return array;
    }

    private List<Integer> msgIds(int... types) {
        List<Integer> ids = new ArrayList<Integer>();
        for (NotificationInfo info : dao.readNotificationInfos(types(types))) {
            ids.add(info.getMsgId());
        }
        return ids;
    }

    @Test
    public void insertSkipsMsgIdStoredForCurrentUcid() {
        dao.insertNotificationInfos(Arrays.asList(info(1, 7, 1, 1, now - HOUR, now + HOUR)));
        NotificationInfo again = info(1, 7, 1, 1, now - HOUR, now + HOUR);
        again.setContent("again");
        // The repeat of msg 1 is skipped while msg 2 is added.
        dao.insertNotificationInfos(Arrays.asList(again, info(2, 7, 1, 1, now - HOUR, now + HOUR)));

        assertEquals(Arrays.asList(1, 2), msgIds(1));
        // The first row's content survives, so a duplicate is dropped rather than replacing the
        // stored row.
        assertEquals("content 1", dao.readNotificationInfos(types(1)).peek().getContent());
    }

    @Test
    public void readGivesStartedRowsOfUcidAndTypesByPriorityThenMsgId() {
        insertFixture();

        Queue<NotificationInfo> queue = dao.readNotificationInfos(types(1, 2));
        assertEquals(3, queue.size());
        NotificationInfo head = queue.peek();
        assertEquals(9, head.getMsgId());
        assertEquals(1, head.getMsgType());
        assertEquals("content 9", head.getContent());
        assertEquals("http://msg/9", head.getContentUrl());
        assertEquals(5, head.getDisplayTime());
        assertEquals(2, head.getMsgRate());
        assertEquals(now + HOUR, head.getEndTime());
        // 9 has priority 1 and comes first; 4 and 5 share priority 2 and go by msg_id, even though
        // 5 was inserted first.
        assertEquals(Arrays.asList(9, 4, 5), msgIds(1, 2));

        // An empty array and null both give an empty queue, not every row.
        assertTrue(dao.readNotificationInfos(new JSONArray()).isEmpty());
        assertTrue(dao.readNotificationInfos(null).isEmpty());
    }

    @Test
    public void readNotificationNumberCountsWhatReadGives() {
        insertFixture();

        // The same three rows that the read returns.
        assertEquals(3, dao.readNotificationNumber(types(1, 2)));
        assertEquals(0, dao.readNotificationNumber(new JSONArray()));
    }

    @Test
    public void removeByUcidRemovesThatUcidsTypesOnly() {
        insertFixture();

        // Removes 9, 5 and 8, all the type 1 rows of ucid 7, including 8, which has not started
        // yet.
        dao.removeNotificationInfosByUcid(types(1), 7);

        // 6 (priority 1) comes before 4 (priority 2), now that type 3 is asked for too.
        assertEquals(Arrays.asList(6, 4), msgIds(1, 2, 3));
        GlobalVars.ucid = 8;
        // msg 7 of ucid 8 is untouched.
        assertEquals(Arrays.asList(7), msgIds(1));
    }

    @Test
    public void removeNotificationInfoRemovesRowReadBack() {
        insertFixture();

        // Removes by the row's own id, not its msg_id; the head here is msg 9.
        dao.removeNotificationInfo(dao.readNotificationInfos(types(1, 2)).peek().getId());

        assertEquals(Arrays.asList(4, 5), msgIds(1, 2));
    }

    @Test
    public void deleteExpiredRemovesEndedRows() {
        insertFixture();
        // Two rows whose end time was an hour ago.
        dao.insertNotificationInfos(Arrays.asList(
                info(1, 7, 1, 1, now - 2 * HOUR, now - HOUR),
                info(2, 7, 2, 1, now - 2 * HOUR, now - HOUR)));

        // Returns the number removed: just the two ended rows, while 8, which ends in the future,
        // stays.
        assertEquals(2, dao.deleteExpiredNotificationInfos());
        assertEquals(Arrays.asList(9, 4, 5), msgIds(1, 2));
    }
}

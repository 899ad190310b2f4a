/*
 * Checks CmccAuthInfoDao under Robolectric: rows round-trip every field, are found and updated by
 * IMSI, and other rows are left as they were. setUp sets GlobalVars.context before the DAO touches
 * a database, because BaseDao opens its files for that context.
 */
package cn.uc.gamesdk.lib.b.cmccauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.model.CmccAuthInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CmccAuthInfoDaoTest {
    private CmccAuthInfoDao dao;

    @Before
    public void setUp() {
        GlobalVars.context = RuntimeEnvironment.getApplication();
        dao = new CmccAuthInfoDao();
    }

    /**
     * Derives every field from the IMSI, so a row read back under the wrong IMSI would fail
     * several asserts at once.
     */
    private static CmccAuthInfo info(String imsi, String kValue) {
        CmccAuthInfo info = new CmccAuthInfo();
        info.setImsi(imsi);
        info.setKValue(kValue);
        info.setUValue("u-" + imsi);
        info.setLValue("l-" + imsi);
        info.setMobileNum("138" + imsi);
        info.setReferUrl("http://refer/" + imsi);
        info.setDownUrl("http://down/" + imsi);
        info.setDelayLogin(3);
        info.setDelayDown(4);
        info.setLastUpdate(1);
        return info;
    }

    @Test
    public void insertThenQueryByImsi() {
        // before and after bracket the inserts, so the stored lastUpdate must be insert time in
        // milliseconds and not the 1 the row was given.
        long before = System.currentTimeMillis();
        assertTrue(dao.insert(info("460001", "k1")));
        assertTrue(dao.insert(info("460002", "k2")));
        long after = System.currentTimeMillis();

        CmccAuthInfo first = dao.queryByImsi("460001");
        assertEquals("k1", first.getKValue());
        assertEquals("u-460001", first.getUValue());
        assertEquals("l-460001", first.getLValue());
        assertEquals("138460001", first.getMobileNum());
        assertEquals("http://refer/460001", first.getReferUrl());
        assertEquals("http://down/460001", first.getDownUrl());
        assertEquals(3, first.getDelayLogin());
        assertEquals(4, first.getDelayDown());
        assertTrue(first.getLastUpdate() >= before && first.getLastUpdate() <= after);
        assertEquals("k2", dao.queryByImsi("460002").getKValue());
        // An unknown IMSI gives null, not an empty object.
        assertNull(dao.queryByImsi("460009"));
    }

    @Test
    public void updateByImsiChangesThatRowOnly() {
        dao.insert(info("460001", "k1"));
        // An IMSI with a quote checks that the DAO matches it literally in its where clause.
        dao.insert(info("46'02", "k2"));

        // Exactly one row changes, and only its kValue is checked afterward along with the
        // untouched neighbor.
        assertEquals(1, dao.updateByImsi(info("46'02", "k2-new")));
        assertEquals("k2-new", dao.queryByImsi("46'02").getKValue());
        assertEquals("k1", dao.queryByImsi("460001").getKValue());

        // Null and empty IMSIs update nothing and return 0, rather than matching every row; the
        // check that follows confirms the other row is unchanged.
        assertEquals(0, dao.updateByImsi(info(null, "none")));
        assertEquals(0, dao.updateByImsi(info("", "none")));
        assertEquals("k1", dao.queryByImsi("460001").getKValue());
    }
}

/*
 * Checks UcidHistoryDao under Robolectric. It covers upserts with A and U status, M9 encryption of
 * random passwords, the joined and ordered account list with GlobalVars.defaultUcid in front, soft
 * deletion through status D, raw writes, clearing, error results and migrate between the two
 * password columns. record reads stored rows as they are through listAllRecords, while accounts
 * shows the user-facing list from getAll.
 */
package cn.uc.gamesdk.lib.db.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.model.UcidLoginHistory;
import cn.uc.gamesdk.lib.util.crypto.Coder;
import cn.uc.gamesdk.lib.util.crypto.EncryptUtil;
import cn.uc.gamesdk.lib.util.crypto.M9Cipher;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UcidHistoryDaoTest {
    private UcidHistoryDao dao;

    @Before
    public void setUp() {
        GlobalVars.context = RuntimeEnvironment.getApplication();
        // defaultUcid is static and getAll clears it, so each case starts it at "" to keep one
        // case's value out of the next.
        GlobalVars.defaultUcid = "";
        dao = new UcidHistoryDao();
    }

    /**
     * Sets only account, p2, flag and time; password, status and game fields stay null or 0.
     */
    private static UcidLoginHistory history(String account, String p2, boolean random, long lastLoginTime) {
        UcidLoginHistory history = new UcidLoginHistory();
        history.setAccount(account);
        history.setP2(p2);
        history.setRandomPassword(random);
        history.setLastLoginTime(lastLoginTime);
        return history;
    }

    /**
     * Searches listAllRecords, so it also sees rows marked D and the raw stored p2, which getAll
     * hides or rewrites; gives null when the account is absent.
     */
    private UcidLoginHistory record(String account, int dbType) {
        for (UcidLoginHistory h : dao.listAllRecords(dbType)) {
            if (h.getAccount().equals(account)) {
                return h;
            }
        }
        return null;
    }

    /**
     * Each call consumes defaultUcid, so two calls in a row can differ.
     */
    private List<String> accounts() {
        List<String> accounts = new ArrayList<String>();
        for (UcidLoginHistory h : dao.getAll()) {
            accounts.add(h.getAccount());
        }
        return accounts;
    }

    /**
     * Game rows are written with plain SQL into the shared database, the same one the history rows
     * written with dbType 1 go to.
     */
    private void insertGame(String account, int gameId, String gameName, long lastLoginTime) {
        dao.getSharedWritableDb().execSQL("insert into ucid_game (account, game_id, game_name, last_login_time)"
                + " values (?, ?, ?, ?)", new Object[] { account, gameId, gameName, lastLoginTime });
    }

    @Test
    public void upsertInsertsThenUpdatesAndEncryptsRandomPassword() throws Exception {
        assertTrue(dao.upsert("alice", history("alice", "other", true, 100)));
        // The first upsert of an account inserts it with status A.
        assertEquals("A", record("alice", 1).getStatus());
        // the Base64 of this one holds a '/', which the stored form has URL-safe
        String stored = record("alice", 1).getP2();
        assertTrue(stored, stored.matches("m9:[A-Za-z0-9_=-]+"));
        // The stored form is the transcoded M9 text, so transcoding back and decrypting gives the
        // plain password.
        assertEquals("other", M9Cipher.decrypt(Coder.transcode(stored)));

        assertTrue(dao.upsert("alice", history("alice", "secret", true, 200)));
        // A second upsert of the same account updates in place: status U, the new time, and still
        // one row.
        assertEquals("U", record("alice", 1).getStatus());
        assertEquals(200, record("alice", 1).getLastLoginTime());
        assertEquals(1, dao.countAll());

        assertTrue(dao.save(history("bob", "b", false, 1)));
        assertTrue(dao.insert(history("carol", "c", false, 1), 1));
        // save and insert with dbType 1 each add a row, giving 3.
        assertEquals(3, dao.countAll());
    }

    @Test
    public void getAllListsEachAccountNewestFirstWithLatestGame() throws Exception {
        dao.upsert("old", history("old", "p-old", false, 100));
        dao.upsert("new", history("new", "secret", true, 300));
        dao.upsert("gone", history("gone", "p", false, 400));
        // Marking needs only the account; the other fields are ignored here.
        dao.markDeleted(history("gone", null, false, 0));
        insertGame("new", 1, "first game", 10);
        insertGame("new", 2, "latest game", 20);

        List<UcidLoginHistory> all = dao.getAll();
        // "gone" is hidden, and the two game rows of "new" collapse into a single entry.
        assertEquals(2, all.size());
        UcidLoginHistory latest = all.get(0);
        // "new" comes first because 300 is later than 100.
        assertEquals("new", latest.getAccount());
        // The game with the later last_login_time, 20 against 10, supplies both id and name.
        assertEquals(2, latest.getGameId());
        assertEquals("latest game", latest.getGameName());
        // For a random password, getAll decrypts it into ucidPassword and replaces p2 with
        // EncryptUtil type 1 text, which can be compared because that output is deterministic.
        assertEquals("secret", latest.getUcidPassword());
        assertEquals(EncryptUtil.encrypt(1, "secret"), latest.getP2());
        // A non-random p2 passes through unchanged, and with no game row the name is "".
        assertEquals("p-old", all.get(1).getP2());
        assertEquals("", all.get(1).getGameName());
        // 300 and not 400: the deleted account's time doesn't count.
        assertEquals(300, dao.getLastLoginTime());
        // Equality by account alone lets getLatest be compared with the list head.
        assertEquals(latest, dao.getLatest());

        GlobalVars.defaultUcid = "old";
        // A stored default moves to the front, and getAll then clears defaultUcid.
        assertEquals(List.of("old", "new"), accounts());
        assertEquals("", GlobalVars.defaultUcid);
        GlobalVars.defaultUcid = "fresh";
        // A default with no stored row is put in front as a new entry, for one call only.
        assertEquals(List.of("fresh", "new", "old"), accounts());
        assertEquals(List.of("new", "old"), accounts());
    }

    @Test
    public void findByAccountGivesStoredEntryOnly() {
        dao.upsert("alice", history("alice", "a", false, 100));
        dao.upsert("bob", history("bob", "b", false, 200));
        dao.markDeleted(history("bob", null, false, 0));
        GlobalVars.defaultUcid = "carol";

        // findByAccount gives stored entries only: null for a deleted account and for a default
        // that was never saved.
        assertEquals(100, dao.findByAccount("alice").getLastLoginTime());
        assertNull(dao.findByAccount("bob"));
        assertNull(dao.findByAccount("carol"));
        // findByAccount left defaultUcid set, so getAll still puts "carol" first.
        assertEquals(List.of("carol", "alice"), accounts());
    }

    @Test
    public void markDeletedHidesAccountButKeepsRow() {
        dao.upsert("alice", history("alice", "a", false, 100));
        dao.upsert("o'brien", history("o'brien", "b", false, 200));

        // The quote in the account still matches exactly one row, while an empty account marks
        // nothing.
        assertEquals(1, dao.markDeleted(history("o'brien", null, false, 0)));
        assertEquals(0, dao.markDeleted(history("", null, false, 0)));

        assertEquals(List.of("alice"), accounts());
        // countRecords leaves out rows marked D, while countAll counts the kept row too.
        assertEquals(1, dao.countRecords());
        assertEquals(2, dao.countAll());
        assertEquals("D", record("o'brien", 1).getStatus());
    }

    @Test
    public void rawRecordWritesStoreAsGiven() {
        UcidLoginHistory raw = history("alice", "stored-p2", true, 100);
        raw.setPassword("stored-password");
        raw.setStatus("A");
        // insertWithPassword stores password and p2 exactly as given, with no encryption even
        // though the flag is set.
        assertTrue(dao.insertWithPassword(raw, 1));
        UcidLoginHistory stored = record("alice", 1);
        assertEquals("stored-password", stored.getPassword());
        assertEquals("stored-p2", stored.getP2());
        assertTrue(stored.isRandomPassword());

        raw.setPassword("new-password");
        assertEquals(1, dao.updateWithPassword(raw, 1));
        assertEquals("new-password", record("alice", 1).getPassword());
        // A null account updates nothing and returns 0.
        assertEquals(0, dao.updateWithPassword(history(null, "x", false, 0), 1));

        // insert with false on a stored account returns 1, keeps p2 and takes the new flag.
        assertEquals(1, dao.insert(history("alice", "noPwd", false, 300), false));
        assertEquals("stored-p2", record("alice", 1).getP2());
        assertFalse(record("alice", 1).isRandomPassword());
        // insert with true on an unknown account returns 0 and adds no row.
        assertEquals(0, dao.insert(history("nobody", "x", false, 0), true));
        assertNull(record("nobody", 1));

        // saveWithPassword inserts with A the first time and updates with U the second.
        assertTrue(dao.saveWithPassword(history("bob", "b", false, 0)));
        assertEquals("A", record("bob", 1).getStatus());
        assertTrue(dao.saveWithPassword(history("bob", "b2", false, 0)));
        assertEquals("U", record("bob", 1).getStatus());
        UcidLoginHistory carol = history("carol", "c", false, 0);
        carol.setStatus("A");
        dao.insertRecord(carol);
        // updateRecord writes p2 as given, without encrypting it.
        assertEquals(1, dao.updateRecord(history("carol", "c2", false, 500)));
        assertEquals("c2", record("carol", 1).getP2());
        // alice, bob and carol: three rows in all.
        assertEquals(3, dao.listAllRecords(1).size());
    }

    @Test
    public void clearAllEmptiesLocalTableNotMountedSharedOne() {
        // Mounting separates the shared file from the local one for the rest of this case.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dao.upsert("alice", history("alice", "a", false, 100));
        dao.insert(history("bob", "b", false, 100), 0);
        // getAll reads the shared database, so bob, written only to the local one, is absent.
        assertEquals(List.of("alice"), accounts());

        dao.clearAll();

        // clearAll emptied the local table, while the shared one still holds alice.
        assertEquals(0, dao.listAllRecords(0).size());
        assertEquals(1, dao.countAll());
        // Once unmounted, countAll's shared request falls back to the local file, which is now
        // empty.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(0, dao.countAll());
    }

    @Test
    public void errorsGiveFalseOrZero() {
        dao.upsert("alice", history("alice", "a", false, 100));
        // Only the local table is dropped, so the shared calls below fail only while BaseDao hands
        // them the local file, that is, while storage is unmounted.
        dao.getLocalWritableDb().execSQL("drop table ucid_history");

        // Each failure shows up as false, 0 or an empty list, never as an exception.
        assertFalse(dao.save(history("bob", "b", false, 0)));
        assertEquals(0, dao.updateRecord(history("alice", "a2", false, 0)));
        assertEquals(0, dao.countAll());
        assertTrue(dao.getAll().isEmpty());
    }

    @Test
    public void migrateFillsP2OrPassword() throws Exception {
        // The M9 text is in its stored, transcoded form, as the DAO keeps it.
        String m9 = Coder.transcode(M9Cipher.encrypt("pw"));
        SQLiteDatabase db = dao.getLocalWritableDb();
        // Flag 0 with an M9 password should give p2 the type 1 encryption of the plain text; flag
        // 1 fills an empty column from the other one; flag 2 and a non-M9 password leave p2 "".
        Object[][] rows = { { "plain-m9", m9, "", 0 }, { "random", "r", null, 1 }, { "random-p2", "", m9, 1 },
                { "odd-flag", m9, "", 2 }, { "not-m9", "old", "", 0 } };
        for (Object[] row : rows) {
            db.execSQL("insert into ucid_history (account, password, p2, is_random_password, status,"
                    + " last_login_time) values (?, ?, ?, ?, 'A', 0)", row);
        }

        // migrate works on the local table, so the rows are read back with dbType 0.
        dao.migrate();

        assertEquals(EncryptUtil.encrypt(1, "pw"), record("plain-m9", 0).getP2());
        assertEquals("r", record("random", 0).getP2());
        assertEquals(m9, record("random-p2", 0).getPassword());
        assertEquals("", record("odd-flag", 0).getP2());
        assertEquals("", record("not-m9", 0).getP2());
    }
}

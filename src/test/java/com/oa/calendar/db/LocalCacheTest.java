/*
 * Exercises the static helpers of DBServer, DbsyServer, LsxwServer, GzbjServer and HyspServer
 * against the SQLite cache under Robolectric. Each test starts from a fresh login as u1. Rows are
 * written with add* calls and then read back through the search*, unread-count and delete/clean
 * calls, so one write is checked against every reader of the same table. Several existence checks
 * answer inverted: searchNoteIfExist, searchNoteIfExistById, searchTzggIfExist, searchPBIfExist,
 * searchDbsyIfExist, TzggIfExist, DhcxIfExist, DbsyIfExist and LsxwIfExist return true when no
 * matching row exists. IfExist is the exception and returns true when rows exist.
 */
package com.oa.calendar.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oa.TestSupport;
import com.oa.calendar.bean.Note;
import com.oa.entity.Db;
import com.oa.entity.Gzbj;
import com.oa.entity.Hysp;
import com.oa.entity.Lsxw;
import com.oa.entity.Tzgg;
import com.oa.ui.dhcx.handle.PhoneModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The local cache (note.db) the lists and badges read */
@RunWith(RobolectricTestRunner.class)
public class LocalCacheTest {
	private Context c;

	@Before
	public void login() {
		// The returned Context feeds every helper call. The tests rely on u1 being the current
		// user, because addTzgg, addDbsy and addLsxw take no user yet store rows that are found
		// under u1.
		c = TestSupport.login("u1", "张三");
	}

	/**
	 * Builds an unread note (read "0") whose date holds the start timestamp and time holds the
	 * end. sid is the id that searchNoteIfExistById keys on.
	 */
	private static Note note(String user, String start, String end, String sid) {
		Note n = new Note();
		n.user = user;
		n.title = "会议";
		n.date = start;
		n.time = end;
		n.read = "0";
		n.sid = sid;
		return n;
	}

	@Test
	public void notesByDayWithUnreadCountAndDelete() {
		DBServer.addNote(c, note("u1", "2015-06-01 08:30:00", "2015-06-01 09:30:00", "s1"));
		DBServer.addNote(c, note("u1", "2015-06-02 00:00:00", "2015-06-02 01:00:00", "s2"));
		DBServer.addNote(c, note("u2", "2015-06-01 10:00:00", "2015-06-01 11:00:00", "s3"));
		// False here means stored: u1 has a note with this start and end. u2 has no note at 08:30,
		// so its check answers true.
		assertFalse(DBServer.searchNoteIfExist(c, "u1", "2015-06-01 08:30:00", "2015-06-01 09:30:00"));
		assertTrue(DBServer.searchNoteIfExist(c, "u2", "2015-06-01 08:30:00", "2015-06-01 09:30:00"));
		assertFalse(DBServer.searchNoteIfExistById(c, "u1", "s1"));
		// s3 is stored only under u2, so the lookup for u1 reports it missing.
		assertTrue(DBServer.searchNoteIfExistById(c, "u1", "s3"));

		// a day is [midnight, next midnight): the note starting at the next midnight belongs to the next day
		ArrayList<Note> day = DBServer.searchNoteByDate(c, "u1", "2015-06-01 00:00:00", "2015-06-02 00:00:00");
		// s2 starts exactly at the upper bound and s3 belongs to u2, so s1 is the only one of the
		// three notes in the window.
		assertEquals(1, day.size());
		assertEquals("s1", day.get(0).sid);
		// Both u1 notes were added with read "0", so the count is 2 across days. u2's note is not
		// counted.
		assertEquals(2, DBServer.noteUnread(c, "u1"));
		// updateNote takes the local numeric id from the search result, not the sid, and marks
		// that row read, so the count drops from 2 to 1.
		DBServer.updateNote(c, day.get(0).id, "u1");
		assertEquals(1, DBServer.noteUnread(c, "u1"));
		DBServer.deleteById(c, "note", String.valueOf(day.get(0).id));
		assertTrue(DBServer.searchNoteByDate(c, "u1", "2015-06-01 00:00:00", "2015-06-02 00:00:00").isEmpty());
	}

	@Test
	public void pushedNoticesAndBadgeCounts() {
		// Before any notice exists, IfExist (true when rows exist) is false and TzggIfExist (true
		// when empty) is true.
		assertFalse(DBServer.IfExist(c, "u1", "tzgg"));
		assertTrue(DBServer.TzggIfExist(c, "u1"));
		Tzgg t = new Tzgg();
		t.setTzid("n1");
		t.setTztitle("放假通知");
		t.setTztime("2015-06-01 08:00:00");
		assertTrue(DBServer.searchTzggIfExist(c, "n1", "u1"));
		// The Tzgg carries no user, yet the row is found under the logged-in u1. That is why the
		// u1 lookup flips to false while the u2 lookup stays true.
		DBServer.addTzgg(c, t);
		assertFalse(DBServer.searchTzggIfExist(c, "n1", "u1"));
		assertTrue(DBServer.searchTzggIfExist(c, "n1", "u2"));
		assertTrue(DBServer.IfExist(c, "u1", "tzgg"));
		assertFalse(DBServer.IfExist(c, "u2", "tzgg"));
		assertEquals(1, DBServer.Unread(c, "tzgg", "u1"));
		// Unread with the table name "tzgg" and tzggUnread count the same unread row.
		assertEquals(1, DBServer.tzggUnread(c, "u1"));
		List<Map<String, String>> unread = DBServer.searchTableUnread(c, "tzgg", "u1");
		assertEquals("放假通知", unread.get(0).get("title"));

		// updateTzgg stores the page address and the read flag "1" on the row matched by id and
		// user. searchTzggById then returns that address.
		DBServer.updateTzgg(c, "n1", "u1", "http://x/n1.html", "1");
		assertEquals(0, DBServer.Unread(c, "tzgg", "u1"));
		assertTrue(DBServer.searchTableUnread(c, "tzgg", "u1").isEmpty());
		assertEquals("http://x/n1.html", DBServer.searchTzggById(c, "n1", "u1"));
		// Rows of searchTzgg are keyed tzgg_id, tzgg_title, tzgg_time and read, and read carries
		// the "1" just written.
		Map<String, Object> row = DBServer.searchTzgg(c, "u1").get(0);
		assertEquals(Arrays.asList("n1", "放假通知", "2015-06-01 08:00:00", "1"), Arrays.asList(
				row.get("tzgg_id"), row.get("tzgg_title"), row.get("tzgg_time"), row.get("read")));
	}

	@Test
	public void phonebookSortLettersGroupsAndReimport() {
		// True while the phonebook table is empty. Likewise, searchPBIfExist answers true for each
		// entry until it has been added.
		assertTrue(DBServer.DhcxIfExist(c));
		String[][] rows = { { "1", "张老师", "D1" }, { "2", "李老师", "D1" }, { "3", "3号楼值班室", "D2" } };
		for (String[] r : rows) {
			PhoneModel p = new PhoneModel();
			p.id = r[0];
			p.bgs = r[1];
			p.bmh = r[2];
			p.ssbm = "部门" + r[2];
			assertTrue(DBServer.searchPBIfExist(c, p.id, p.bgs, p.ssbm));
			DBServer.addPB(c, p);
		}
		assertFalse(DBServer.DhcxIfExist(c));
		assertFalse(DBServer.searchPBIfExist(c, "1", "张老师", "部门D1"));
		List<PhoneModel> all = DBServer.searchPB(c);
		StringBuilder letters = new StringBuilder();
		for (PhoneModel p : all) {
			letters.append(p.getSortLetters());
		}
		// Each sort letter comes from the first character of bgs: Z and L for the two names, and #
		// for a name that starts with a digit.
		assertEquals("ZL#", letters.toString());
		ArrayList<PhoneModel> groups = DBServer.GroupPB(c);
		// GroupPB yields one entry per bmh, with its ssbm and the row count as a string. D1 holds
		// two of the three entries.
		assertEquals(Arrays.asList("D1", "部门D1", "2"), Arrays.asList(groups.get(0).bmh, groups.get(0).ssbm, groups.get(0).count));
		assertEquals(2, DBServer.OrderPB(c, "D1").size());

		PhoneModel p = all.get(0);
		p.dh = "88886666";
		// The new dh is written onto the stored row of all.get(0), which OrderPB then lists first
		// within D1.
		DBServer.updatePB(c, p);
		assertEquals("88886666", DBServer.OrderPB(c, "D1").get(0).dh);
		// deletePB clears the whole phonebook, so the empty check answers true again.
		DBServer.deletePB(c);
		assertTrue(DBServer.DhcxIfExist(c));
	}

	@Test
	public void listsByUserAndTypeWithReadFlagAndCleaning() {
		for (String[] r : new String[][] { { "a", "gwsp" }, { "b", "gwsp" }, { "c", "xxsp" } }) {
			Db d = new Db();
			d.setOid(r[0]);
			d.setKssj("2015-06-01 08:30:00.0");
			// Each item is stored under the logged-in user with the type passed in. The time's
			// trailing ".0" is cut when the row is stored, as the dbsy_date read back below shows.
			DbsyServer.addDbsy(c, d, r[1]);
		}
		// Existence is checked per oid, user and type: a was stored as gwsp, so its xxsp lookup
		// reports it missing.
		assertFalse(DbsyServer.searchDbsyIfExist(c, "a", "u1", "gwsp"));
		assertTrue(DbsyServer.searchDbsyIfExist(c, "a", "u1", "xxsp"));
		assertTrue(DbsyServer.DbsyIfExist(c, "u2", "gwsp"));
		assertEquals(2, DbsyServer.searchDbsy(c, "u1", "gwsp").size());
		assertEquals("2015-06-01 08:30:00", DbsyServer.searchDbsy(c, "u1", "xxsp").get(0).get("dbsy_date"));
		// All three rows are unread, and searchTableUnread counts across both types.
		assertEquals(3, DBServer.searchTableUnread(c, "dbsy", "u1").size());
		DbsyServer.updateDbsy(c, "a", "u1", "1");
		// Marking a read leaves b and c unread: 3 - 1 = 2.
		assertEquals(2, DBServer.Unread(c, "dbsy", "u1"));
		// a reload keeps only the ids the server still lists
		DbsyServer.notinDbsy(c, "u1", new ArrayList<String>(Arrays.asList("a")), "gwsp");
		assertEquals("a", DbsyServer.searchDbsy(c, "u1", "gwsp").get(0).get("dbsy_oid"));
		assertEquals(1, DbsyServer.searchDbsy(c, "u1", "gwsp").size());
		// For dbsy the key passed to deleteById is the oid. With c gone, no xxsp row is left for
		// u1, so the inverted check is true.
		DBServer.deleteById(c, "dbsy", "c");
		assertTrue(DbsyServer.DbsyIfExist(c, "u1", "xxsp"));

		for (String type : new String[] { "sdyw", "xshd" }) {
			Lsxw l = new Lsxw();
			l.setSdyw_id("1");
			l.setSdyw_title("新闻");
			l.setSdyw_time("2015-06-01");
			// The literal text "null" given as author is read back as an empty string.
			l.setSdyw_author("null");
			LsxwServer.addLsxw(c, l, type);
		}
		assertEquals("", LsxwServer.searchLsxw(c, "u1", "sdyw").get(0).get("lsxw_author"));
		// adding id 1 of sdyw again leaves the xshd row of id 1 as it was
		Lsxw again = new Lsxw();
		again.setSdyw_id("1");
		again.setSdyw_title("新闻二");
		// A second item with the same id and type but a new title, no time and no author.
		LsxwServer.addLsxw(c, again, "sdyw");
		assertEquals("新闻二", LsxwServer.searchLsxw(c, "u1", "sdyw").get(0).get("lsxw_title"));
		assertEquals("新闻", LsxwServer.searchLsxw(c, "u1", "xshd").get(0).get("lsxw_title"));
		// cleanByType removes only the lsxw rows of the given type: sdyw is empty afterwards and
		// xshd keeps its row.
		DBServer.cleanByType(c, "lsxw", "sdyw");
		assertTrue(LsxwServer.LsxwIfExist(c, "u1", "sdyw"));
		assertFalse(LsxwServer.LsxwIfExist(c, "u1", "xshd"));
	}

	@Test
	public void noteAndMeetingLookupsById() {
		Gzbj g = new Gzbj();
		g.setNoteId("g1");
		g.setContent("交周报");
		// The note is stored with the type passed in. searchGzbjById finds it by note id and the
		// logged-in user and returns its content text.
		GzbjServer.addGzbj(c, g, "ysbj");
		assertEquals("交周报", GzbjServer.searchGzbjById(c, "g1", "u1"));
		// a meeting stored without 备注, 视频 and the like
		Hysp h = new Hysp();
		h.meetingId = "m1";
		h.hyzt = "教研会";
		HyspServer.addHysp(c, h);
		// searchHyspById rebuilds a Hysp that carries only the fields set before storing.
		assertEquals("教研会", HyspServer.searchHyspById(c, "m1", "u1").hyzt);
	}
}

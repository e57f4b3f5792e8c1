/*
 * Runs four SQLite DAOs against Robolectric's application context and checks how each one adds,
 * counts, reads back and clears rows. The find and count methods return how many rows match, not a
 * boolean. Adding a duplicate keeps both rows, and the expected numbers rely on that.
 */
package com.selnelix.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.selnelix.entity.CollectionRoad;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tables the jobs keep: the line cache, both histories and the favourites. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Builds a line row. Only the id, name and end stop vary; the start stop and the four times
     * are fixed.
     */
    private static RealbusxlMessageEntity line(String id, String name, String end) {
        RealbusxlMessageEntity e = new RealbusxlMessageEntity();
        e.setXllineid(id);
        e.setXllinename(name);
        e.setZdstart("嘉定北站");
        e.setZdend(end);
        e.setSxtime1("05:30");
        e.setSxtime2("22:00");
        e.setXxtime1("05:40");
        e.setXxtime2("22:10");
        return e;
    }

    @Test
    public void lineCacheFindsByIdAndNameLastRowWins() {
        RealbusxlMessageDao dao = new RealbusxlMessageDao(ctx);
        // A lookup on an empty table gives null rather than throwing.
        assertNull(dao.selectXlmessageByName("嘉定1路"));
        dao.addRealbusxlMessage(line("1001", "嘉定1路", "安亭站"));
        dao.addRealbusxlMessage(line("1002", "嘉定2路", "南翔站"));
        // Adding id 1001 a second time inserts another row instead of updating the first. That is
        // why 1001 counts 2 and the table holds 3 rows.
        dao.addRealbusxlMessage(line("1001", "嘉定1路", "新终点"));
        assertEquals(2, dao.findRealbusxlMessageById("1001"));
        assertEquals(0, dao.findRealbusxlMessageById("9999"));
        // With two rows named 嘉定1路, the name lookup returns the later one, whose end is 新终点.
        assertEquals("新终点", dao.selectXlmessageByName("嘉定1路").getZdend());
        RealbusxlMessageEntity byId = dao.selectXlmessagebyId("1002");
        assertEquals("嘉定2路", byId.getXllinename());
        assertEquals("22:10", byId.getXxtime2());
        // A field the fixture never set comes back null.
        assertNull(byId.getZdnowid());
        assertEquals(3, dao.selectXLAllMSG().size());
        dao.deleteXLDetailAll();
        assertEquals(0, dao.selectXLAllMSG().size());
    }

    @Test
    public void historiesListNewestFirstCountByNameAndClear() {
        NowbuslishiDao now = new NowbuslishiDao(ctx);
        now.addNowbusLishi("嘉定1路");
        now.addNowbusLishi("嘉定3路");
        List<NowbuslishiEntity> rows = now.findNowbusLishiAll();
        // The history lists newest first, so the second add, 嘉定3路, is at index 0.
        assertEquals("嘉定3路", rows.get(0).getBusname());
        assertEquals(2, rows.size());
        assertEquals(1, now.findNowbusLishiByName("嘉定1路"));
        assertEquals(0, now.findNowbusLishiByName("嘉定9路"));
        now.deleteNowbusLishiAll();
        assertEquals(0, now.findNowbusLishiAll().size());

        LishiDao places = new LishiDao(ctx);
        places.addLishiMessage("嘉定区图书馆");
        places.addLishiMessage("嘉定北站");
        assertEquals("嘉定北站", places.findLishiAllmessage().get(0).getLishiname());
        assertEquals(1, places.findLishiById("嘉定区图书馆"));
        places.deleteLishiAll();
        assertEquals(0, places.findLishiAllmessage().size());
        // After the clear, both the list and the per-name count drop to 0.
        assertEquals(0, places.findLishiById("嘉定区图书馆"));
    }

    @Test
    public void favouritesAreKeptPerLineAndDeletedTogether() {
        CollectionRoadDao dao = new CollectionRoadDao(ctx);
        dao.addCollectionRoad(new CollectionRoad("1001", "3", "0", "嘉定北站", "安亭站", "05:30", "22:00", "嘉定1路"));
        dao.addCollectionRoad(new CollectionRoad("1001", "5", "1", "安亭站", "嘉定北站", "05:40", "22:10", "嘉定1路"));
        dao.addCollectionRoad(new CollectionRoad("1003", "2", "0", "南翔站", "嘉定北站", "06:00", "21:00", "嘉定3路"));
        // Two favourites with the same line id but different stops are both kept.
        assertEquals(2, dao.findXianluById("1001"));
        CollectionRoad first = dao.selectAllCollection().get(0);
        // The first row returned is the first one added (stop 3). Here the favourites come back in
        // the order they were added, unlike the histories.
        assertEquals("3", first.getOnclickstopid());
        assertEquals("嘉定1路", first.getXianluname());
        // Deleting by line id removes both 1001 rows together, leaving only the 1003 row.
        dao.deleteCollection("1001");
        assertEquals(0, dao.findXianluById("1001"));
        assertEquals(1, dao.selectAllCollection().size());
        assertEquals("嘉定3路", dao.selectAllCollection().get(0).getXianluname());
    }
}

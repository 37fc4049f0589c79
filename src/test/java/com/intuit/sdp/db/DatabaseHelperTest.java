/*
 * Exercises DatabaseHelper on MenuItem_ rows. It covers insert, read, update and delete, then
 * lists filtered by parent and by the current language, then truncation. Each test builds a fresh
 * helper on the application context and creates rows through row().
 */
package com.intuit.sdp.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.intuit.sdp.AppTest;
import com.intuit.sdp.Constant;
import com.intuit.sdp.menu.MenuItem_;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelperTest extends AppTest {

    /**
     * The same id fills both id slots. The test later reads getId_ as the value insertData
     * returned and getId__ as the id given here. The created value is used for both timestamps.
     */
    private static MenuItem_ row(int id, int parentId, String name, String language, String created) {
        return new MenuItem_(id, id, 1, 1, parentId, "", name, language, "", created, created);
    }

    private static List<String> names(List<MenuItem_> rows) {
        List<String> names = new ArrayList<>();
        for (MenuItem_ row : rows) {
            names.add(row.getName_());
        }
        return names;
    }

    @Test
    public void storesReadsUpdatesAndDeletesARow() {
        DatabaseHelper db = new DatabaseHelper(app);
        long local = db.insertData(row(7, 0, "Success", "english", "2020-01-01 00:00:00"));

        MenuItem_ stored = db.getSingleData(local);
        assertEquals(local, stored.getId_());
        assertEquals(7, stored.getId__());
        assertEquals("Success", stored.getName_());

        stored.setName_("Courage");
        // updateData returns the number of rows changed, 1 here, and leaves the server id 7
        // untouched.
        assertEquals(1, db.updateData(stored));
        assertEquals("Courage", db.getSingleData(local).getName_());
        assertEquals(7, db.getSingleData(local).getId__());

        db.deleteNote(stored);
        assertEquals(0, db.getAllData().size());
        assertNull(db.getSingleData(local));
    }

    @Test
    public void listsFollowParentLanguageAndOrder() {
        DatabaseHelper db = new DatabaseHelper(app);
        db.insertData(row(1, 0, "Success", "english", "2020-01-01 00:00:00"));
        db.insertData(row(2, 0, "Courage", "english", "2020-01-03 00:00:00"));
        db.insertData(row(3, 0, "Life", "english", "2020-01-02 00:00:00"));
        db.insertData(row(101, 0, "सफलता", "hindi", "2020-01-04 00:00:00"));
        db.insertData(row(11, 1, "Begin", "english", "2020-01-05 00:00:00"));

        // getMenu lists Life, Courage, Success, which is the descending order of server ids 3, 2,
        // 1. getMenuCategory lists the same rows as Courage, Life, Success. Both leave out the
        // Hindi row and the child of 1. getCategory(0) counts 4, so it keeps the Hindi row.
        // hasCategory(1) is 1 only because row 11 has parent 1.
        assertEquals(List.of("Life", "Courage", "Success"), names(db.getMenu(0)));
        assertEquals(List.of("Courage", "Life", "Success"), names(db.getMenuCategory(0)));
        assertEquals(4, db.getCategory(0).size());
        assertEquals(1, db.hasCategory(1));
        assertEquals(0, db.hasCategory(11));

        // The same helper is reused, so the language must be read on each query.
        Constant.setLanguage(app, "hindi");
        assertEquals(List.of("सफलता"), names(db.getMenu(0)));
        // The only child of category 1 is English, so in Hindi it has none.
        assertEquals(0, db.getMenuCategory(1).size());
    }

    @Test
    public void truncateEmptiesTheTableAndRestartsItsIds() {
        DatabaseHelper db = new DatabaseHelper(app);
        db.insertData(row(1, 0, "Success", "english", "2020-01-01 00:00:00"));
        db.insertData(row(2, 0, "Courage", "english", "2020-01-02 00:00:00"));

        db.truncateTable();

        assertEquals(0, db.getAllData().size());
        // After truncateTable, the next insert gets row id 1 again.
        assertEquals(1, db.insertData(row(3, 0, "Life", "english", "2020-01-03 00:00:00")));
    }
}

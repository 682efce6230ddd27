/*
 * Round-trips records through DatabaseHelper on Robolectric's application. Two records added are
 * read back in insertion order with a date stamp and distinct ids. Deleting the first leaves only
 * the second, and calling onUpgrade directly empties the table.
 */
package com.zalvoza.internetmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.zalvoza.internetmeter.db.DatabaseHelper;
import com.zalvoza.internetmeter.db.DbModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void addsListsAndDeletesById() {
        DatabaseHelper databaseHelper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        databaseHelper.addNetworkRecord(new DbModel("WIFI", "12 ms", "8000.00 kbps"));
        databaseHelper.addNetworkRecord(new DbModel("MOBILE", "95 ms", "150.00 kbps"));
        List<DbModel> records = databaseHelper.getAllRecords();
        assertEquals(2, records.size());
        DbModel first = records.get(0);
        // The first record read is the first one added, so the list keeps insertion order.
        assertEquals("WIFI", first.getNetworkType());
        assertEquals("12 ms", first.getPingTime());
        assertEquals("8000.00 kbps", first.getInternetSpeed());
        // The model was built without a date, yet the read record has one shaped like a four-digit
        // year, then two-digit month, day, hour, minute and second.
        assertTrue(first.getDateAndTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertNotEquals(first.getId(), records.get(1).getId());

        // The model passed here is the one read back, so it carries the id the helper assigned.
        databaseHelper.deleteSingleHistory(first);
        records = databaseHelper.getAllRecords();
        assertEquals(1, records.size());
        assertEquals("MOBILE", records.get(0).getNetworkType());

        // After this upgrade from 1 to 2 no records remain, so upgrading discards stored history.
        databaseHelper.onUpgrade(databaseHelper.getWritableDatabase(), 1, 2);
        assertEquals(0, databaseHelper.getAllRecords().size());
    }
}

/*
 * Tests the History tab's list, delete dialog and header selection. Before each test two records,
 * WIFI then MOBILE, are stored and the History tab is opened on a fresh MainActivity. Helpers find
 * a row by adapter position and tap a row and then one dialog control, checking that the dialog
 * opens and then closes.
 */
package com.zalvoza.internetmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalvoza.internetmeter.activities.MainActivity;
import com.zalvoza.internetmeter.db.DatabaseHelper;
import com.zalvoza.internetmeter.db.DbModel;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

    private DatabaseHelper databaseHelper;
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void openHistory() {
        // Records are added before the activity is built, so the tab loads them when it opens.
        databaseHelper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        databaseHelper.addNetworkRecord(new DbModel("WIFI", "12 ms", "8000.00 kbps"));
        databaseHelper.addNetworkRecord(new DbModel("MOBILE", "95 ms", "150.00 kbps"));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.llHistory).performClick();
        // The tab's fragment is committed on the main looper, so the list exists only after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.recylerView);
    }

    private View row(int position) {
        // This returns null for a position the layout manager has not laid out; both rows fit
        // here.
        return list.getLayoutManager().findViewByPosition(position);
    }

    private void tapRowThen(int position, int dialogControl) {
        row(position).performClick();
        // ShadowDialog.getLatestDialog gives the dialog opened by the row tap, which must already
        // be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(dialogControl).performClick();
        // Idling lets the control's work finish before the dialog is checked as closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void listsEachRecordWithItsIcon() {
        assertEquals(2, list.getChildCount());
        assertEquals("12 ms", ((TextView) row(0).findViewById(R.id.txtPing)).getText().toString());
        assertEquals("150.00 kbps", ((TextView) row(1).findViewById(R.id.txtInternetSpeed)).getText().toString());
        assertTrue(((TextView) row(1).findViewById(R.id.txtDateAndTime)).getText().toString()
                .matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The WIFI row shows only the wifi icon and the MOBILE row only the mobile icon, so each
        // row's icon follows its stored network type.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.imgWifi).getVisibility());
        assertEquals(View.GONE, row(0).findViewById(R.id.imgMobile).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.imgWifi).getVisibility());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.imgMobile).getVisibility());
    }

    @Test
    public void cancelKeepsTheRowAndDeleteRemovesIt() {
        // Cancel changes nothing: both the adapter and the database still hold 2 records.
        tapRowThen(0, R.id.txtCancel);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, databaseHelper.getAllRecords().size());

        // Delete removes the row from both the adapter and the database. The remaining row 0 is
        // the MOBILE one, now showing 95 ms.
        tapRowThen(0, R.id.txtDelete);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("95 ms", ((TextView) row(0).findViewById(R.id.txtPing)).getText().toString());
        List<DbModel> left = databaseHelper.getAllRecords();
        assertEquals(1, left.size());
        assertEquals("MOBILE", left.get(0).getNetworkType());
    }

    @Test
    public void aTappedHeaderIsTheOnlySelectedOne() {
        int[] headers = {R.id.txtNetWorkType, R.id.txtDateAndTime, R.id.txtPing, R.id.txtInternetSpeed};
        // Tapping txtPing and then txtNetWorkType checks both that the tapped header becomes
        // selected and that the earlier one is deselected.
        for (int tapped : new int[]{R.id.txtPing, R.id.txtNetWorkType}) {
            activity.findViewById(tapped).performClick();
            for (int header : headers) {
                assertEquals(header == tapped, activity.findViewById(header).isSelected());
            }
        }
    }
}

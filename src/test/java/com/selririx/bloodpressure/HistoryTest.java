/*
 * Robolectric tests of the history page's list and its record dialog over a seeded database. start
 * writes 25 hourly readings and opens page 1. The helpers reach the list or one row's text view,
 * scroll to the end, open a row's dialog, and search by pressing Enter. The tests cover paging of
 * 20 then 5, the zone filter and search, editing and deleting through the dialog, refusing
 * malformed values, and filters or searches that find nothing.
 */
package com.selririx.bloodpressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * One hour in milliseconds, the spacing between seeded readings.
     */
    private static final long HOUR = 3600_000L;
    /**
     * Read once, so the seeded times and the bounds the tests compute use the same instant.
     */
    private final long now = System.currentTimeMillis();
    private final DBUtil db = new DBUtil(RuntimeEnvironment.getApplication());

    // 25 readings an hour apart, newest first: every fifth stage 2 and labelled "walk", the rest normal
    private Host start() {
        for (int i = 0; i < 25; i++) {
            // i = 0, 5, 10, 15 and 20 give five stage 2 readings. The rest have sys 110 + i, so i
            // = 1 is 111/70 with bpm 61.
            boolean stage2 = i % 5 == 0;
            db.insertTuple(stage2 ? 170 : 110 + i, stage2 ? 105 : 70, 60 + i, now - i * HOUR,
                    stage2 ? 0 : 3, stage2 ? "walk " + i : "", "");
        }
        Host host = new Host();
        host.select(1);
        return host;
    }

    private static RecyclerView list(Host host) {
        return host.page(1).getView().findViewById(R.id.my_recycler_view);
    }

    private static TextView row(Host host, int position, int viewId) {
        // Only rows that are laid out have a holder, so the position must be on screen.
        return list(host).findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    private static void scrollToBottom(Host host) {
        // 100000 px is more than this list's full length, so the list reaches its end, where the
        // next page is loaded.
        list(host).scrollBy(0, 100_000);
        Host.idle(100);
    }

    private static Dialog openRow(Host host, int position) {
        list(host).findViewHolderForAdapterPosition(position).itemView.performClick();
        Host.idle(1000);
        return ShadowDialog.getLatestDialog();
    }

    private static void search(Host host, String text) {
        AutoCompleteTextView field = host.page(1).getView().findViewById(R.id.search);
        field.setText(text);
        // Only a key-down is sent, and Enter is what starts the search.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Host.idle(100);
    }

    @Test
    public void theListPagesFiltersSearchesAndEditsAndDeletesThroughTheRecordDialog() {
        Host host = start();
        RecyclerView list = list(host);
        // The first page holds 20 of the 25 readings.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("170\n105", row(host, 0, R.id.icon2).getText().toString());
        assertEquals("(+)", row(host, 0, R.id.date).getText().toString());
        assertEquals(host.activity.getString(R.string.HRZ_peak), row(host, 0, R.id.label).getText().toString());
        assertEquals("111\n70", row(host, 1, R.id.icon2).getText().toString());

        scrollToBottom(host);
        assertEquals(25, list.getAdapter().getItemCount());
        // A second scroll finds nothing more: the count stays at 25 and a toast says so.
        scrollToBottom(host);
        assertEquals(25, list.getAdapter().getItemCount());
        assertEquals(host.activity.getString(R.string.no_more_data), ShadowToast.getTextOfLatestToast());

        Spinner zone = host.page(1).getView().findViewById(R.id.spinner1);
        zone.setSelection(1); // stage 2
        Host.idle(100);
        // Index 1 is stage 2, which matches the five readings whose i is divisible by 5.
        assertEquals(5, list.getAdapter().getItemCount());
        zone.setSelection(0);
        Host.idle(100);

        // "walk 1" is contained in "walk 10" and "walk 15"; no reading is labelled "walk 1"
        // itself, since i = 1 is not stage 2.
        search(host, "walk 1");
        assertEquals(2, list.getAdapter().getItemCount()); // "walk 15" and "walk 10"
        Host.idle(100);
        assertEquals("170\n105", row(host, 1, R.id.icon2).getText().toString());

        host.select(0);
        // Leaving the page and selecting it again refreshes it and drops the search.
        host.select(1);
        assertEquals(20, list.getAdapter().getItemCount());

        // edit the second reading: a label and 130/85, which is prehypertension
        long id = db.getTopNTuples(-1).get(1).getId();
        Dialog record = openRow(host, 1);
        assertEquals("111/70", ((EditText) record.findViewById(R.id.textView1)).getText().toString());
        ((EditText) record.findViewById(R.id.edit1)).setText("evening");
        ((EditText) record.findViewById(R.id.textView1)).setText("130/85");
        Host.press(record, DialogInterface.BUTTON_POSITIVE);
        DBTuple edited = db.getTuple(id);
        assertEquals("evening", edited.getLabel());
        assertEquals(130, edited.getSys());
        assertEquals(85, edited.getDia());
        // 130/85 is stored as zone 2, and the bpm of 61 is kept because only sys and dia were
        // typed.
        assertEquals(2, edited.getBpz());
        assertEquals(61, edited.getBpm());
        Host.idle(100);
        assertEquals("130\n85", row(host, 1, R.id.icon2).getText().toString());

        Host.press(openRow(host, 1), DialogInterface.BUTTON_NEUTRAL);
        Dialog sure = ShadowDialog.getLatestDialog();
        Host.press(sure, DialogInterface.BUTTON_POSITIVE);
        assertEquals(24, db.getTupleRange(2).size());
        assertFalse(db.getTopNTuples(-1).stream().anyMatch(t -> t.getId() == id));
        // 20 rows less the one deleted.
        assertEquals(19, list.getAdapter().getItemCount());
        Host.idle(100);
        // Row 1 now shows i = 2, 112/70.
        assertEquals("112\n70", row(host, 1, R.id.icon2).getText().toString());
    }

    @Test
    public void aValueNotInSysSlashDiaFormIsRefusedAndChangesNothing() {
        Host host = start();
        // In turn: a wrong separator, a non-number, a zero and three parts.
        for (String value : new String[]{"130-85", "abc/85", "0/85", "130/85/1"}) {
            Dialog record = openRow(host, 1);
            ((EditText) record.findViewById(R.id.textView1)).setText(value);
            // Reset so that no toast reads as null rather than an earlier toast.
            ShadowToast.reset();
            Host.press(record, DialogInterface.BUTTON_POSITIVE);
            // After each refusal, row 1 is still i = 1 at 111/70 in zone 3.
            DBTuple kept = db.getTopNTuples(-1).get(1);
            assertEquals(value, 111, kept.getSys());
            assertEquals(value, 3, kept.getBpz());
            boolean zero = value.startsWith("0/");
            // a literal 0 is refused silently; the others are told why
            assertEquals(value, zero ? null : host.activity.getString(R.string.format_error), ShadowToast.getTextOfLatestToast());
        }

        // Close leaves the reading as it was
        Dialog record = openRow(host, 1);
        ((EditText) record.findViewById(R.id.textView1)).setText("150/95");
        // The negative button is Close, so the typed 150/95 is not saved.
        Host.press(record, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(111, db.getTopNTuples(-1).get(1).getSys());
        assertTrue(!record.isShowing());
    }

    @Test
    public void pagingFilteringAndSearchingWithNothingToShow() {
        Host host = start();
        RecyclerView list = list(host);

        // the next page starts strictly below the oldest time listed, within the zone chosen
        List<DBTuple> older = db.getTopNTuples(0, now - 5 * HOUR);
        // Zone 0 is stage 2, which leaves i = 10, 15 and 20. i = 5 sits exactly on the bound and
        // is left out.
        assertEquals(3, older.size());
        assertEquals(now - 10 * HOUR, older.get(0).getTime());

        // a zone with no reading leaves the list as it was and says so
        Spinner zone = host.page(1).getView().findViewById(R.id.spinner1);
        // No seeded reading is in zone 5.
        zone.setSelection(5); // hypotension
        Host.idle(100);
        assertEquals(host.activity.getString(R.string.no_result), ShadowToast.getTextOfLatestToast());
        assertEquals(20, list.getAdapter().getItemCount());

        ShadowToast.reset();
        search(host, "run");
        assertEquals(host.activity.getString(R.string.no_result), ShadowToast.getTextOfLatestToast());
        assertEquals(20, list.getAdapter().getItemCount());
        // A search that finds nothing also empties the search field.
        assertEquals("", ((TextView) host.page(1).getView().findViewById(R.id.search)).getText().toString());

        // found readings stay in the list when it is scrolled to its end
        for (int i = 0; i < 20; i++) db.insertTuple(140, 85, 70, now - (30 + i) * HOUR, 2, "run", "");
        zone.setSelection(0);
        Host.idle(100);
        search(host, "run");
        scrollToBottom(host);
        // Scrolling to the end does not append the unfiltered list's next page to the 20 found.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("140\n85", row(host, 19, R.id.icon2).getText().toString());
    }
}

/*
 * Robolectric tests of the calendar dialog opened from the history page's floating button, with
 * readings written straight into the database first. open seeds five readings in the current
 * month, then keeps the dialog and its grid. marks reads the dots back by drawing every cell
 * through the adapter, and expected builds the map to compare against. The tests cover dots per
 * day and per zone filter, month changes by header button and by swipe, and taps that reach only
 * day cells. They also cover the day callback of a dialog built directly.
 */
package com.selririx.bloodpressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selririx.bloodpressure.alertdialog.calendarDialog;
import com.selririx.bloodpressure.calendar.Day;
import com.selririx.bloodpressure.calendar.ExtendedCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h820dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarTest {
    /**
     * Both start at the test's current time; open moves day1 to noon on the 1st and day2 to 24
     * hours later.
     */
    private final Calendar day1 = Calendar.getInstance();
    private final Calendar day2 = Calendar.getInstance();
    private Host host;
    private Dialog dialog;
    private GridView grid;
    /**
     * The number of days in the current month, which is also the day the last reading falls on.
     */
    private int last;

    // stage 2 on the 1st, normal twice on the 2nd, stage 1 on the 16th and elevated on the last day of
    // this month, then the calendar from the history page
    private void open() {
        day1.set(Calendar.DAY_OF_MONTH, 1);
        // Noon keeps offsets of whole days on the intended date even if the clock shifts an hour
        // in between.
        day1.set(Calendar.HOUR_OF_DAY, 12);
        day2.setTimeInMillis(day1.getTimeInMillis() + 24 * 3600_000L);
        last = day1.getActualMaximum(Calendar.DAY_OF_MONTH);
        DBUtil db = new DBUtil(RuntimeEnvironment.getApplication());
        // The fifth argument is the zone. By the expected map below, zone 0 shows place_red, 3
        // walk_green, 1 travel_orange and 2 fitness_yellow.
        db.insertTuple(170, 105, 70, day1.getTimeInMillis(), 0, "", "");
        db.insertTuple(110, 70, 70, day2.getTimeInMillis(), 3, "", "");
        // This is a second normal reading on the 2nd, yet the expected map gives that day a single
        // dot.
        db.insertTuple(115, 75, 70, day2.getTimeInMillis() + 3600_000L, 3, "", "");
        // 15 days after the 1st is the 16th.
        db.insertTuple(145, 92, 70, day1.getTimeInMillis() + 15 * 24 * 3600_000L, 1, "", "");
        // last - 1 days after the 1st is the month's last day.
        db.insertTuple(125, 78, 70, day1.getTimeInMillis() + (last - 1) * 24 * 3600_000L, 2, "", "");
        host = new Host();
        host.select(1);
        // Page 1 is the history page, and its floating button opens the calendar dialog.
        host.page(1).getView().findViewById(R.id.myFAB).performClick();
        Host.idle(500);
        dialog = ShadowDialog.getLatestDialog();
        // Child 0 of the calendar view is the header row built by init, and child 1 is the grid.
        grid = (GridView) ((ViewGroup) dialog.findViewById(R.id.calendar)).getChildAt(1);
    }

    private int color(int id) {
        return host.activity.getResources().getColor(id);
    }

    /**
     * Scans every cell, so the position returned counts the 7 header cells and any leading blanks.
     */
    private int position(int dayOfMonth) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Day day = (Day) grid.getAdapter().getItem(i);
            if (day != null && day.getDay() == dayOfMonth) return i;
        }
        throw new AssertionError("no day " + dayOfMonth);
    }

    /** The marks the grid's cells show: day of the month to the colours of its dots. */
    private Map<Integer, List<Integer>> marks() {
        Map<Integer, List<Integer>> marks = new TreeMap<>();
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each cell is drawn afresh with no convertView, so the dots come from the adapter's
            // state, not from what is on screen.
            View cell = adapter.getView(i, null, grid);
            ViewGroup dots = cell.findViewById(R.id.container);
            // Header cells have no dot container, so the lookup gives null; blanks and unmarked
            // days have no dots.
            if (dots == null || dots.getChildCount() == 0) continue;
            List<Integer> colors = new ArrayList<>();
            for (int d = 0; d < dots.getChildCount(); d++)
                colors.add(((GradientDrawable) dots.getChildAt(d).getBackground()).getColor().getDefaultColor());
            // Only day cells carry dots, so getItem is not null here.
            marks.put(((Day) adapter.getItem(i)).getDay(), colors);
        }
        return marks;
    }

    private Map<Integer, List<Integer>> expected(int... dayAndColor) {
        Map<Integer, List<Integer>> marks = new TreeMap<>();
        // Arguments come in pairs, so expected(2, green) means day 2 with one green dot; no
        // arguments give an empty map.
        for (int i = 0; i < dayAndColor.length; i += 2) marks.put(dayAndColor[i], List.of(dayAndColor[i + 1]));
        return marks;
    }

    private void header(int child) {
        ((ViewGroup) ((ViewGroup) dialog.findViewById(R.id.calendar)).getChildAt(0)).getChildAt(child).performClick();
        Host.idle(100);
    }

    @Test
    public void theMonthMarksDaysWithReadingsAndADayTapListsItsReadings() {
        open();
        Map<Integer, List<Integer>> all = expected(1, color(R.color.place_red), 2, color(R.color.walk_green),
                16, color(R.color.travel_orange), last, color(R.color.fitness_yellow));
        assertEquals(all, marks());
        // on a phone-sized screen the whole month is laid out at once, with no scrolling in the grid
        assertEquals(grid.getAdapter().getCount(), grid.getChildCount());
        assertTrue(grid.getChildAt(grid.getChildCount() - 1).getBottom() <= grid.getHeight());

        Spinner spinner = dialog.findViewById(R.id.spinner);
        // With only normal readings shown, the green dot on the 2nd is all that remains.
        spinner.setSelection(4); // normal
        Host.idle(100);
        assertEquals(expected(2, color(R.color.walk_green)), marks());
        // Index 0 shows every zone again, which the return to all below depends on.
        spinner.setSelection(0);
        Host.idle(100);

        header(2); // next month
        // The next month has no readings, so it has no dots.
        assertEquals(expected(), marks());
        header(0); // and back
        // Coming back asks for the month's marks again, so the clearing does not lose them.
        assertEquals(all, marks());

        int position = position(2);
        // Tapping the 2nd closes the dialog and narrows the history list to that day's two
        // readings.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Host.idle(100);
        assertFalse(dialog.isShowing());
        RecyclerView list = host.page(1).getView().findViewById(R.id.my_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // Month + 1 because Calendar months are zero-based.
        assertEquals(String.format("%02d-%02d-%4d", day2.get(Calendar.MONTH) + 1, 2, day2.get(Calendar.YEAR)),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSwipeMovesTheMonthAndOnlyDaysAreTappable() {
        open();
        TextView title = (TextView) ((ViewGroup) ((ViewGroup) dialog.findViewById(R.id.calendar)).getChildAt(0)).getChildAt(1);
        String thisMonth = title.getText().toString();

        // A fast drag to the left: x falls 250 px in 40 ms while y moves 4, so the swipe moves one
        // month forward.
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 102, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 104, 0));
        Host.idle(100);
        Calendar next = (Calendar) day1.clone();
        next.add(Calendar.MONTH, 1);
        // The cell for day 1 now belongs to the next month.
        assertEquals(next.get(Calendar.MONTH), ((Day) grid.getAdapter().getItem(position(1))).getMonth());
        assertEquals(expected(), marks());
        header(0);
        assertEquals(thisMonth, title.getText().toString());

        // the week-day header is not a day: tapping it keeps the dialog and the list
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Host.idle(100);
        assertTrue(dialog.isShowing());

        // a reading of another month marks nothing in this one
        ExtendedCalendarView calendar = dialog.findViewById(R.id.calendar);
        // next is one month after day1 and outside the shown month, so the four marked days stay
        // as they were.
        calendar.populateEvent(next.getTimeInMillis(), color(R.color.sleep_blue));
        assertEquals(4, marks().size());

        // the close button
        dialog.findViewById(R.id.message).performClick();
        Host.idle(100);
        assertFalse(dialog.isShowing());

        // the other mode's layout: the same marks, and a tapped day is reported and closes the dialog
        List<Integer> tapped = new ArrayList<>();
        // Built directly rather than from the history page, with a listener that records year,
        // month and day.
        new calendarDialog(host.activity, (year, month, day) -> tapped.addAll(List.of(year, month, day)), 0);
        Host.idle(100);
        dialog = ShadowDialog.getLatestDialog();
        grid = (GridView) ((ViewGroup) dialog.findViewById(R.id.calendar)).getChildAt(1);
        assertEquals(4, marks().size());
        int position = position(16);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Host.idle(100);
        // The month is reported zero-based, as Calendar.MONTH gives it.
        assertEquals(List.of(day1.get(Calendar.YEAR), day1.get(Calendar.MONTH), 16), tapped);
        assertFalse(dialog.isShowing());
    }
}

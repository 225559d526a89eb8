/*
 * Draws a month as a seven-column GridView under a header row of previous, title and next. One
 * Calendar holds the first day of the shown month, and the adapter reads it on every call. init
 * builds these views and must run before refreshCalendar or setGesture, which use title and grid.
 * A header button or a swipe goes through moveMonth to refreshCalendar, which redraws.
 * populateEvent files colours by day of month in marks, and getView draws one dot per colour
 * filed.
 */
package com.selririx.bloodpressure.calendar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selririx.bloodpressure.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A month grid: the week-day header, then one cell a day, today set apart. Each time a month is
 * shown the marks are cleared and the refresh listener is asked for that month's, which it adds
 * with populateEvent.
 */
public class ExtendedCalendarView extends LinearLayout {

    /**
     * Receives the grid's click arguments plus the Day built for that cell; only day cells reach
     * it.
     */
    public interface OnDayClickListener {
        void onDayClicked(AdapterView<?> adapter, View view, int position, long id, Day day);
    }

    /**
     * Called each time a month is shown, through init, a header button or a swipe.
     */
    public interface refreshListener {
        void refreshClicked(int month, int year);
    }

    // the first day of the month shown
    private final Calendar month = Calendar.getInstance();
    private int calendarType;
    private refreshListener refreshListener;
    private OnDayClickListener dayClickListener;
    private TextView title;
    private GridView grid;
    /**
     * Holds no data of its own; it derives every cell from month and marks.
     */
    private final MonthAdapter adapter = new MonthAdapter();
    // day of the month to the colours marked on it
    private final SparseArray<List<Integer>> marks = new SparseArray<>();

    public ExtendedCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stacks the header above the grid.
        setOrientation(VERTICAL);
    }

    public void setCalendarType(int type) {
        calendarType = type;
    }

    public void setRefreshListener(refreshListener listener) {
        refreshListener = listener;
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        dayClickListener = listener;
    }

    /** Builds the header and the grid and shows the current month. */
    public void init() {
        LinearLayout header = new LinearLayout(getContext());
        header.setGravity(Gravity.CENTER_VERTICAL);
        Button previous = new Button(getContext());
        previous.setText("<");
        previous.setOnClickListener(v -> moveMonth(-1));
        Button next = new Button(getContext());
        next.setText(">");
        next.setOnClickListener(v -> moveMonth(1));
        title = new TextView(getContext());
        title.setGravity(Gravity.CENTER);
        header.addView(previous);
        // Zero width with weight 1 lets the title fill the space between the two buttons.
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        addView(header);

        grid = new GridView(getContext());
        grid.setNumColumns(7);
        grid.setAdapter(adapter);
        // getItem gives null for header and leading blank cells, so taps on them stop here.
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Day day = adapter.getItem(position);
            if (day != null && dayClickListener != null)
                dayClickListener.onDayClicked(parent, view, position, id, day);
        });
        addView(grid);

        // Pinning day 1 makes DAY_OF_WEEK in leading give the weekday the month starts on.
        // add(MONTH) keeps it at 1, since every month has a day 1.
        month.set(Calendar.DAY_OF_MONTH, 1);
        refreshCalendar();
    }

    /** Gesture 1: a sideways swipe on the grid moves to the next or the previous month. */
    public void setGesture(int gesture) {
        // Any other value installs no detector and leaves the grid's own touch handling.
        if (gesture != 1) return;
        final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 is null when the detector never saw the down event. Mostly vertical flings
                // return false, so they are not consumed.
                if (e1 == null || Math.abs(velocityX) <= Math.abs(velocityY)) return false;
                // A swipe with x falling, for example from 300 to 50, moves one month forward.
                moveMonth(e2.getX() < e1.getX() ? 1 : -1);
                return true;
            }
        });
        // The detector's result is returned, so an event is consumed only when the detector
        // handled it.
        grid.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    }

    /** Clears the marks and asks the refresh listener for the shown month's (month zero-based). */
    public void refreshCalendar() {
        marks.clear();
        // The pattern orders month and year as the default locale does.
        String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMM yyyy");
        title.setText(new SimpleDateFormat(pattern, Locale.getDefault()).format(month.getTime()));
        if (refreshListener != null) refreshListener.refreshClicked(month.get(Calendar.MONTH), month.get(Calendar.YEAR));
        adapter.notifyDataSetChanged();
    }

    /** Marks the day of time with color, if that day is in the month shown. */
    public void populateEvent(long time, int color) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        // While March is shown, a time in April returns here and marks nothing.
        if (day.get(Calendar.YEAR) != month.get(Calendar.YEAR) || day.get(Calendar.MONTH) != month.get(Calendar.MONTH))
            return;
        // Keys are the day of month alone, which is why the year and month check above is needed.
        // Two calls for one day give that day two dots.
        List<Integer> colors = marks.get(day.get(Calendar.DAY_OF_MONTH));
        if (colors == null) {
            colors = new ArrayList<>();
            marks.put(day.get(Calendar.DAY_OF_MONTH), colors);
        }
        colors.add(color);
        adapter.notifyDataSetChanged();
    }

    private void moveMonth(int months) {
        month.add(Calendar.MONTH, months);
        refreshCalendar();
    }

    private class MonthAdapter extends BaseAdapter {
        // cells before day 1: the week-day header, then the days of the week before the first
        private int leading() {
            // Take a month starting on Wednesday (4) with weeks starting on Sunday (1): 7 + (4 - 1
            // + 7) % 7 = 10. The + 7 keeps the result non-negative, so Monday-first weeks and a
            // Sunday first day give (1 - 2 + 7) % 7 = 6.
            return 7 + (month.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + 7) % 7;
        }

        @Override
        public int getCount() {
            // With 10 leading cells, a 31-day month has 41 cells, and no blanks follow the last
            // day.
            return leading() + month.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        @Override
        public Day getItem(int position) {
            if (position < leading()) return null;
            // In the example above, position 10 gives day 1.
            return new Day(month.get(Calendar.YEAR), month.get(Calendar.MONTH), position - leading() + 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header and blank cells are the ones not enabled.
            return position >= leading();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // The first seven positions are always the week-day header.
            if (position < 7) {
                TextView weekDay = (TextView) inflater.inflate(R.layout.calendar_day_of_week, parent, false);
                // Maps a column to Calendar's weekday 1 to 7. With Monday (2) first, position 6
                // gives (2 - 1 + 6) % 7 + 1 = 1, Sunday, the last column.
                int dayOfWeek = (month.getFirstDayOfWeek() - 1 + position) % 7 + 1;
                weekDay.setText(new DateFormatSymbols().getShortWeekdays()[dayOfWeek]);
                return weekDay;
            }
            // A new cell is inflated on every call and convertView is not reused, so no dots carry
            // over from another day.
            View cell = inflater.inflate(R.layout.calendar_day_view, parent, false);
            Day day = getItem(position);
            if (day == null) return cell;
            ((TextView) cell.findViewById(R.id.textView1)).setText(Integer.toString(day.getDay()));
            Calendar today = Calendar.getInstance();
            // Today is read afresh on each call, so the highlight appears only while today's month
            // is shown.
            if (today.get(Calendar.YEAR) == day.getYear() && today.get(Calendar.MONTH) == day.getMonth()
                    && today.get(Calendar.DAY_OF_MONTH) == day.getDay())
                cell.findViewById(R.id.today_frame).setBackgroundResource(R.drawable.calendar_today);
            List<Integer> colors = marks.get(day.getDay());
            if (colors != null) {
                LinearLayout dots = cell.findViewById(R.id.container);
                // Six dp in pixels: at density 2.0 each dot is 12 px square.
                int size = Math.round(6 * getResources().getDisplayMetrics().density);
                for (int color : colors) {
                    GradientDrawable dot = new GradientDrawable();
                    dot.setShape(GradientDrawable.OVAL);
                    dot.setColor(color);
                    View mark = new View(getContext());
                    mark.setBackground(dot);
                    dots.addView(mark, new LayoutParams(size, size));
                }
            }
            return cell;
        }
    }
}

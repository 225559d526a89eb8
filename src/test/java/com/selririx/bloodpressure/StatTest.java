/*
 * Robolectric tests of the statistics page (page 2 of a Host) and of the sample page
 * FragmentStat_backup. They seed readings at day offsets from one captured time, switch ranges
 * with the page's buttons, and read the average, maximum and minimum tiles and the tooltip texts
 * that the chart views hold as children. Clicks wait 2500 ms so the chart animations finish first.
 * Native graphics mode lets one test draw the bar chart into a bitmap and check a bar's colour.
 */
package com.selririx.bloodpressure;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.db.chart.tooltip.Tooltip;
import com.db.chart.view.ChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatTest {
    /**
     * One day in milliseconds; the long literal keeps the product from overflowing int.
     */
    private static final long DAY = 24 * 3600_000L;
    /**
     * Taken once per test instance, so every reading's offset counts from the same moment.
     */
    private final long now = System.currentTimeMillis();
    private final DBUtil db = new DBUtil(RuntimeEnvironment.getApplication());
    private Host host;

    private View page;

    private View view(int id) {
        // Uses the sample page's view once page is set, and page 2 of the Host otherwise.
        return (page != null ? page : host.page(2).getView()).findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(int id) {
        view(id).performClick();
        // Waits long enough for the 1000 ms chart animation and its tooltips to finish.
        Host.idle(2500);
    }

    /**
     * Collects the text of every Tooltip child of a chart, in child order.
     */
    private List<String> tooltips(int chartId) {
        List<String> texts = new ArrayList<>();
        ViewGroup chart = (ViewGroup) view(chartId);
        for (int i = 0; i < chart.getChildCount(); i++)
            if (chart.getChildAt(i) instanceof Tooltip)
                texts.add(((TextView) chart.getChildAt(i).findViewById(R.id.text)).getText().toString());
        return texts;
    }

    @Test
    public void tilesBarsAndLinesFollowTheRangeChosen() {
        db.insertTuple(120, 80, 70, now, 3, "", "");
        db.insertTuple(150, 95, 90, now - 3 * DAY, 1, "", "");
        db.insertTuple(100, 65, 60, now - 10 * DAY, 3, "", "");
        // Sixty days back, so only the all-time range includes this reading.
        db.insertTuple(170, 105, 100, now - 60 * DAY, 0, "", "");
        host = new Host();
        host.select(2);
        // Lets the first load and animation run before anything is read.
        Host.idle(1500);

        // 30 days at start: three readings
        assertEquals(List.of("123", "80", "73"), List.of(text(R.id.textView5), text(R.id.textView6), text(R.id.textView8)));
        // The tiles start on the average.
        assertEquals(host.activity.getString(R.string.avg), text(R.id.textView10));
        // the bars run from hypotension up to stage 2
        assertEquals(List.of("0%", "67%", "0%", "33%", "0%"), tooltips(R.id.barchart));
        // The line chart's one tooltip gives the reading count.
        assertEquals(List.of(" " + host.activity.getString(R.string.count) + ": 3"), tooltips(R.id.linechart));
        ChartView line = (ChartView) view(R.id.linechart);
        assertEquals(3, line.getEntriesArea(0).size());
        // a tap on a chart replays it: its tooltips are dismissed and placed anew
        View first = ((ViewGroup) view(R.id.barchart)).getChildAt(0);
        // Tapping the chart removes the old tooltip view, seen through indexOfChild below, and
        // adds new ones with the same texts.
        click(R.id.barchart);
        assertEquals(List.of("0%", "67%", "0%", "33%", "0%"), tooltips(R.id.barchart));
        assertEquals(-1, ((ViewGroup) view(R.id.barchart)).indexOfChild(first));

        // a tap on a tile moves it to the maximum, then the minimum
        click(R.id.textView5);
        assertEquals(host.activity.getString(R.string.max), text(R.id.textView10));
        assertEquals("150", text(R.id.textView5));
        // The second tap switches them to the minimum: sys 100.
        click(R.id.textView5);
        assertEquals("100", text(R.id.textView5));

        click(R.id.button1); // 7 days
        // Seven days holds the readings from now and three days ago: (120+150)/2 = 135, and the
        // tiles return to the average.
        assertEquals("135", text(R.id.textView5));
        assertEquals(host.activity.getString(R.string.avg), text(R.id.textView10));
        assertEquals(List.of("0%", "50%", "0%", "50%", "0%"), tooltips(R.id.barchart));
        assertEquals(2, line.getEntriesArea(0).size());

        click(R.id.button3); // all time
        // All four readings: sys (120+150+100+170)/4 = 135, pulse (70+90+60+100)/4 = 80.
        assertEquals("135", text(R.id.textView5));
        assertEquals("80", text(R.id.textView8));
        // Category 0 now fills bar 4 at 25%, and the two category-3 readings fill bar 1 at 50%.
        assertEquals(List.of("0%", "50%", "0%", "25%", "25%"), tooltips(R.id.barchart));
        assertEquals(4, line.getEntriesArea(0).size());

        // the bars are drawn where their areas are, in their category's colour
        ChartView bars = (ChartView) view(R.id.barchart);
        Bitmap bitmap = Bitmap.createBitmap(bars.getWidth(), bars.getHeight(), Bitmap.Config.ARGB_8888);
        bars.draw(new Canvas(bitmap));
        // Bar 1 holds category 3, whose row in the entry table is the normal one.
        Rect normal = bars.getEntriesArea(0).get(1);
        assertEquals(host.activity.getResources().getColor(R.color.walk_green), bitmap.getPixel(normal.centerX(), normal.centerY()));
    }

    @Test
    public void rangesPercentagesDownsamplingAndAnEmptyRange() {
        // 7 days are today and the 6 before; 30 days likewise
        db.insertTuple(120, 80, 70, now - 6 * DAY, 3, "", "");
        // Seven days back falls outside it.
        db.insertTuple(120, 80, 70, now - 7 * DAY, 4, "", "");
        // Twenty-nine days back is inside 30 days; 30 days back is not.
        db.insertTuple(120, 80, 70, now - 29 * DAY, 2, "", "");
        db.insertTuple(120, 80, 70, now - 30 * DAY, 1, "", "");
        // Range 0 (7 days) holds only the six-days-back reading.
        assertEquals(1, db.getTupleRange(0).size());
        // Range 1 (30 days) holds the readings from 6, 7 and 29 days back.
        assertEquals(3, db.getTupleRange(1).size());
        // each share rounded on its own
        assertEquals(List.of(0, 0, 33, 33, 33), toList(db.getHRZpct(db.getTupleRange(1))));

        // past 100 readings the line keeps every (count / 100)th: 250 give 125 points, 199 all
        for (int i = 0; i < 246; i++) db.insertTuple(120, 80, 70, now - (31 + i) * DAY, 3, "", "");
        host = new Host();
        host.select(2);
        click(R.id.button3);
        // 250 / 100 = 2, so every second reading is kept: 125 points.
        assertEquals(125, ((ChartView) view(R.id.linechart)).getEntriesArea(0).size());
        // The tooltip still counts all 250 readings, not the points drawn.
        assertEquals(List.of(" " + host.activity.getString(R.string.count) + ": 250"), tooltips(R.id.linechart));
        List<DBTuple> records = new ArrayList<>(db.getTupleRange(2).subList(0, 199));
        // 199 / 100 = 1 in integer division, so every reading is kept.
        assertEquals(199, db.downsample(records).size());

        // a range with no reading: zero tiles, blank bar tooltips, no line tooltip
        db.deleteAllTuples();
        // Reloading the 7-day range after the delete shows the empty case.
        click(R.id.button1);
        assertEquals("0", text(R.id.textView5));
        // All five bar tooltips are present but blank.
        assertEquals(List.of("", "", "", "", ""), tooltips(R.id.barchart));
        assertEquals(List.of(), tooltips(R.id.linechart));
    }

    @Test
    public void theSamplePageAnimatesItsTilesAndPlacesItsTooltips() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A page that shows fixed values, attached to a bare activity rather than through the
        // Host.
        FragmentStat_backup sample = new FragmentStat_backup();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sample).commitNow();
        Host.idle(100);
        // From here on, view() reads this page's views.
        page = sample.getView();
        // resetUI starts the tile and chart animations, and the wait lets them finish.
        sample.resetUI();
        Host.idle(2500);
        // The fixed sample values, shown once the tiles have animated to them.
        assertEquals(List.of("89", "98", "120"), List.of(text(R.id.textView5), text(R.id.textView6), text(R.id.textView8)));
        assertEquals(List.of("15%", "12%", "9%", "6%", "3%"), tooltips(R.id.barchart));
        assertEquals(List.of("AVG: 98"), tooltips(R.id.linechart));
    }

    /**
     * Boxes the ints so assertEquals can compare them with List.of.
     */
    private static List<Integer> toList(int[] values) {
        List<Integer> list = new ArrayList<>();
        for (int v : values) list.add(v);
        return list;
    }
}

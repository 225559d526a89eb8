/*
 * Shows statistics for stored blood-pressure records over a selectable time range: three animated
 * number tiles (systolic, diastolic, pulse), a stacked bar chart of per-zone percentages and a
 * line chart of the readings. onCreateView builds the views and charts from DBUtil records for the
 * default range. Each range button stores its index in selected_time_duration and calls resetUI,
 * which reloads the records, rebuilds both charts and re-animates the tiles. Tapping a tile cycles
 * it through average, maximum and minimum. Tapping a chart replays its animation and redraws its
 * tooltips a second later, reading the shared counts and barVals when the delayed callback runs.
 */
package com.selririx.bloodpressure;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selririx.bloodpressure.alertdialog.measureAlertDialog;
import com.db.chart.animation.Animation;
import com.db.chart.model.Bar;
import com.db.chart.model.BarSet;
import com.db.chart.model.LineSet;
import com.db.chart.renderer.AxisRenderer;
import com.db.chart.tooltip.Tooltip;
import com.db.chart.util.Tools;
import com.db.chart.view.LineChartView;
import com.db.chart.view.StackBarChartView;

import java.util.List;

public class FragmentStat extends Fragment {

    /**
     * Created in onCreateView; the refresh methods check it for null before querying.
     */
    private DBUtil recordDB = null;
    /**
     * Index of the chosen range button (0 to 2); it is passed to every DBUtil query and picks the
     * chart animation style. It starts at 1, so the middle button is highlighted first.
     */
    private int selected_time_duration = 1;
    /**
     * Number of records in the current range before downsampling; zero suppresses the line chart
     * and blanks the bar tooltips.
     */
    private int totalCount = 0;
    /**
     * Expected number of line-chart entries, compared in refreshLineChart against what the chart
     * actually holds.
     */
    private int lineCount = 0;
    /**
     * Per-zone percentages indexed by zone 0 to 4; the charts show them in reverse order.
     */
    private int[] barVals;
    /**
     * One tap counter per tile (systolic, diastolic, pulse); the counter modulo 3 selects average,
     * maximum or minimum.
     */
    private int[] clickCnt = {0,0,0};
    private TextView tv1,tv2,tv3,tvd1,tvd2,tvd3;
    private ProgressBar bar1,bar2,bar3;
    private Button[] buttons;
    private ValueAnimator anim1,anim2,anim3;
    private StackBarChartView barChart;
    private LineChartView lineChart;
    private LineSet pulseSet,sysSet,diaSet,referenceSet;
    private measureAlertDialog.NoticeDialogListener itemListener;
    private RecyclerView mRecyclerView;
    private List<Integer> output;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Below this many plotted points the line sets get white dots with a coloured outline.
     */
    private static final int maxPoints=32;

    public FragmentStat() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_stat, container, false);

        bar1 = view.findViewById(R.id.progressBar1);
        bar2 = view.findViewById(R.id.progressBar2);
        bar3 = view.findViewById(R.id.progressBar3);
        tv1 = view.findViewById(R.id.textView5);
        tv2 = view.findViewById(R.id.textView6);
        tv3 = view.findViewById(R.id.textView8);
        tvd1 = view.findViewById(R.id.textView10);
        tvd2 = view.findViewById(R.id.textView11);
        tvd3 = view.findViewById(R.id.textView12);

        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshSys();
            }
        });

        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshDia();
            }
        });

        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshPulse();
            }
        });
        recordDB = new DBUtil(getContext());

        // The first load uses the default range index 1.
        List<DBTuple> res = recordDB.getTupleRange(selected_time_duration);

        totalCount = res.size();
        lineCount = res.size();

        // Percentages are computed from the same record list, so the bars and the counts describe
        // one range.
        barVals = recordDB.getHRZpct(res);

        barChart = view.findViewById(R.id.barchart);
        BarSet barSet = new BarSet();

        int max_val = 0;
        // Zones are added from 4 down to 0, so bar position 0 holds zone 4; resetUI and
        // refreshBarChart use the same reversed indexing.
        for (int i = 4; i >= 0; i--) {
            Bar b = new Bar(getString(Utility.ZONE_NAME_SHORT[i]), barVals[i]);
            b.setColor(getResources().getColor(Utility.COLOR_NAME[i]));
            barSet.addBar(b);
            if(barVals[i]>max_val) max_val = barVals[i];
        }
        // Axis top is 1.5x the largest value rounded up to tens; step is a fifth of it
        int base = 10;
        // For example, a largest value of 37 gives ceil(3.7) = 4, then 4 * 1.5 = 6, so top = 60.
        // With no records max_val is 0 and the Math.max floor keeps top at 10.
        int top = Math.max(base,(int)((Math.ceil(max_val/(double)base)*1.5)*base));
        // Continuing the example, 60 / 5 / 10 = 1.2 rounds up to 2, so the step is 20. For top =
        // 10 the raw step would be 2, which is raised to the 10 floor.
        int cell = Math.max(base,(int)(Math.ceil(top/5.0/base)*base));

        barChart.addData(barSet);
        barChart.setRoundCorners(5);
        barChart.setAxisBorderValues(0, top, cell);
        barChart.setBarSpacing(Tools.fromDpToPx(12));

        Paint barGridPaint = new Paint();
        barGridPaint.setColor(getResources().getColor(R.color.colorLightGrey));
        barGridPaint.setStyle(Paint.Style.STROKE);
        barGridPaint.setAntiAlias(true);
        barGridPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        barGridPaint.setStrokeWidth(Tools.fromDpToPx(.75f));

        barChart.setGrid(5, 1, barGridPaint);
        barChart.show();

        lineChart = view.findViewById(R.id.linechart);

        lineChart.setXLabels(AxisRenderer.LabelPosition.NONE);

        pulseSet = new LineSet();
        sysSet = new LineSet();
        diaSet = new LineSet();
        referenceSet = new LineSet();

        // The chart plots the downsampled list, while totalCount keeps the full record count.
        List<DBTuple> points = recordDB.downsample(res);

        for (int i = 0; i < points.size(); i++) {
            pulseSet.addPoint("", points.get(i).getBpm());
            sysSet.addPoint("", points.get(i).getSys());
            diaSet.addPoint("", points.get(i).getDia());
            // A constant 60 is added at every x position, drawing a flat reference line at that
            // level.
            referenceSet.addPoint("",60);
        }

        if (points.size() < maxPoints) {
            pulseSet.setDotsColor(Color.WHITE);
            pulseSet.setDotsStrokeColor(getResources().getColor(R.color.colorAccentLine));
        }

        pulseSet.setColor(getResources().getColor(R.color.colorAccentLine));
        pulseSet.setFill(getResources().getColor(R.color.colorAccentLineFill));



        // Halves the library's default line thickness, rounded to a whole number.
        pulseSet.setThickness(Math.round(pulseSet.getThickness() * 0.5));


        lineChart.addData(pulseSet);
        lineChart.addData(sysSet);
        lineChart.addData(diaSet);
        lineChart.addData(referenceSet);

        buttons = new Button[3];
        buttons[0] = view.findViewById(R.id.button1);
        buttons[1] = view.findViewById(R.id.button2);
        buttons[2] = view.findViewById(R.id.button3);

        for (int i = 0; i < 3; i++) {
            buttons[i].setTextColor(getResources().getColor(R.color.colorLightGrey3));
            final int this_button = i;
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The previously selected button is greyed before selected_time_duration is
                    // overwritten; in the other order, the old highlight would never be cleared.
                    buttons[selected_time_duration].setTextColor(getResources().getColor(R.color.colorLightGrey3));
                    buttons[this_button].setTextColor(getResources().getColor(R.color.colorPrimaryLight));
                    selected_time_duration = this_button;
                    // The refresh runs after the new index is stored, so every query in resetUI
                    // uses the new range.
                    resetUI();
                }
            });
        }
        buttons[selected_time_duration].setTextColor(getResources().getColor(R.color.colorPrimaryLight));
        return view;

    }


    public void resetUI() {

        // Zeroing the counters makes each of the three refresh calls below show the average
        // (counter value 0). Each counter then sits at 1, so the next tap on a tile shows its
        // maximum.
        clickCnt[2] = clickCnt[1] = clickCnt[0] = 0;
        refreshSys();
        refreshDia();
        refreshPulse();
        // The tiles above query the database themselves; this list feeds only the two charts.
        List<DBTuple> res = recordDB.getTupleRange(selected_time_duration);
        totalCount = res.size();
        lineCount = res.size();
        barVals = recordDB.getHRZpct(res);

        float[] dtarray = new float[Utility.numZone];
        int max_val = 0;

        // Fills dtarray[0..4] in reverse zone order, matching the bar order built in onCreateView.
        // For example, zone 4's value goes to position 0.
        for(int i = 4; i >= 0; --i) {
            dtarray[4-i] = barVals[i];
            if(barVals[i]  > max_val) max_val = barVals[i];
        }
        int base = 10;
        int top = Math.max(base,(int)((Math.ceil(max_val/(double)base)*1.5)*base));
        int cell = Math.max(base,(int)(Math.ceil(top/5.0/base)*base));
        barChart.setAxisBorderValues(0, top, cell);

        // Updates bar set 0 in place rather than rebuilding it, so the bar colours and labels from
        // onCreateView are kept.
        barChart.updateValues(0, dtarray);
        Paint barGridPaint = new Paint();
        barGridPaint.setColor(getResources().getColor(R.color.colorLightGrey));
        barGridPaint.setStyle(Paint.Style.STROKE);
        barGridPaint.setAntiAlias(true);
        barGridPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        barGridPaint.setStrokeWidth(Tools.fromDpToPx(.75f));

        barChart.setGrid(5, 1, barGridPaint);
        // Registering again on each reset replaces the previous listener; a tap replays the bar
        // animation and its tooltips.
        barChart.setOnClickListener((v) -> {refreshBarChart();});

        lineChart.invalidate();
        // Clears the chart's previous sets so the four new ones added below start again from index
        // 0.
        lineChart.reset();

        pulseSet = new LineSet();
        sysSet = new LineSet();
        diaSet = new LineSet();
        referenceSet = new LineSet();

        List<DBTuple> points = recordDB.downsample(res);
        // lineCount now holds the downsampled size, which is the number of entries the chart
        // should end up with.
        lineCount = points.size();

        for (int i = 0; i < points.size(); i++) {
            pulseSet.addPoint("", points.get(i).getBpm());
            sysSet.addPoint("", points.get(i).getSys());
            diaSet.addPoint("", points.get(i).getDia());
            referenceSet.addPoint("",60);

        }
        // Only the pulse line is dashed; the reference line is dashed further down.
        pulseSet.setDashed(new float[]{10,10});
        // The outlined dot markers appear only for small ranges; at 32 points or more the lines
        // are drawn without this dot styling.
        if (points.size() < maxPoints) {
            sysSet.setDotsColor(Color.WHITE);
            sysSet.setDotsStrokeColor(getResources().getColor(R.color.place_red));
            sysSet.setDotsRadius(5);
            diaSet.setDotsColor(Color.WHITE);
            diaSet.setDotsStrokeColor(getResources().getColor(R.color.walk_green));
            diaSet.setDotsRadius(5);
        }
        // The order of these addData calls fixes the set indices. refreshLineChart reads
        // getEntriesArea(1), which here is diaSet.
        lineChart.addData(sysSet);
        lineChart.addData(diaSet);
        lineChart.addData(referenceSet);
        lineChart.addData(pulseSet);

        pulseSet.setColor(getResources().getColor(R.color.sleep_blue));
        sysSet.setColor(getResources().getColor(R.color.place_red));
        diaSet.setColor(getResources().getColor(R.color.walk_green));
        referenceSet.setColor(getResources().getColor(R.color.colorLightGrey3));

        referenceSet.setThickness(Tools.fromDpToPx(0.75f));
        referenceSet.setDashed(new float[]{10, 10});

        pulseSet.setThickness(Math.round(pulseSet.getThickness() * 0.5));
        sysSet.setThickness(Math.round(sysSet.getThickness() * 0.5));
        diaSet.setThickness(Math.round(diaSet.getThickness() * 0.5));
        // This uses diaSet's thickness, already halved on the previous line, so it replaces the
        // 0.75dp set above and must stay after the diaSet line.
        referenceSet.setThickness(Math.round(diaSet.getThickness() * 0.5));

        // diaSet is added after sysSet, so its white fill is painted over the lower part of
        // sysSet's gradient, leaving the gradient visible between the two lines.
        sysSet.setGradientFill(new int[] {getResources().getColor(R.color.colorAccentLineFill2), Color.parseColor("#ffffff")},null);
        diaSet.setGradientFill(new int[] {Color.parseColor("#ffffff"), Color.parseColor("#ffffff")},null);

        lineChart.setGrid(5, 1, barGridPaint);
        // A fixed 20 to 200 axis with steps of 40 is used, unlike the bar chart's data-driven top.
        lineChart.setAxisBorderValues(20, 200, 40);

        lineChart.setOnClickListener((v) -> {refreshLineChart();});

        // Both charts are animated in, and each schedules its own delayed tooltips.
        if (lineChart != null)
            refreshLineChart();


        if (barChart != null)
            refreshBarChart();
    }

    private void refreshPulse() {
        // The post-increment uses the old count, so taps go 0, 1, 2, 0 and so on: average,
        // maximum, minimum. The label is set before the query so it matches the value being
        // fetched.
        int c2 = (clickCnt[2]++) % 3;
        if (c2 == 0) {
            tvd3.setText(R.string.avg);
        } else if (c2 == 1) {
            tvd3.setText(R.string.max);
        } else if (c2 == 2) {
            tvd3.setText(R.string.min);
        }
        if (recordDB != null) {
            // Same query as the other tiles, with 2 as the second argument and the avg/max/min
            // selector as the third. The shared output field is overwritten by each tile and read
            // immediately.
            output = recordDB.getMinAvgMax(selected_time_duration,2, c2);
            int value;
            // An empty result shows as 0, which animates from 0 to 0.
            if (output.size() > 0)
                value = output.get(0);
            else
                value = 0;

            // Each refresh counts up from 0 over one second. The listener updates the bar and the
            // text together on every frame.
            anim3 = ValueAnimator.ofInt(0, value);
            anim3.setDuration(1000);
            anim3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer animatedValue = (Integer) animation.getAnimatedValue();
                    // The views are checked on every frame because the listener fires repeatedly
                    // after the animation has started.
                    if (bar3 != null) {
                        bar3.setProgress(animatedValue);
                    }

                    if (tv3 != null) {
                        tv3.setText(Integer.toString(animatedValue));
                    }
                }
            });
            anim3.start();
        }
    }

    private void refreshDia() {
        // Same cycling scheme as refreshPulse, using counter 1 and the diastolic label view.
        int c1 = (clickCnt[1]++) % 3;
        if (c1 == 0) {
            tvd2.setText(R.string.avg);
        } else if (c1 == 1) {
            tvd2.setText(R.string.max);
        } else if (c1 == 2) {
            tvd2.setText(R.string.min);
        }
        if (recordDB != null) {
            // Second argument 1 selects the value shown in tv2 and bar2.
            output = recordDB.getMinAvgMax(selected_time_duration,1, c1);
            int value;
            if (output.size() > 0)
                value = output.get(0);
            else
                value = 0;
            anim2 = ValueAnimator.ofInt(0,value);
            anim2.setDuration(1000);
            anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer animatedValue = (Integer) animation.getAnimatedValue();
                    if (bar2 != null) {
                        bar2.setProgress(animatedValue);

                    }

                    if (tv2 != null) {
                        tv2.setText(Integer.toString(animatedValue));

                    }
                }
            });
            anim2.start();
        }
    }

    private void refreshSys() {
        // Same cycling scheme, using counter 0 for the systolic tile.
        int c0 = (clickCnt[0]++) % 3;
        if (c0 == 0) {
            tvd1.setText(R.string.avg);
        } else if (c0 == 1) {
            tvd1.setText(R.string.max);
        } else if (c0 == 2) {
            tvd1.setText(R.string.min);
        }
        if (recordDB != null) {
            // Second argument 0 feeds tv1 and bar1.
            output = recordDB.getMinAvgMax(selected_time_duration,0, c0);
            int value;
            if (output.size() > 0)
                value = output.get(0);
            else
                value = 0;
            anim1 = ValueAnimator.ofInt(0,value);
            anim1.setDuration(1000);
            anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer animatedValue = (Integer) animation.getAnimatedValue();
                    if (bar1 != null) {
                        bar1.setProgress(animatedValue);
                    }

                    if (tv1 != null) {
                        tv1.setText(Integer.toString(animatedValue));
                    }
                }
            });
            anim1.start();
        }
    }

    private void refreshLineChart() {
        lineChart.dismissAllTooltips();
        Animation anim;

        // With no records the chart is not shown at all, and no tooltip is scheduled.
        if (totalCount == 0) return;

        // The animation style depends on the range index: bounce for 0, default for 1, sequential
        // for 2.
        if (selected_time_duration == 0) {
            anim = new Animation().setInterpolator(new BounceInterpolator());
        } else if (selected_time_duration == 1) {
            anim = new Animation();
        } else {
            anim = new Animation().inSequence(0.5f);
        }
        lineChart.show(anim);

        final Handler handler = new Handler();

        // The tooltip waits one second so the entry positions exist after show(); the callback
        // runs on the thread that created the Handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The fragment may be detached during the delay, and getContext() or getString()
                // would then fail.
                if(!isAdded()) return;
                lineChart.dismissAllTooltips();
                Tooltip tip = new Tooltip(getContext(), R.layout.customtooltip);
                TextView tv = tip.findViewById(R.id.text);

                // Shows the full record count in the range, not the number of plotted points.
                tv.setText(" " + getString(R.string.count) + ": " + Integer.toString(totalCount));

                tip.setVerticalAlignment(Tooltip.Alignment.BOTTOM_TOP);
                tip.setDimensions((int) Tools.fromDpToPx(80), (int) Tools.fromDpToPx(75));

                tip.setEnterAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 1),
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 1),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1)).setDuration(200);

                tip.setExitAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 0),
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 0),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 0)).setDuration(200);
                try {
                    // Set index 1 is whichever line was added second; after resetUI that is
                    // diaSet (diastolic), so reordering the addData calls moves the tooltip. It
                    // sits on the middle point, len/2. With no entries, get() throws and the catch
                    // leaves the chart without a tooltip.
                    int len = lineChart.getEntriesArea(1).size();
                    // For example, 7 entries give len / 2 = 3, the fourth point.
                    tip.prepare(lineChart.getEntriesArea(1).get(len/2), 0);
                    lineChart.showTooltip(tip, true);
                    // Chart not yet laid out with the new data: clear the tooltip and redraw
                    if (lineChart.getEntriesArea(1).size() != lineCount) {
                        tv.setText("");
                        lineChart.invalidate();
                        lineChart.reset();
                    }
                } catch (Exception e) {

                }

            }
        }, 1000);

    }

    private void refreshBarChart() {
        barChart.dismissAllTooltips();

        Animation anim;

        // Uses the same range-based animation choice as refreshLineChart.
        if (selected_time_duration == 0) {
            anim = new Animation().setInterpolator(new BounceInterpolator());
        } else if (selected_time_duration == 1) {
            anim = new Animation();
        } else {
            anim = new Animation().inSequence(0.5f);
        }
        // Unlike the line chart there is no totalCount guard, so the bars are shown even for an
        // empty range.
        barChart.show(anim);

        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isAdded()) return;
                // a refresh within the second before posts again: this run replaces its tooltips
                barChart.dismissAllTooltips();
                // One tooltip per zone, each anchored to the bar at the same position.
                for (int i = 0; i < Utility.numZone; ++i) {
                    Tooltip tipb = new Tooltip(getContext(), R.layout.customtooltip);
                    TextView tvp = tipb.findViewById(R.id.text);

                    // Because bars were added in reverse, the tooltip over position i shows
                    // barVals[4 - i]. For example, i = 0 shows zone 4's percentage.
                    if (totalCount != 0)
                        tvp.setText(Integer.toString(barVals[4-i]) + "%");
                    else
                        tvp.setText("");

                    tipb.setEnterAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 1),
                            PropertyValuesHolder.ofFloat(View.SCALE_X, 1),
                            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1)).setDuration(200);

                    tipb.setExitAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 0),
                            PropertyValuesHolder.ofFloat(View.SCALE_X, 0),
                            PropertyValuesHolder.ofFloat(View.SCALE_Y, 0)).setDuration(200);

                    tipb.setVerticalAlignment(Tooltip.Alignment.BOTTOM_TOP);
                    tipb.setDimensions((int) Tools.fromDpToPx(50), (int) Tools.fromDpToPx(23));
                    tipb.setMargins(0, 0, 0, 0);
                    // Set 0 is the only bar set, and entry i is its i-th bar.
                    tipb.prepare(barChart.getEntriesArea(0).get(i), 0);
                    barChart.showTooltip(tipb, true);
                }
            }
        }, 1000);
    }
}

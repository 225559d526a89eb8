/*
 * Builds a statistics screen with a stacked bar chart of five zones, a line chart of fifteen
 * pressure points against a dashed flat line at 98, three progress bars with labels, and three
 * selector buttons. onCreateView inflates the layout, stores the views in fields and fills both
 * charts; resetUI later replays the entry animations and pins tooltips on them, so it depends on
 * those fields and null-checks each before use. The button listeners share selected_button to move
 * a highlight between buttons. When recordDB is set, resetUI also pushes its query results into
 * the list adapter.
 */
package com.selririx.bloodpressure;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.db.chart.tooltip.Tooltip;
import com.db.chart.util.Tools;
import com.db.chart.view.LineChartView;
import com.db.chart.view.StackBarChartView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public class FragmentStat_backup extends Fragment {

    /**
     * Progress bars and text labels are paired by number; resetUI animates each pair from the same
     * animated value.
     */
    private ProgressBar bar1;
    private ProgressBar bar2;
    private ProgressBar bar3;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private StackBarChartView barChart;
    private LineChartView lineChart;
    /**
     * datapoints keeps the same fifteen values that are added to dataset.
     */
    private LineSet dataset;
    private float[] datapoints;
    private float maxVal;
    private float minVal;
    private FloatingActionButton FAB;
    private ValueAnimator anim1;
    private ValueAnimator anim2;
    private ValueAnimator anim3;
    private measureAlertDialog.NoticeDialogListener itemListener;
    private Button[] buttons;
    /**
     * Index into buttons of the highlighted one; starting at 1 means the first click greys the
     * middle button, whichever button was pressed.
     */
    private int selected_button=1;
    /**
     * Passed to recordDB.getTopNTuples in resetUI and not changed anywhere in this class.
     */
    private int sqlMode=-1;
    /**
     * Point count of both line sets and the length of datapoints.
     */
    private static final int maxPoints = 15;
    private DBUtil recordDB;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    public FragmentStat_backup() {
        // Required empty public constructor
    }
    /**
     * All views and both charts are looked up and filled here, so resetUI draws nothing until this
     * has run for the current view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_stat, container, false);
        bar1 = rootView.findViewById(R.id.progressBar1);
        bar2 = rootView.findViewById(R.id.progressBar2);
        bar3 = rootView.findViewById(R.id.progressBar3);
        tv1 = rootView.findViewById(R.id.textView5);
        tv2 = rootView.findViewById(R.id.textView6);
        tv3 = rootView.findViewById(R.id.textView8);

        // draw bar chart for the zones
        barChart = rootView.findViewById(R.id.barchart);
        // Bars are added from zone 4 down to zone 0, so position i in the set holds zone 4 - i;
        // resetUI labels position i with (5 - i) * 3 percent, e.g. position 0 (zone 4, value 20)
        // gets 15%.
        BarSet barSet = new BarSet();
        int[] dummydata={3,2,7,11,20};
        for(int i=4; i>=0; i--) {
            Bar bar = new Bar(this.getString(Utility.ZONE_NAME[i]), dummydata[i]);
            bar.setColor(this.getResources().getColor(Utility.COLOR_NAME[i]));
            barSet.addBar(bar);
        }
        barChart.addData(barSet);
        barChart.setRoundCorners(5);
        // Value axis 0 to 30 in steps of 10, so the largest bar value, 20, fits below the top.
        barChart.setAxisBorderValues(0,30,10);
        barChart.setBarSpacing(Tools.fromDpToPx(12));

        // grid
        Paint gridPaint = new Paint();
        gridPaint.setColor(this.getResources().getColor(R.color.colorLightGrey));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        // Dash pattern of 10 px drawn, 10 px skipped.
        gridPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));
        gridPaint.setStrokeWidth(Tools.fromDpToPx(.75f));
        barChart.setGrid(3, 1, gridPaint);

        // draw line chart for blood pressure

        lineChart = rootView.findViewById(R.id.linechart);
        // dataset holds the plotted measurements; dataset_dummy gets the same number of points,
        // all at 98, so both sets share the x positions.
        dataset = new LineSet();
        LineSet dataset_dummy = new LineSet();

        datapoints = new float[maxPoints];
        for(int i = 0;i<maxPoints;i++){
            // Math.random() is in [0, 1), so each point is an integer from 0 to 159, inside the
            // axis set below.
            datapoints[i] = (int)(Math.random()*160);
            dataset.addPoint("", datapoints[i]);
            dataset_dummy.addPoint("", 98);
        }
        //threshold dash line
        dataset_dummy.setColor(this.getResources().getColor(R.color.colorLightGrey));
        dataset.setDotsColor(Color.WHITE);
        dataset.setDotsStrokeColor(this.getResources().getColor(R.color.colorAccentLine));
        dataset.setColor(this.getResources().getColor(R.color.colorAccentLine));
        dataset.setFill(this.getResources().getColor(R.color.colorAccentLineFill));
        // Halves the default line thickness, rounded to the nearest integer.
        dataset.setThickness(Math.round(0.5 * dataset.getThickness()));
        dataset_dummy.setDashed(new float[]{10, 10});
        dataset_dummy.setThickness(Math.round(0.5 * dataset_dummy.getThickness()));
        // Axis 0 to 200 in steps of 40 covers both the 0 to 159 points and the line at 98.
        lineChart.setAxisBorderValues(0, 200, 40);
        // Order matters: dataset becomes set 0 and the reference line set 1, which resetUI relies
        // on when it reads entries of set 1.
        lineChart.addData(dataset);
        lineChart.addData(dataset_dummy);

        //timer selection
        buttons=new Button[3];
        buttons[0] = rootView.findViewById(R.id.button1);
        buttons[1] = rootView.findViewById(R.id.button2);
        buttons[2] = rootView.findViewById(R.id.button3);
        for (int i=0;i<3;i++) {
            // Final copy of the loop index so each listener knows which button it belongs to.
            final int ii = i;
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The previous button is greyed before the clicked one is highlighted, so
                    // clicking the already selected button leaves it highlighted.
                    buttons[selected_button].setTextColor(getResources().getColor(R.color.colorLightGrey3));
                    buttons[ii].setTextColor(getResources().getColor(R.color.colorPrimaryLight));
                    selected_button = ii;
                }
            });
        }

        return rootView;
    }


    /**
     * Can run before onCreateView because every view access is null-checked; the animators then
     * still run but update nothing. Each call builds three new animators, each counting from 0 to
     * its end value over 1 s.
     */
    public void resetUI() {
        anim1 = ValueAnimator.ofInt(0, 89);
        anim1.setDuration(1000L);
        anim1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt makes the animated value an Integer, so the cast holds; one value drives
                // both the bar and its label.
                int progress = (int) animation.getAnimatedValue();
                if (bar1!=null) bar1.setProgress(progress);
                if (tv1!=null) tv1.setText(Integer.toString(progress));
            }
        });

        anim2 = ValueAnimator.ofInt(0, 98);
        anim2.setDuration(1000L);
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                if (bar2!=null) bar2.setProgress(progress);
                if (tv2!=null) tv2.setText(Integer.toString(progress));
            }
        });

        anim3 = ValueAnimator.ofInt(0, 120);
        anim3.setDuration(1000L);
        anim3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                if (bar3!=null) bar3.setProgress(progress);
                if (tv3!=null) tv3.setText(Integer.toString(progress));
            }
        });

        anim1.start();
        anim2.start();
        anim3.start();

        // Tooltips are posted 1 s later so they appear after the show animation; new Handler()
        // binds to the calling thread's looper, so resetUI has to run on a thread that has one,
        // such as the main thread.
        if (lineChart!=null) {
            // Clears tooltips from an earlier call so repeated resets do not stack them.
            lineChart.dismissAllTooltips();
            lineChart.show(new Animation());
            // after the lineChart already showed, we show the tooltip
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Tooltip tooltip = new Tooltip(getContext(),R.layout.customtooltip);
                    TextView title = tooltip.findViewById(R.id.text);
                    title.setText("AVG: 98");
                    tooltip.setVerticalAlignment(Tooltip.Alignment.BOTTOM_TOP);
                    tooltip.setDimensions((int) Tools.fromDpToPx(80), (int) Tools.fromDpToPx(50));
                    tooltip.setEnterAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 1), PropertyValuesHolder.ofFloat(View.SCALE_X, 1), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1)).setDuration(200);
                    tooltip.setExitAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 0), PropertyValuesHolder.ofFloat(View.SCALE_X, 0), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0)).setDuration(200);
                    // Anchors at entry 2 of set 1, the flat reference line at 98, matching the
                    // AVG: 98 text.
                    Rect rect = lineChart.getEntriesArea(1).get(2);
                    tooltip.prepare(rect, 0);
                    lineChart.showTooltip(tooltip, true);
                }
            }, 1000L);
        }

        if (barChart!=null) {
            barChart.dismissAllTooltips();
            // Animates the bars in sequence rather than all together.
            barChart.show(new Animation().inSequence(.5f));
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Reads Utility.numZone positions of set 0, so numZone must not exceed the
                    // five bars added in onCreateView.
                    for (int i=0; i<Utility.numZone; i++) {
                        Tooltip tooltip = new Tooltip(getContext(),R.layout.customtooltip);
                        TextView title = tooltip.findViewById(R.id.text);
                        // Positions 0 to 4 read 15%, 12%, 9%, 6% and 3%.
                        String temp = Integer.toString((5 - i)*3);
                        title.setText(temp+"%");
                        tooltip.setEnterAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 1), PropertyValuesHolder.ofFloat(View.SCALE_X, 1), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1)).setDuration(200);
                        tooltip.setExitAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 0), PropertyValuesHolder.ofFloat(View.SCALE_X, 0), PropertyValuesHolder.ofFloat(View.SCALE_Y, 0)).setDuration(200);
                        tooltip.setVerticalAlignment(Tooltip.Alignment.BOTTOM_TOP);
                        tooltip.setDimensions((int) Tools.fromDpToPx(50), (int) Tools.fromDpToPx(23));
                        tooltip.setMargins(0,0,0,0);

                        Rect rect = barChart.getEntriesArea(0).get(i);
                        tooltip.prepare(rect, 0);
                        barChart.showTooltip(tooltip, true);
                    }
                }
            }, 1000L);
        }

        // Runs only once recordDB is assigned; mAdapter must be an AdaptorStat for the cast, and a
        // null result leaves the list unchanged.
        if (recordDB!=null) {
            List<DBTuple> records = recordDB.getTopNTuples(sqlMode);
            if (records != null) ((AdaptorStat) mAdapter).resetData(records);
        }

    }


}

/*
 * Lets the user enter a blood pressure reading with three number pickers, shows which zone the
 * systolic and diastolic pair falls into, and saves the reading with a chosen date, time and tag.
 * onCreateView builds the zone table and the coloured seek bar, restores the last saved systolic,
 * diastolic and pulse from the default preferences, wires the pickers and dialogs, and then calls
 * resetUI to animate everything into place. Systolic and diastolic changes update the shared
 * fields and call updateTable, which recomputes the zone index in match, highlights that row and
 * moves the seek bar. The seek bar's listener then moves the zone label and heart icon. The add
 * button stores the current fields through DBUtil, writes them back to preferences and clears the
 * tag.
 */
package com.selririx.bloodpressure;

import android.animation.ValueAnimator;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.selririx.bloodpressure.alertdialog.noteAlertDialog;
import com.selririx.bloodpressure.alertdialog.rateAlertDialog;
import com.shawnlin.numberpicker.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The reading being edited lives in plain fields shared by every listener below. onCreateView must
 * have found and built the views before resetUI or updateTable run, because both dereference them
 * without null checks.
 */
public class FragmentInfo extends Fragment{

    /**
     * These arrays are indexed by zone, in the same order as diaRanges, sysRanges, COLOR_NAME and
     * ZONE_NAME.
     */
    private TextView[] diaTexts = new TextView[Utility.numZone];
    private TextView[] zoneTexts = new TextView[Utility.numZone];
    private TextView[] sysTexts =new TextView[Utility.numZone];
    /**
     * Systolic, diastolic and pulse pickers, in that order, each limited to 20..200.
     */
    private NumberPicker np1, np2, np3;
    private TextView hr_value;
    private ImageView heart;
    /**
     * Shows where the reading sits across the coloured zone segments; its change listener moves
     * hr_value and heart along with the thumb.
     */
    private CustomSeekBar seekbar;
    private TextView date;
    private TextView time;
    private TextView note;

    /**
     * Date and time given to the next saved record. They start at the current moment, and mMonth
     * is zero-based, as both Calendar and DatePickerDialog use it.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMin;

    /**
     * These defaults hold only until onCreateView loads the last saved values from preferences.
     */
    private int sys=120;
    private int dia=80;
    private int pul=80;
    /**
     * Zone index of the current reading, in the same order as the range arrays. It is recomputed
     * by updateTable and again before each insert. It is read by the seek bar label and by
     * resetUI's animation target.
     */
    private int match=3;
    /**
     * Index 0 is the highest zone and the last index the lowest. These strings are only labels;
     * the actual zone test is Utility.BPRangeMatch.
     */
    private String[] sysRanges={"> 160", "141-160", "121-140", "91-120", "< 90"};
    private String[] diaRanges={"> 100", "91-100", "81-90", "61-80", "< 60"};

    private SharedPreferences pref;

    private DBUtil recordDB;

    private noteAlertDialog.NoticeDialogListener itemListener;

    /**
     * Recreated on every resetUI call; anim drives the seek bar and the other three drive the
     * pickers.
     */
    private ValueAnimator anim, anim2, anim3, anim4;

    /**
     * Tag picked in the note dialog; it is attached to the next saved record and then reset to
     * empty.
     */
    private String tags="";
    private String dateName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Lets the VectorDrawableCompat icons used below load from resources on older platform
        // versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        final View v = inflater.inflate(R.layout.fragment_info, container, false);

        seekbar =  v.findViewById(R.id.seekBar0);

        // Colours are added in reverse zone order, so the last zone's colour is added first and
        // the first zone's colour last.
        for(int i=0; i<Utility.numZone; i++){
            seekbar.add(getResources().getColor(Utility.COLOR_NAME[(Utility.numZone-i)-1]));
        }

        seekbar.invalidate();
        // Gives the five segments equal shares of 20 each.
        seekbar.adjustRanges(new int[]{20, 20, 20, 20, 20});

        final Context context=getContext();
        pref= PreferenceManager.getDefaultSharedPreferences(context);

        // On first run nothing is stored, so the reading falls back to 120/80 with pulse 80.
        sys= pref.getInt("sys", 120);
        dia= pref.getInt("dia", 80);
        pul= pref.getInt("pul", 80);

        hr_value= v.findViewById(R.id.hr_value);

        heart= v.findViewById(R.id.imageView2);

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Stops early once the fragment is detached, since the label below needs a context
                // and resources.
                if (!isAdded()) {
                    return;
                }
                int  availableWidth = seekBar.getWidth() - 2 * seekBar.getThumbOffset();
                int textLeft = progress * availableWidth / seekBar.getMax();
                // The text comes from match, not from progress, so it names the zone set by the
                // last updateTable.
                hr_value.setText(Utility.getHRZName(match, getContext())+" ");

                // keep the label centred over the thumb but inside the bar
                int posX = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
                // Maps progress onto the padded track. Example: width 1000, padding 20 each side,
                // max 100, progress 50 gives 20 + 960*50/100 = 500; a 200-wide label then starts
                // at 400. At progress 0, posX is 20, and 20-100 is clamped up to 0.
                posX = seekBar.getPaddingLeft() + (posX * seekBar.getProgress() / seekBar.getMax());
                int pos=Math.max(posX - hr_value.getWidth() / 2, 0);
                pos=(Math.min(pos, seekBar.getWidth()-hr_value.getWidth()));
                hr_value.setX(pos);

                // Unlike the label, the heart is centred on the thumb without clamping, so it can
                // reach past the bar's ends.
                heart.setX((posX-heart.getWidth()/2));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        TableLayout tableLayout = v.findViewById(R.id.tableLayout1);

        // Each row is inserted at index 2, so every new row pushes the previous ones down. Running
        // i from 4 to 0, the row for i=0 ends up first at index 2 and the row for i=4 last. The
        // table therefore lists zones from highest to lowest below its first two existing
        // children.
        for(int i=diaRanges.length-1; i>=0; i--){

            TableRow trowData = new TableRow(context);
            TableRow.LayoutParams tParam = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT);
            tParam.setMargins(10, 8, 10, 8);
            tParam.setLayoutDirection(Gravity.CENTER);
            trowData.setLayoutParams(tParam);

            TextView colorBlock = new TextView(context);
            colorBlock.setBackgroundResource(R.drawable.info_rect);
            // mutate gives this view its own drawable state, so colouring one row's block does not
            // recolour the others that share info_rect.
            GradientDrawable bgShape = (GradientDrawable)colorBlock.getBackground().mutate();
            bgShape.setColor(getResources().getColor(Utility.COLOR_NAME[i]));
            colorBlock.setLayoutParams(tParam);
            trowData.addView(colorBlock);

            TextView zoneText = new TextView(context);
            zoneText.setText(getString(Utility.ZONE_NAME[i]));
            // Storing the views by zone index lets updateTable restyle the row that matches the
            // reading.
            zoneTexts[i]=zoneText;
            zoneText.setLayoutParams(tParam);
            zoneText.setPadding(10, 0, 0, 0);
            zoneText.setGravity(Gravity.CENTER_HORIZONTAL);
            trowData.addView(zoneText);

            TextView sysText = new TextView(context);
            sysText.setText(sysRanges[i]);
            sysTexts[i]=sysText;
            sysText.setLayoutParams(tParam);
            sysText.setGravity(Gravity.CENTER_HORIZONTAL);
            trowData.addView(sysText);

            TextView diaText = new TextView(context);
            diaText.setText(diaRanges[i]);
            diaTexts[i]=diaText;
            diaText.setLayoutParams(tParam);
            diaText.setGravity(Gravity.CENTER_HORIZONTAL);
            trowData.addView(diaText);

            tableLayout.addView(trowData, 2);
        }

        TextView text = v.findViewById(R.id.textView2);
        text.setText(R.string.type_name);
        // Makes links inside the type_name text respond to taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());

        text= v.findViewById(R.id.textView3);
        text.setText(context.getString(R.string.sys));

        text= v.findViewById(R.id.tv1);
        // Bold label with its unit in small text on the next line.
        text.setText(Html.fromHtml(
                "<b>"+getString(R.string.systolic)+"</b>" + "<br>"+
                        "<small>"+"mmHg"+"</small>"));

        text= v.findViewById(R.id.tv2);
        text.setText(Html.fromHtml(
                "<b>"+getString(R.string.diastolic)+"</b>" + "<br>"+
                        "<small>"+"mmHg"+"</small>"));

        text= v.findViewById(R.id.tv3);
        text.setText(Html.fromHtml(
                "<b>"+getString(R.string.pulse)+"</b>" + "<br>"+
                        "<small>"+"bpm"+"</small>"));

        np1 = v.findViewById(R.id.numberPicker1);
        np2 = v.findViewById(R.id.numberPicker2);
        np3 = v.findViewById(R.id.numberPicker3);

        np1.setMinValue(20);
        np1.setMaxValue(200);
        // Without wrapping, scrolling stops at 20 and 200 instead of jumping to the other end.
        np1.setWrapSelectorWheel(false);
        np1.setValue(sys);
        // A systolic change can move the reading into another zone, so the table and seek bar are
        // refreshed.
        np1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                sys=newVal;
                updateTable();
            }
        });

        np2.setMinValue(20);
        np2.setMaxValue(200);
        np2.setWrapSelectorWheel(false);
        np2.setValue(dia);
        np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                dia=newVal;
                updateTable();
            }
        });

        np3.setMinValue(20);
        np3.setMaxValue(200);
        np3.setWrapSelectorWheel(false);
        np3.setValue(pul);
        // Pulse plays no part in the zone, so it only updates the field.
        np3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                pul=newVal;
            }
        });

        // First refresh after the rows exist: sets match from the restored values and highlights
        // its row.
        updateTable();

        recordDB=new DBUtil(getContext());

        Button addButton = v.findViewById(R.id.button4);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the chosen date and time with seconds set to 0; e.g. a date of 3 March,
                // 14:05 gives a timestamp for that day at 14:05:00 local time.
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.set(mYear, mMonth, mDay, mHour, mMin, 0);
                long selectedTimestamp = mCalendar.getTimeInMillis();
                // Recomputed here so the stored zone agrees with sys and dia when the record is
                // saved.
                match=Utility.BPRangeMatch(sys, dia);
                recordDB.insertTuple(sys, dia, pul, selectedTimestamp, match, tags, "");
                // Each commit writes synchronously, so the next launch restores these values as
                // the pickers' starting point.
                pref.edit().putInt("sys", sys).commit();
                pref.edit().putInt("dia", dia).commit();
                pref.edit().putInt("pul", pul).commit();

                // The tag and its icon are reset after each save, while the chosen date and time
                // stay as they are for further records.
                tags="";
                VectorDrawableCompat mDrawable = VectorDrawableCompat.create(
                        context.getResources(), R.drawable.ic_label_outline_black_24dp, null);
                note.setCompoundDrawablesWithIntrinsicBounds(mDrawable, null, null, null);


                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50);
                Toast.makeText(context, context.getString(R.string.added), Toast.LENGTH_SHORT).show();


                // ask for a rating on some of the saved records
                final SharedPreferences prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
                int runCount = prefs.getInt("runcount", 0);
                boolean doNotShow = prefs.getBoolean("blacklist", false);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("runcount", ++runCount).commit();

                // runcount grows by one per saved record in the package-named preferences. The
                // prompt appears at counts 2, 4 and 8, then at every multiple of 16 (16, 32,
                // 48...). It stays off while the blacklist flag is true.
                if(!doNotShow && (runCount == 2 || runCount == 4 || runCount == 8 || (runCount % 16) == 0))
                {
                    new rateAlertDialog(getContext());
                }
            }
        });


        date = v.findViewById(R.id.EditText01);
        dateName= context.getString(R.string.today);
        date.setText(dateName);
        VectorDrawableCompat dateDrawable = VectorDrawableCompat.create(
                context.getResources(), R.drawable.ic_today_black_24dp, null);
        date.setCompoundDrawablesWithIntrinsicBounds(dateDrawable, null, null, null);

        // The same snapshot also seeds the default hour and minute below.
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DatePickerDialog dialog =new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                        // The calendar keeps the current time of day and only changes the date, so
                        // picking today gives a time equal to now and still passes the test.
                        Calendar mCalendar = Calendar.getInstance();
                        long nowTimestamp = mCalendar.getTimeInMillis();
                        mCalendar.set(Calendar.YEAR, year);
                        mCalendar.set(Calendar.MONTH, month);
                        mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        long mSelectedTime = mCalendar.getTimeInMillis();


                        // A future date is ignored silently: the fields and label keep their
                        // previous values.
                        if(mSelectedTime <= nowTimestamp){

                            mYear=year;
                            mMonth=month;
                            mDay=dayOfMonth;

                            // Arranges month and day in the order the device locale prefers,
                            // replacing the "today" label with the actual date.
                            String myFormat = DateFormat.getBestDateTimePattern(Locale.getDefault(),"MM/dd");
                            SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
                            dateName = sdf.format(new Date(mSelectedTime));
                            date.setText(dateName);
                        }
                    }
                }, mYear, mMonth, mDay);
                dialog.show();
            }
        });

        time = v.findViewById(R.id.EditText02);
        VectorDrawableCompat clockDrawable = VectorDrawableCompat.create(
                context.getResources(), R.drawable.ic_access_time_black_24dp, null);
        time.setCompoundDrawablesWithIntrinsicBounds(clockDrawable, null, null, null);

        mHour=Math.max(calendar.get(Calendar.HOUR_OF_DAY), 0);
        mMin=Math.max(calendar.get(Calendar.MINUTE), 0);
        time.setText(Utility.getStringFromInt(context, mHour, mMin));

        time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // The final false asks for a 12-hour clock rather than 24-hour.
                    TimePickerDialog dialog = new  TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hour, int minute) {

                            // The new time is applied only while the picker view is shown.
                            if (timePicker.isShown()) {

                                mHour=hour;
                                mMin=minute;
                                time.setText(Utility.getStringFromInt(context, hour, minute));
                            }
                        }
                    }, mHour, mMin, false);
                    dialog.show();

                } catch (Exception ex) {
                }
            }
        });

        note = v.findViewById(R.id.EditText03);
        VectorDrawableCompat tagDrawable = VectorDrawableCompat.create(
                context.getResources(), R.drawable.ic_label_outline_black_24dp, null);
        note.setCompoundDrawablesWithIntrinsicBounds(tagDrawable, null, null, null);

        itemListener=new noteAlertDialog.NoticeDialogListener() {
            @Override
            public void onDialogPositiveClick(String item) {

                // A positive click replaces the tag. A non-empty tag switches to the filled label
                // icon and echoes the text; an empty one restores the outline icon.
                tags=item;
                if(tags.length()>0) {
                    VectorDrawableCompat tagDrawable = VectorDrawableCompat.create(
                            context.getResources(), R.drawable.ic_label_black_24dp, null);
                    note.setCompoundDrawablesWithIntrinsicBounds(tagDrawable, null, null, null);
                    Toast.makeText(context, tags, Toast.LENGTH_SHORT).show();
                }
                else{
                    VectorDrawableCompat tagDrawable = VectorDrawableCompat.create(
                            context.getResources(), R.drawable.ic_label_outline_black_24dp, null);
                    note.setCompoundDrawablesWithIntrinsicBounds(tagDrawable, null, null, null);
                }
            }
        };

        note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap creates a new note dialog and passes it itemListener, which receives
                // the chosen tag.
                new noteAlertDialog(getContext(), itemListener);
            }
        });

        // Called last because it writes to the date, time and picker views found above.
        resetUI(0);
        return v;
    }

    /**
     * Puts the date label back to "today" and the stored date and time back to now. It then
     * replays the entry animations toward the current sys, dia, pul and match. The int argument is
     * not read.
     */
    public void resetUI(int type){

        dateName= getString(R.string.today);
        date.setText(dateName);

        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mHour=Math.max(calendar.get(Calendar.HOUR_OF_DAY), 0);
        mMin=Math.max(calendar.get(Calendar.MINUTE), 0);
        time.setText(Utility.getStringFromInt(getContext(), mHour, mMin));

        // Seek bar sweeps from 0 to the reading's coordinate over 800 ms, using whichever match
        // updateTable last stored.
        anim = ValueAnimator.ofInt(0, Utility.BPCoordinate(sys, dia, match));
        anim.setDuration(800);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                if(seekbar!=null) {
                    seekbar.setProgress(value);
                }
            }
        });

        // Each picker rolls up over the last 20 units, floored at 0: for sys 120 it runs 100 to
        // 120.
        anim2 = ValueAnimator.ofInt(Math.max(sys-20, 0), sys);
        anim2.setDuration(800);
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                if(np1!=null) {
                    np1.setValue(value);
                }
            }
        });

        anim3 = ValueAnimator.ofInt(Math.max(dia-20, 0), dia);
        anim3.setDuration(800);
        anim3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                if(np2!=null) {
                    np2.setValue(value);
                }
            }
        });

        anim4 = ValueAnimator.ofInt(Math.max(pul-20, 0), pul);
        anim4.setDuration(800);
        anim4.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                if(np3!=null) {
                    np3.setValue(value);
                }
            }
        });

        // The four animators start together and run in parallel for the same 800 ms.
        anim.start();

        anim2.start();
        anim3.start();
        anim4.start();

    }

    /**
     * Recomputes the zone from sys and dia, restyles every table row and moves the seek bar to the
     * new coordinate.
     */
    private void updateTable(){

        match=Utility.BPRangeMatch(sys, dia);

            for (int i = 0; i < diaTexts.length; i++) {
                // Skips slots the table-building loop has not filled; zoneTexts and sysTexts are
                // filled in the same steps, so they are set whenever diaTexts is.
                if (diaTexts[i] != null) {
                    diaTexts[i].setText(diaRanges[i]);
                    // The matching row is marked by a bold italic, grey-text zone name; every
                    // other row gets a normal typeface and light grey text.
                    if (i == match) {
                        diaTexts[i].setTextColor(getResources().getColor(R.color.colorLightGrey));
                        zoneTexts[i].setTypeface(null, Typeface.BOLD_ITALIC);
                        zoneTexts[i].setTextColor(getResources().getColor(R.color.colorGreyText));
                        sysTexts[i].setTextColor(getResources().getColor(R.color.colorLightGrey));
                    } else {
                        diaTexts[i].setTypeface(null, Typeface.NORMAL);
                        diaTexts[i].setTextColor(getResources().getColor(R.color.colorLightGrey));
                        zoneTexts[i].setTypeface(null, Typeface.NORMAL);
                        zoneTexts[i].setTextColor(getResources().getColor(R.color.colorLightGrey));
                        sysTexts[i].setTypeface(null, Typeface.NORMAL);
                        sysTexts[i].setTextColor(getResources().getColor(R.color.colorLightGrey));
                    }
                }
            }


        // Jumps directly to the new position with no animation; the listener then moves the label
        // and heart.
        seekbar.setProgress(Utility.BPCoordinate(sys, dia, match));
    }
}

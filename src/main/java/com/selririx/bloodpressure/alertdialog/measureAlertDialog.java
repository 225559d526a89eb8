/*
 * Shows one stored reading for review and editing: its label, its time, a coloured zone bar and an
 * animated pressure readout. On creation it classifies the systolic and diastolic values into a
 * zone, derives a target progress for the bar, and animates the bar from 0 to that target over 900
 * ms. Each progress change moves the zone label and heart marker over the thumb and scales the
 * readout so it reaches the stored values at the target. Save passes id, index, edited label and
 * readout text to the listener, Delete passes id and index, and Close only dismisses.
 */
package com.selririx.bloodpressure.alertdialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.selririx.bloodpressure.CustomSeekBar;
import com.selririx.bloodpressure.DBTuple;
import com.selririx.bloodpressure.R;
import com.selririx.bloodpressure.Utility;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Locale;

public class measureAlertDialog {
    private EditText comment;
    private EditText reading;
    private AlertDialog dialog;
    /**
     * The progress at which the readout equals the stored reading; progress values are divided by
     * it to scale the displayed numbers.
     */
    private int target;
    /**
     * Zone index from BPRangeMatch, used to pick the zone name shown above the thumb.
     */
    private int match;
    private CustomSeekBar seekbar;
    private TextView lasttime;
    private TextView hr_value;
    private ImageView heartImg;


    public measureAlertDialog(final Context in, final DBTuple data, final NoticeDialogListener l, final int index) {

        LayoutInflater inflater = (LayoutInflater) in.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        final View ll  = inflater.inflate(R.layout.dialog_measure,null,false);
        this.mListener=l;

        comment= ll.findViewById(R.id.edit1);
        comment.setCompoundDrawablesWithIntrinsicBounds(
                VectorDrawableCompat.create(in.getResources(), R.drawable.ic_label_outline_black_24dp, null), null, null, null);


        TextInputLayout commentLayout= ll.findViewById(R.id.text_input_layout);
        // With an existing label the floating hint is cleared so it does not overlap the text, and
        // the outline icon is swapped for the filled one.
        if(!data.getLabel().equalsIgnoreCase("")) {
            commentLayout.setHint("");
            comment.setText(data.getLabel());
            comment.setCompoundDrawablesWithIntrinsicBounds(
                    VectorDrawableCompat.create(in.getResources(), R.drawable.ic_label_black_24dp, null), null, null, null);
        }

        heartImg= ll.findViewById(R.id.imageView2);
        reading= ll.findViewById(R.id.textView1);
        seekbar = ll.findViewById(R.id.seekBar0);

        // Colours are added in reverse zone order, so the first segment uses COLOR_NAME[numZone-1]
        // and the last uses COLOR_NAME[0].
        for(int i=0;i<Utility.numZone;i++) seekbar.add(in.getResources().getColor(Utility.COLOR_NAME[Utility.numZone-i-1]));
        seekbar.invalidate();
        // Five equal shares of 20 each are passed for the segments.
        int [] widths=new int[] {20,20,20,20,20};
        seekbar.adjustRanges(widths);

        lasttime= ll.findViewById(R.id.textViewTime);
        lasttime.setText(Utility.getTimeString(in,data.getTime(),data.getBpm(),false));


        match=Utility.BPRangeMatch(data.getSys(),data.getDia());
        hr_value= ll.findViewById(R.id.hr_value);

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // For example, a bar 500 px wide with 20 px padding on each side has a 460 px
                // track; progress 50 of max 100 puts the thumb at 230 + 20 = 250 px.
                int width = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
                int thumb_pos = width * seekBar.getProgress() / seekBar.getMax()  + (seekBar.getPaddingLeft());
                // The largest x at which the label still fits inside the bar; with a 500 px bar
                // and an 80 px label, that is 420.
                int right=seekBar.getWidth() - hr_value.getWidth();

                // keep the zone label centred over the thumb but inside the bar
                int thumb_left_pos  = Math.min(Math.max(thumb_pos - hr_value.getWidth() / 2, 0), right);

                hr_value.setX(thumb_left_pos);
                heartImg.setX(thumb_pos-heartImg.getWidth()/2);
                // The text comes from match, not from the progress, so the label keeps the stored
                // reading's zone throughout the animation.
                hr_value.setText(Utility.ZONE_NAME[match]);
                // Scales the stored values by progress/target: sys 140 and dia 90 with target 60
                // at progress 30 show 70/45, and they reach 140/90 at the target.
                int s=Math.round((float)(data.getSys()*progress)/target);
                int d=Math.round((float)(data.getDia()*progress)/target);

                reading.setText(s+"/"+d);
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Computed before the animator starts, so every animated progress change divides by the
        // final target.
        target=Utility.BPCoordinate(data.getSys(),data.getDia(),match);

        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, target);
        valueAnimator.setDuration(900);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if(seekbar!=null) {
                    seekbar.setProgress(value);
                }
            }
        });
        valueAnimator.start();

        AlertDialog.Builder builder = new AlertDialog.Builder(in);
        builder.setView(ll);
        builder.setPositiveButton(in.getString(R.string.save), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The dialog is dismissed and its reference cleared before the callback. The
                // callback receives the edited label and the current text of the reading field.
                if (measureAlertDialog.this.dialog != null) measureAlertDialog.this.dialog.dismiss();
                measureAlertDialog.this.dialog=null;
                // The reading passed back is the readout's current text, which holds the stored
                // values once the animation has finished and holds the scaled values if the bar
                // has since been moved.
                if(mListener!=null)mListener.onDialogPositiveClick(data.getId(),index,comment.getText().toString(),reading.getText().toString());

            }
        });
        builder.setNeutralButton(in.getString(R.string.delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                if (measureAlertDialog.this.dialog != null) measureAlertDialog.this.dialog.dismiss();
                measureAlertDialog.this.dialog=null;
                if(mListener!=null) mListener.onDialogNegativeClick(data.getId(),index);

            }
        });
        builder.setNegativeButton(in.getString(R.string.close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (measureAlertDialog.this.dialog != null) measureAlertDialog.this.dialog.dismiss();
                measureAlertDialog.this.dialog=null;
            }
        });
        builder.setCancelable(false);

        dialog=builder.create();
        dialog.show();
        // getButton returns the button only after show(), so this relabelling has to come last; it
        // applies only when the device language is German.
        if(Locale.getDefault().getLanguage().equals("de")) dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setText("OK");
    }

    private NoticeDialogListener mListener;

    public interface NoticeDialogListener {

        public void onDialogPositiveClick(long id, int position,String text,String reading);

        public void onDialogNegativeClick(long id,int position);
    }
}

/*
 * Builds and immediately shows a dialog that displays when the last manual backup was made and
 * offers backup, restore and close actions. The constructor reads the stored "backupTime" from
 * default shared preferences and shows either its formatted time or a no-backup message. The
 * layout's button and the neutral button forward to the two caller-supplied listeners. setDate is
 * for use after a backup finishes: it stores the current time, refreshes the label and plays the
 * animation, so it depends on pref, date and grow having been set by the constructor.
 */
package com.selririx.bloodpressure.alertdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selririx.bloodpressure.R;
import com.selririx.bloodpressure.Utility;

public class backupAlertDialog {
    private AlertDialog dialog;

    TextView date;
    private Animation grow;
    private clickListener backup;
    private clickListener restore;
    SharedPreferences pref;

    public void setDate(Context context) {
        // commit() writes synchronously, so the new time is saved before the label changes; the
        // constructor reads the same key, so the next dialog opened shows this time.
        pref.edit().putLong("backupTime",System.currentTimeMillis()).commit();
        date.setText(Utility.getTimeString2(context,System.currentTimeMillis()));
        date.startAnimation(grow);
    }

    public backupAlertDialog(final Context context, clickListener backup, clickListener restore) {

        this.backup=backup;
        this.restore=restore;

        // Kept in a field so that setDate can replay it on the date label after each backup.
        grow= AnimationUtils.loadAnimation(context,R.anim.shake2);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View ll = inflater.inflate(R.layout.dialog_backup,null,false);
        ((TextView) ll.findViewById(R.id.main_title)).setText(context.getString(R.string.manual_backup).toUpperCase());

        date=ll.findViewById(R.id.sub_content);
        pref= PreferenceManager.getDefaultSharedPreferences(context);
        // 0 is the default when no backup has been recorded, so it doubles as the "never backed
        // up" marker tested on the next line.
        long backupTime = pref.getLong("backupTime",0);
        if(backupTime!=0) date.setText(Utility.getTimeString2(context,backupTime));
        else date.setText(R.string.no_backup);

        ll.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener may be null, in which case the click does nothing; this in-layout
                // button does not close the dialog, unlike the AlertDialog buttons below, which
                // dismiss it by default.
                if(backupAlertDialog.this.backup!=null) backupAlertDialog.this.backup.onClick();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(ll);

        builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Dismisses and clears the field so a repeated click finds null and does nothing.
                if (backupAlertDialog.this.dialog != null) {
                    backupAlertDialog.this.dialog.dismiss();
                    backupAlertDialog.this.dialog=null;
                }
            }
        });
        builder.setNeutralButton(R.string.restore, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if(backupAlertDialog.this.restore!=null) backupAlertDialog.this.restore.onClick();
            }
        });
        // Back presses and outside touches do not close the dialog, so only the buttons end it.
        builder.setCancelable(false);

        dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();

    }

    /**
     * Takes no arguments, so a caller that needs the context or the dialog must capture them
     * itself.
     */
    public interface clickListener {
        public void onClick();
    }




}

/*
 * Builds and shows a three-button rating prompt, leaving shared preferences as its only lasting
 * state. The constructor inflates the layout, sets the upper-cased title, wires the buttons and
 * shows the dialog, all in one step. The positive and neutral buttons both write the flag through
 * stopAsking, and the positive one then starts a view intent. The negative button only dismisses.
 */
package com.selririx.bloodpressure.alertdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selririx.bloodpressure.R;

/**
 * Asks for a rating as soon as it is constructed. Rating now opens the app's store page; rating or
 * asking not to be asked again sets "blacklist", which stops the prompt.
 */
public class rateAlertDialog {
    private AlertDialog dialog;

    public rateAlertDialog(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No parent is passed here, because the dialog supplies the container once setView
        // attaches the view.
        final View view = inflater.inflate(R.layout.dialog_rate, null, false);
        ((TextView) view.findViewById(R.id.main_title)).setText(context.getString(R.string.rate).toUpperCase());

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.setPositiveButton(R.string.rateNow, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The flag is written before the store is opened, so it is kept even if
                // startActivity throws.
                stopAsking(context);
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                } catch (Exception e) {
                }
            }
        });
        builder.setNeutralButton(R.string.askagain, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                stopAsking(context);
            }
        });
        // With a null listener, Later only closes the dialog and leaves "blacklist" unset.
        builder.setNegativeButton(R.string.later, null);
        dialog = builder.create();
        // The window exists once create has run, so the animation style is set between create and
        // show.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
    }

    // the same preferences FragmentInfo reads before asking
    private static void stopAsking(Context context) {
        // commit writes synchronously, so the flag is stored before the click handler returns.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .edit().putBoolean("blacklist", true).commit();
    }
}

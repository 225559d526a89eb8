/*
 * Collects a note from five tag checkboxes and a free-text field and, on save, gives the listener
 * one combined string. Checked tags are named from Utility.TAG_NAME in checkbox order and followed
 * by the comment, with every part joined by " | ". Close dismisses without calling the listener.
 */
package com.selririx.bloodpressure.alertdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selririx.bloodpressure.R;
import com.selririx.bloodpressure.Utility;

public class noteAlertDialog {
    private AlertDialog dialog;

    public interface NoticeDialogListener {

        public void onDialogPositiveClick(String text);


    }
    private NoticeDialogListener mListener;

    public noteAlertDialog(final Context context, final NoticeDialogListener l) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        final View view  = inflater.inflate(R.layout.dialog_note,null,false);
        ((TextView) view.findViewById(R.id.main_title)).setText(context.getString(R.string.note).toUpperCase());

        this.mListener=l;
        // Index i of this array pairs with TAG_NAME[i], and the save loop runs over exactly these
        // five entries.
        final CheckBox [] cb=new CheckBox[5];
        cb[0]= view.findViewById(R.id.checkBox1) ;
        cb[1]= view.findViewById(R.id.checkBox2) ;
        cb[2]= view.findViewById(R.id.checkBox3) ;
        cb[3]= view.findViewById(R.id.checkBox4) ;
        cb[4]= view.findViewById(R.id.checkBox5) ;
        final EditText comment= view.findViewById(R.id.edit1);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);

                builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // join the checked tags and the comment with " | "
                        String txt="";
                        for(int i=0;i<5;i++) {
                            if(cb[i].isChecked()) {
                                // The first part is added without a separator; for example, boxes
                                // 1 and 3 checked with the comment "after run" give "<tag 0> |
                                // <tag 2> | after run".
                                if(txt.length()==0) txt+=context.getString(Utility.TAG_NAME[i]);
                                else txt+=" | "+context.getString(Utility.TAG_NAME[i]);
                            }
                        }
                        String comm=comment.getText().toString();
                        // An empty comment adds nothing, so with no boxes checked and no comment
                        // the listener receives an empty string.
                        if(comm.length()>0) {
                            if(txt.length()==0) txt+=comm;
                            else txt+=" | "+comm;
                        }
                        if (mListener != null) {
                            mListener.onDialogPositiveClick(txt);
                        }
                        // The listener is called before the dismiss, and the field is safe to use
                        // here because it is assigned before show().
                        noteAlertDialog.this.dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        noteAlertDialog.this.dialog.dismiss();
                    }
                });
                dialog = builder.create();
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.show();
            }


}

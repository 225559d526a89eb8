/*
 * Shows the help text as HTML in a WebView inside a non-cancellable dialog. The page is assembled
 * from five title and content string resource pairs. The window is then resized to full width,
 * anchored at the bottom and made 100dp shorter than the screen. Link taps are intercepted: a
 * mailto link starts the feedback email through Utility and closes the dialog, while other URLs
 * load in the same WebView. Closing blanks the WebView and drops the references. Everything runs
 * inside a try whose catch is empty, so an exception at any step ends construction without notice,
 * whether or not the dialog was already shown.
 */
package com.selririx.bloodpressure.alertdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.selririx.bloodpressure.R;
import com.selririx.bloodpressure.Utility;

//Unified format help window

public class helpAlertDialog {


    private AlertDialog dialog;
    /**
     * Set to null when the dialog closes, which is why the close handler tests it before use.
     */
    private WebView wv;
    public helpAlertDialog(final Context in) {

        try {
            wv = new WebView(in);
            wv.setWebChromeClient(new WebChromeClient());
            wv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Returning true stops the system from handling the URL itself, so non-mail
                    // links stay inside this dialog's WebView.
                    if (url.startsWith("mailto:")) {
                        Utility.feedbackEmail(in);
                        wv.clearCache(true);
                        if(wv!=null) {
                            wv.loadUrl("about:blank");
                            wv=null;
                        }
                        // Refers to the field, which is assigned before show(), so it is set by
                        // the time a link can be tapped.
                        dialog.dismiss();
                    } else {

                        view.loadUrl(url);
                    }
                    return true;
                }
            });
            wv.getSettings().setDefaultTextEncodingName("utf-8");
            wv.getSettings().setDefaultFontSize(14);
            // The string resources are inserted into the markup as they are, so any HTML tags they
            // contain are rendered rather than shown as text.
            String file =  "<html>\n" +
                    "<body style='margin:5;padding:5;'>\n" +
                    "<font color=\"#797979\">\n" +


                    "<p><b><big>• "+ in.getString(R.string.t1)+"</big></b><br>"+in.getString(R.string.c11)+
                    "</p>\n" +

                    "\n" +
                    "<p><b><big>• "+in.getString(R.string.t2)+"</big></b><br>" +
                    in.getString(R.string.c21)+
                    "</p>\n" +

                    "\n" +
                    "<p><b><big>• "+in.getString(R.string.t3)+"</big></b><br>" +
                    in.getString(R.string.c31)+
                    "</p>\n" +

                    "\n" +
                    "<p><b><big>• "+in.getString(R.string.t5)+"</big></b><br>" +
                    in.getString(R.string.c51)+
                    "</p>\n" +

                    "\n" +
                    "<p><b><big>• "+in.getString(R.string.t6)+"</big></b><br>" +
                    in.getString(R.string.c61)+
                    "<a href=\"mailto:feedback@mail.example\"> feedback@mail.example</a></p>\n" +

                    "<br></p></font></body></html>";

            // The asset base URL lets relative references in the page resolve to files in the
            // app's assets folder.
            wv.loadDataWithBaseURL("file:///android_asset/",
                    file, "text/html", "UTF-8", null);

            AlertDialog.Builder builder = new AlertDialog.Builder(in);
            builder.setView(wv);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if(wv!=null) {
                        wv.clearCache(true);
                        wv.loadUrl("about:blank");
                        wv=null;
                    }

                    // Dismisses through the DialogInterface passed to the callback, so it works
                    // even if the field has already been cleared.
                    dialog.dismiss();
                    if (helpAlertDialog.this.dialog != null) {
                        helpAlertDialog.this.dialog=null;
                    }

                }
            });
            dialog = builder.create();
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

            LayoutInflater inflater = (LayoutInflater) in.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            final View ll  = inflater.inflate(R.layout.dialog_custom_title,null,false);
            ((TextView) ll.findViewById(R.id.title)).setText(in.getString(R.string.help).toUpperCase());

            dialog.setCustomTitle(ll);

            dialog.show();

            // The size is applied after show(), once the dialog window has been set up, by copying
            // its current attributes and changing only height, width and gravity.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            lp.copyFrom(window.getAttributes());
            DisplayMetrics dm  = in.getResources().getDisplayMetrics();
            int h  = dm.heightPixels;
            int w  = dm.widthPixels;
            // For example, on a screen 2000 px tall where 100dp converts to 300 px, the window is
            // 1700 px tall and sits against the bottom edge.
            lp.height=h-Utility.dpToPx(in,100);
            lp.width=w;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);

        } catch (Exception e){

        }
    }
}

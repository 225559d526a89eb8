/*
 * Attaches click handlers to the settings screen's preferences and carries the backup and restore
 * round trips through activity results. A backup click writes database rows into a text file in
 * the app's files directory and shares it through a FileProvider URI under request code 103. A
 * restore click opens a document picker under request code 105. onActivityResult matches those
 * codes, checks the picked file's first line and passes the whole text to Utility.restore. The
 * fields dialog and mInterstitialAd are shared between the backup click and the result callback,
 * and both are used only after a successful result.
 */
package com.selririx.bloodpressure;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.text.format.DateFormat;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.selririx.bloodpressure.alertdialog.backupAlertDialog;
import com.selririx.bloodpressure.alertdialog.backupAlertDialog.clickListener;
import com.selririx.bloodpressure.alertdialog.helpAlertDialog;
import com.selririx.bloodpressure.alertdialog.rateAlertDialog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FragmentSetting extends PreferenceFragmentCompat {
    /**
     * Set from getActivity() in onCreatePreferences. Every handler and onActivityResult uses it
     * for strings, toasts and file access, so they depend on that method having run first.
     */
    private Context context;
    /**
     * Replaced on each backup-preference click. onActivityResult calls setDate on it after a
     * successful backup and skips that call while it is still null.
     */
    private backupAlertDialog dialog;
    /**
     * Null until a load succeeds, and set back to null when the ad is dismissed, fails to show or
     * fails to load, which is why every show() call is guarded by a null check.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Turned on before the preference XML is inflated, so vector drawable resources that the
        // XML references can load through the compat path.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        addPreferencesFromResource(R.xml.settings);
        context = getActivity();
    }

    @Override
    public void onResume() {
        // Listeners are attached here, and setOnPreferenceClickListener replaces the previous one,
        // so each resume swaps in fresh instances rather than adding more.
        super.onResume();


        // findPreference returns null for a key that is missing from R.xml.settings, and every
        // lookup in this method is used without a check, so each key named here must exist in that
        // XML.
        Preference exportPreference = findPreference("export");
        exportPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(@NonNull Preference preference) {

                Utility.exportToCSV(context);


                // Returning false reports the click as not consumed, so the preference's default
                // click handling still runs afterwards.
                return false;
            }
        });

        Preference backupPreference = findPreference("backup");
        backupPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(@NonNull Preference preference) {

                // Runs only when the dialog invokes it, and its outcome comes back through
                // onActivityResult with code 103.
                clickListener backupListener = new clickListener() {

                    @Override
                    public void onClick() {
                        try {
                            // getBestDateTimePattern reorders month, day and year for the locale.
                            // Any slashes in the formatted result are replaced with dashes, so
                            // output shaped like MM/dd/yyyy becomes MM-dd-yyyy and the result
                            // stays a single file name.
                            String dateFormatPattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "MM-dd-yyyy");
                            SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatPattern, Locale.getDefault());
                            String dt = dateFormat.format(new Date(System.currentTimeMillis())).replace('/', '-');
                            String name = context.getString(R.string.app_name) + "_" + dt + ".txt";
                            // Two backups on the same day share one name: createNewFile returns
                            // false when the file exists, and FileWriter then truncates it, so the
                            // later backup overwrites the earlier one.
                            File fileToSend = new File(context.getFilesDir(), name);
                            fileToSend.createNewFile();
                            BufferedWriter bw = new BufferedWriter(new FileWriter(fileToSend));
                            DBUtil dbUtil = new DBUtil(context);
                            // getTupleRange(2) selects the rows that are written. No separator is
                            // added between tuples here, so any line breaks that restore later
                            // reads must come from toStr.
                            List<DBTuple> tuples = dbUtil.getTupleRange(2);
                            for (int i = 0; i < tuples.size(); i++) {
                                DBTuple cur = tuples.get(i);
                                bw.write(cur.toStr(context));
                            }
                            // The writer is closed before the URI is built so that all buffered
                            // text is in the file when the receiving app reads it.
                            bw.close();
                            // The authority is the package name plus .fileprovider, and it has to
                            // match a provider the app declares, or getUriForFile throws.
                            Uri fileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", fileToSend);
                            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                            emailIntent.setType("text/html");
                            // setPackage limits the chooser to that one app package.
                            emailIntent.setPackage("com.google.android.apps.docs");
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, name);
                            emailIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                            Toast.makeText(context, context.getString(R.string.needWifi), Toast.LENGTH_LONG).show();
                            // Code 103 is the value onActivityResult checks to report backup
                            // success or failure.
                            startActivityForResult(
                                    Intent.createChooser(emailIntent, name),
                                    103);
                        } catch (Exception e) {
                            // Any exception in this block, whether from file writing, the URI
                            // lookup or the launch, ends with this same message.
                            Toast.makeText(context, context.getString(R.string.intallGD), Toast.LENGTH_LONG).show();
                        }
                    }
                };
                clickListener restoreListener = new clickListener() {
                    @Override
                    public void onClick() {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_OPEN_DOCUMENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("*/*");
                        i.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse("content://com.google.android.apps.docs.storage/document/"));
                        String[] mimeTypes = {"text/plain"};
                        i.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                        startActivityForResult(Intent.createChooser(i, "select"), 105);
                    }
                };

                // An interstitial is requested on every backup-preference click, before the user
                // picks backup or restore, so that it may be ready to show after either result.
                AdRequest adRequest = new AdRequest.Builder().build();

                InterstitialAd.load(context, "ca-app-pub-0000000000000000/0000000000", adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                // Stored only on a successful load. The callbacks below clear it
                                // after dismissal or a failed show, so the next click's load
                                // supplies a new one.
                                mInterstitialAd = interstitialAd;
                                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdClicked() {
                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        mInterstitialAd = null;
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when fullscreen content failed to show.
                                        mInterstitialAd = null;
                                    }

                                    @Override
                                    public void onAdImpression() {
                                        // Called when an impression is recorded for an ad.
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when ad is shown.
                                    }
                                });
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                mInterstitialAd = null;
                            }
                        });

                // The dialog receives both listeners, and the one it invokes decides whether
                // request code 103 or 105 comes back.
                dialog = new backupAlertDialog(context, backupListener, restoreListener);

                return false;
            }

        });

        Preference feedbackEmailPreference = findPreference("feedback_email");
        feedbackEmailPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(@NonNull Preference preference) {

                Utility.feedbackEmail(context);

                return false;
            }
        });

        Preference rateApp = findPreference("rate");
        rateApp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(@NonNull Preference preference) {
                // Reads the app's private preferences file named after the package. When no
                // runcount is stored, the default 0 keeps the rate dialog from opening.
                SharedPreferences appPreferences = getContext().getSharedPreferences(getContext().getPackageName(), Activity.MODE_PRIVATE);
                int runCount = appPreferences.getInt("runcount", 0);
                if (runCount > 0) {
                    new rateAlertDialog(context);
                }
                return false;
            }
        });

        Preference help = findPreference("help");
        help.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(@NonNull Preference preference) {
                new helpAlertDialog(context);
                return false;
            }
        });

        // Any exception, such as no app able to handle the view intent, is swallowed, so the click
        // then does nothing visible.
        Preference other_app = findPreference("ourapps");
        other_app.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(@NonNull Preference preference) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The publisher name is URL-encoded, so a space in it becomes + in the query
                    // string.
                    intent.setData(Uri.parse("https://play.google.com/store/search?q=pub:" + URLEncoder.encode("Example Publisher", "UTF-8")));
                    context.startActivity(intent);
                } catch (Exception e) {
                }
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only codes 103 (backup share) and 105 (restore pick) are acted on, and any other code
        // ends after the super call.
        if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK) {

                // Guarded because dialog is set only by a backup-preference click.
                if (dialog != null) dialog.setDate(context);
                Toast.makeText(context, context.getString(R.string.backup_success), Toast.LENGTH_LONG).show();
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(getActivity());
                }
            } else {
                Toast.makeText(context, context.getString(R.string.backup_fail), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == 105) {
            // A null intent, or any result other than RESULT_OK such as backing out of the picker,
            // shows R.string.restore_fail instead of restore_fail2.
            if (resultCode == Activity.RESULT_OK && data != null) {

                    Uri uri = data.getData();
                    try {
                        String text = null;
                        // greater than 0 exactly when the file has at least one line
                        int lineCount = 0;
                        StringBuilder stringBuilder = new StringBuilder();
                        // Reads the whole picked document into memory and adds back the newline
                        // that readLine strips after each line, while keeping the first line
                        // separately for the format check.
                        InputStream inputStream = getActivity().getApplicationContext().getContentResolver().openInputStream(uri);
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                        BufferedReader reader = new BufferedReader(inputStreamReader);
                        String line;
                        while ((line = reader.readLine()) != null) {
                            stringBuilder.append(line);
                            stringBuilder.append('\n');
                            if (lineCount == 0) {
                                text = line;
                            }
                            lineCount++;
                        }
                        reader.close();
                        inputStreamReader.close();
                        // Only the first line is checked, and it must split into at least 5
                        // comma-separated fields: a,b,c,d,e passes and a,b,c,d is rejected. An
                        // empty file also fails this check.
                        if (lineCount > 0 && text != null) {
                            String[] firstFields = text.split(",");
                            if (firstFields.length < 5) {
                                Toast.makeText(context, context.getString(R.string.restore_fail2), Toast.LENGTH_LONG).show();
                                return;
                            }
                        } else {
                            Toast.makeText(context, context.getString(R.string.restore_fail2), Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Utility.restore parses every line before it deletes the stored rows, so a
                        // bad line leaves them all in place and it returns false.
                        if (!Utility.restore(context, stringBuilder.toString())) {
                            Toast.makeText(context, context.getString(R.string.restore_fail2), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The success toast and the ad are shown once the rows are written.
                        Toast.makeText(context, context.getString(R.string.restore_success), Toast.LENGTH_LONG).show();
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(getActivity());
                        }

                    } catch (Exception e) {
                        // Errors opening or reading the URI, and anything thrown while restoring,
                        // get the same message as a bad format.
                        Toast.makeText(context, context.getString(R.string.restore_fail2), Toast.LENGTH_LONG).show();
                    }
            } else {
                Toast.makeText(context, context.getString(R.string.restore_fail), Toast.LENGTH_LONG).show();
            }
        }
    }
}

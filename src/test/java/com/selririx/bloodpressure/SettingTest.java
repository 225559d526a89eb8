/*
 * Robolectric tests that work the settings page (page 3 of a Host, a PreferenceFragmentCompat)
 * through its preference keys. They cover CSV export, text backup, restore through the document
 * picker, the feedback mail, the rating prompt, the help page and the store link. start() seeds
 * two readings before the Host exists, so the pages see them from the first draw. restore() drives
 * the whole picker round trip: backup dialog, Restore button, chooser and returned result. Checks
 * read the readings back through DBUtil and the app's toasts. The second test pins what restore
 * accepts and the case of a backup the chooser did not take.
 */
package com.selririx.bloodpressure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * Same database as the app, through the Robolectric application, so readings written here are
     * what the settings page exports and restores.
     */
    private final DBUtil db = new DBUtil(RuntimeEnvironment.getApplication());
    private Host host;
    /**
     * The shadow of the host activity, used to catch started intents and to feed back activity
     * results.
     */
    private ShadowActivity activity;

    /**
     * The 150/95 reading is later than the 120/80 one, so exports sorted newest first list it
     * first.
     */
    private void start() {
        db.insertTuple(120, 80, 70, 1_700_000_000_000L, 3, "after coffee, tired", "");
        db.insertTuple(150, 95, 90, 1_700_100_000_000L, 1, "", "");
        host = new Host();
        activity = shadowOf(host.activity);
    }

    /**
     * Looks the preference up by key on page 3 and clicks it, then lets the work the click queued
     * run.
     */
    private void click(String key) {
        ((PreferenceFragmentCompat) host.page(3)).findPreference(key).performClick();
        Host.idle(100);
    }

    /**
     * Expects exactly one file with that ending, named after the app followed by an underscore.
     */
    private File file(String ending) {
        File[] files = host.activity.getFilesDir().listFiles((dir, name) -> name.endsWith(ending));
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith(host.activity.getString(R.string.app_name) + "_"));
        return files[0];
    }

    /**
     * Every reading as a line from toStr, in the same sys,dia,pulse,time,category,label format
     * that backup writes, newline included.
     */
    private List<String> readings() {
        return db.getTupleRange(2).stream().map(t -> t.toStr(host.activity)).collect(Collectors.toList());
    }

    /** The backup dialog's Restore, answered by the document picker with resultCode and data. */
    private void restore(int resultCode, Intent data) {
        click("backup");
        // Neutral on the backup dialog is Restore.
        Host.press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
        Intent picker = activity.getNextStartedActivityForResult().intent;
        // The picker comes wrapped in a chooser, and the inner intent must open a document.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Delivers the picker's answer as if the user chose a file or backed out.
        activity.receiveResult(picker, resultCode, data);
        Host.idle(100);
    }

    /**
     * Writes text to a cache file and returns it as a file URI in an intent's data, the shape a
     * picker result takes.
     */
    private Intent written(String text) throws IOException {
        File file = new File(host.activity.getCacheDir(), "picked.txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        return new Intent().setData(Uri.fromFile(file));
    }

    /**
     * Checks that the intent is a chooser and returns the intent it wraps.
     */
    private static Intent shared(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void exportBackupRestoreFeedbackRateHelpAndOtherApps() throws IOException {
        start();

        // Export writes a CSV file and shares it.
        click("export");
        List<String> csv = Files.readAllLines(file(".csv").toPath());
        assertEquals("DATE,TIME,SYS,DIA,PUL,BPZ,TAGS", csv.get(0));
        // One header line plus one row per reading.
        assertEquals(3, csv.size());
        // The newer reading comes first; the column headed BPZ carries a heart-rate zone name, and
        // an empty tag field leaves a trailing comma.
        assertTrue(csv.get(1), csv.get(1).endsWith(",150,95,90," + host.activity.getString(R.string.HRZ_cardio) + ","));
        // A label containing a comma is quoted, so it stays one CSV field.
        assertTrue(csv.get(2), csv.get(2).endsWith(",120,80,70," + host.activity.getString(R.string.HRZ_warmup) + ",\"after coffee, tired\""));
        Uri uri = shared(activity.getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The file is shared through the app's own FileProvider (package name plus
        // ".fileprovider"), not as a file URI.
        assertEquals(host.activity.getPackageName() + ".fileprovider", uri.getAuthority());

        // backup: the readings as text, handed to the chooser; its result is the backup time
        click("backup");
        Dialog backup = ShadowDialog.getLatestDialog();
        TextView time = backup.findViewById(R.id.sub_content);
        // With no backup yet, the dialog's subtitle says so.
        assertEquals(host.activity.getString(R.string.no_backup), time.getText().toString());
        // The dialog's button writes the .txt backup and starts a chooser for a result.
        backup.findViewById(R.id.button).performClick();
        Host.idle(100);
        List<String> before = readings();
        // The backup file's lines, with newlines put back, equal the toStr lines, so backup and
        // restore share one format.
        assertEquals(before, Files.readAllLines(file(".txt").toPath()).stream().map(l -> l + "\n").collect(Collectors.toList()));
        ShadowActivity.IntentForResult chooser = activity.getNextStartedActivityForResult();
        // RESULT_OK from the chooser marks the backup as done.
        activity.receiveResult(chooser.intent, Activity.RESULT_OK, null);
        Host.idle(100);
        assertEquals(host.activity.getString(R.string.backup_success), ShadowToast.getTextOfLatestToast());
        // The subtitle now shows the backup time instead of the no-backup text.
        assertNotEquals(host.activity.getString(R.string.no_backup), time.getText().toString());
        // The time is stored in the default preferences under "backupTime".
        assertNotEquals(0, PreferenceManager.getDefaultSharedPreferences(host.activity).getLong("backupTime", 0));
        // Positive closes the backup dialog.
        Host.press(backup, DialogInterface.BUTTON_POSITIVE);

        // the backup fed back through Restore gives back the same readings
        db.deleteAllTuples();
        // A different reading, so the check can show the restore replaced it.
        db.insertTuple(100, 60, 60, 1_600_000_000_000L, 3, "", "");
        restore(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file(".txt"))));
        assertEquals(host.activity.getString(R.string.restore_success), ShadowToast.getTextOfLatestToast());
        // Restoring the backup returned exactly the readings as they were before, and the 100/60
        // reading is gone.
        assertEquals(before, readings());

        click("feedback_email");
        Intent mail = shared(activity.getNextStartedActivity());
        // The mail goes to the single address in R.string.email.
        assertArrayEquals(new String[]{host.activity.getString(R.string.email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject contains the " (1.0/" text.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT), mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(" (1.0/"));

        // the rating prompt, once a reading has been saved
        host.activity.getSharedPreferences(host.activity.getPackageName(), Context.MODE_PRIVATE).edit().putInt("runcount", 0).commit();
        // With runcount at 0 the rate preference must open nothing, so the latest dialog is
        // recorded first.
        Dialog latest = ShadowDialog.getLatestDialog();
        click("rate");
        // No new dialog appeared.
        assertEquals(latest, ShadowDialog.getLatestDialog());
        // A runcount of 1 stands for one saved reading, which lets the rating prompt open.
        host.activity.getSharedPreferences(host.activity.getPackageName(), Context.MODE_PRIVATE).edit().putInt("runcount", 1).commit();
        click("rate");
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.findViewById(R.id.simple_rating_bar) != null);
        // Positive opens the store page for this package with ACTION_VIEW.
        Host.press(rate, DialogInterface.BUTTON_POSITIVE);
        Intent store = activity.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=" + host.activity.getPackageName()));

        click("help");
        Dialog help = ShadowDialog.getLatestDialog();
        // The help title is shown in upper case.
        assertEquals(host.activity.getString(R.string.help).toUpperCase(), ((TextView) help.findViewById(R.id.title)).getText().toString());
        // The WebView is found by searching the dialog's view tree, since the test has no id for
        // it.
        WebView page = find(help.getWindow().getDecorView(), WebView.class);
        // The help HTML is loaded with a base URL and contains the t1 text.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(host.activity.getString(R.string.t1)));
        // Following a mailto link through the page's client closes the help and starts a mail
        // chooser.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:" + host.activity.getString(R.string.email));
        Host.idle(100);
        assertFalse(help.isShowing());
        // The mail chooser wraps a message/rfc822 intent.
        assertEquals("message/rfc822", shared(activity.getNextStartedActivity()).getType());

        click("ourapps");
        // Our-apps opens a store search by publisher.
        assertTrue(activity.getNextStartedActivity().getDataString().contains("store/search?q=pub:"));
    }

    @Test
    public void restoreChecksTheFirstLineAndTakesFiveAndSixFieldLines() throws IOException {
        start();
        // The two seeded readings, compared after each failed attempt.
        List<String> before = readings();

        // a first line of fewer than 5 fields: nothing changes
        restore(Activity.RESULT_OK, written("DATE,TIME,SYS\n120,80,70,1000,3,x\n"));
        // A first line with only 3 fields fails the whole restore with restore_fail2, even though
        // a valid reading follows it.
        assertEquals(host.activity.getString(R.string.restore_fail2), ShadowToast.getTextOfLatestToast());
        assertEquals(before, readings());

        // no file picked
        restore(Activity.RESULT_CANCELED, null);
        assertEquals(host.activity.getString(R.string.restore_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(before, readings());

        // a later line that is no reading: the restore fails and keeps every reading
        restore(Activity.RESULT_OK, written("120,80,70,1000,3\n130,85,75,later,2,tag\n"));
        assertEquals(host.activity.getString(R.string.restore_fail2), ShadowToast.getTextOfLatestToast());
        assertEquals(before, readings());

        // 5 fields: no label; 6 fields: the label; any other line is skipped
        restore(Activity.RESULT_OK, written("120,80,70,1000,3\n\nnot a reading\n130,85,75,2000,2,tag\n"));
        // A five-field line is stored with an empty label; the six-field line keeps "tag".
        assertEquals(List.of("120,80,70,1000,3,\n", "130,85,75,2000,2,tag\n"), readings());

        // a backup the chooser did not take
        click("backup");
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        Host.idle(100);
        // The chooser answers RESULT_CANCELED.
        activity.receiveResult(activity.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        Host.idle(100);
        assertEquals(host.activity.getString(R.string.backup_fail), ShadowToast.getTextOfLatestToast());
        // The "backupTime" key is absent altogether, not merely zero.
        assertNull(PreferenceManager.getDefaultSharedPreferences(host.activity).getAll().get("backupTime"));
    }

    /**
     * Depth-first search returning the first view of the given type, or null if the tree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}

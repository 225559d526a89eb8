/*
 * Robolectric tests that call the app's helpers directly rather than through its screens. They
 * cover the text backup and restore of readings, the hand-off of that text to the Drive app,
 * heart-rate zone and pixel arithmetic, the camera-frame pulse detector, and a test page that must
 * survive recreation. Readings go in through the shared DBUtil field, and the checks read them
 * back with Utility.exportToStr. That makes the exported line format the contract here: sys, dia,
 * pulse, time and category, then the label, each line ending in a newline.
 */
package com.selririx.bloodpressure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {
    /**
     * Built on the Robolectric application so it reaches the same database that Utility reads; the
     * exact-string checks below assume each test starts with no readings.
     */
    private final DBUtil db = new DBUtil(RuntimeEnvironment.getApplication());

    @Test
    public void textBackupAndRestoreReplaceAllReadings() {
        // The label holds a comma, and the export below writes it raw after the fifth field; the
        // last insertTuple argument does not appear in the export at all.
        db.insertTuple(120, 80, 70, 1000, 3, "after coffee, tired", "");
        db.insertTuple(150, 95, 90, 2000, 1, "", "");
        String backup = Utility.exportToStr(RuntimeEnvironment.getApplication());
        // Each reading becomes sys,dia,pulse,time,category,label plus a newline, so an empty label
        // still leaves a trailing comma.
        assertEquals("120,80,70,1000,3,after coffee, tired\n150,95,90,2000,1,\n", backup);

        // A third reading that the restore must wipe: restore replaces the stored readings rather
        // than adding to them.
        db.insertTuple(100, 60, 60, 3000, 4, "", "");
        // Restore input is the backup, a two-field line that is skipped, and a five-field line
        // that gets an empty label; the backup line whose label contains a comma comes back whole.
        Utility.restore(RuntimeEnvironment.getApplication(), backup + "x,y\n130,85,75,4000,2\n");
        // The 3000 reading is gone and the five-field line gained its trailing comma, which proves
        // restore cleared the old rows before inserting.
        assertEquals(backup + "130,85,75,4000,2,\n", Utility.exportToStr(RuntimeEnvironment.getApplication()));

        // a line that is no reading: the restore fails and keeps them all
        Utility.restore(RuntimeEnvironment.getApplication(), "100,60,60,5000,4\n100,60,60,later,4\n");
        // Even the valid first line (time 5000) is absent, so restore applies nothing unless every
        // reading line parses.
        assertEquals(backup + "130,85,75,4000,2,\n", Utility.exportToStr(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void theDriveBackupHandsTheTextToDriveOrSaysToInstallIt() throws Exception {
        db.insertTuple(120, 80, 70, 1000, 3, "walk", "");
        // The Drive export needs an activity to write its file, start the chooser and show toasts.
        Host host = new Host();
        // With Robolectric's default of not checking activities, the chooser starts and the call
        // reports true.
        assertTrue(Utility.exportToGoogleDrive(host.activity));
        File[] files = host.activity.getFilesDir().listFiles((dir, name) -> name.endsWith(".txt"));
        // The written .txt file holds the same line format as exportToStr; files[0] assumes the
        // export left exactly one .txt file.
        assertEquals("120,80,70,1000,3,walk", Files.readAllLines(files[0].toPath()).get(0));
        Intent chooser = shadowOf(host.activity).getNextStartedActivity();
        // The started intent is a chooser wrapping the real one under EXTRA_INTENT, so the test
        // unwraps it before checking where it goes.
        Intent drive = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.google.android.apps.docs", drive.getPackage());
        assertEquals(files[0].getName(), drive.getStringExtra(Intent.EXTRA_SUBJECT));
        // Even on success the user is told to use Wi-Fi.
        assertEquals(host.activity.getString(R.string.needWifi), ShadowToast.getTextOfLatestToast());

        // with no app to take it
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric refuses an intent that no installed package
        // handles, so the export reports false and tells the user to install Drive instead.
        assertFalse(Utility.exportToGoogleDrive(host.activity));
        assertEquals(host.activity.getString(R.string.intallGD), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void heartRateZonesAndPixelConversions() {
        // For age 40 the bounds 144, 126, 108 and 90 are 80, 70, 60 and 50 percent of 180, listed
        // from the highest zone down.
        assertArrayEquals(new String[]{"> 143", "126~143", "108~125", "90~107", "< 90"}, Utility.heartRateZoneRangeInfo(40));
        int[] zones = new int[8];
        int[] pulses = {144, 143, 126, 125, 108, 90, 89, 40};
        for (int i = 0; i < pulses.length; i++) zones[i] = Utility.heartRateZoneRangeMatch(40, pulses[i]);
        // Each zone's lower bound is inclusive: 144 is zone 0, 143 and 126 are zone 1, 125 is zone
        // 2, and 89 and below fall in zone 4.
        assertArrayEquals(new int[]{0, 1, 1, 2, 2, 3, 4, 4}, zones);
        // Pins the per-zone values Utility returns for age 40 as they are.
        assertArrayEquals(new int[]{89, 18, 18, 18, 57}, Utility.heartRateZoneRangePct(40));

        // The xhdpi qualifier gives a density of 2, which the two conversions below depend on.
        assertEquals(2, RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density, 0);
        // 20 px / 2 = 10 dp.
        assertEquals(10, Utility.pxToDp(RuntimeEnvironment.getApplication(), 20));
        // 10 dp × 2 = 20 px.
        assertEquals(20, Utility.dpToPx(RuntimeEnvironment.getApplication(), 10));
    }

    @Test
    public void theDetectorReportsTheRateOfAPulsingRedLevel() throws InterruptedException {
        // Tiny frames keep each onPreviewFrame call cheap, so many frames fit in the run.
        final int width = 16, height = 12;
        HeartEventListner detector = new HeartEventListner(RuntimeEnvironment.getApplication());
        List<Float> rates = new ArrayList<>();
        List<Float> levels = new ArrayList<>();
        // Height is passed before width.
        detector.setParms(height, width);
        detector.setSampleFreq(25, 25000);
        detector.setOnHeartListener(new HeartEventListner.OnHeartListener() {
            public void onUpBeat(int step, float bpm) {
                rates.add(bpm);
            }

            public void onDownBeat(int step, float bpm) {
            }

            public void onFrame(float level) {
                levels.add(level);
            }
        });

        // a red frame whose brightness follows 75 beats a minute (800 ms), read off the clock
        long start = System.currentTimeMillis();
        // The loop runs on real time for 9 seconds, so the detector sees genuine frame timing, and
        // the test takes at least that long.
        while (System.currentTimeMillis() - start < 9000) {
            // One full sine cycle per 800 ms is 60000 / 800 = 75 cycles a minute, the rate
            // expected below.
            double phase = 2 * Math.PI * (System.currentTimeMillis() - start) / 800.0;
            // The buffer is width × height luma bytes plus half as many chroma bytes: 16 × 12 × 3
            // / 2 = 288.
            byte[] frame = new byte[width * height * 3 / 2];
            // Luma swings between about 101 and 111 around 106, a small pulse on a steady level.
            java.util.Arrays.fill(frame, 0, width * height, (byte) Math.round(106 + 4.5 * Math.sin(phase)));
            // Every chroma byte is set to 200, which is what makes the frame count as red.
            java.util.Arrays.fill(frame, width * height, frame.length, (byte) 200);
            detector.onPreviewFrame(frame, null);
            // About 30 ms per frame gives roughly 30 frames a second to sample the 800 ms cycle.
            Thread.sleep(30);
        }
        // At least five beats must have been reported; the list is printed if the check fails.
        assertTrue(rates.toString(), rates.size() >= 5);
        // Only the latest rate is checked, once the detector has settled, and it must be within 5
        // of 75.
        assertEquals(rates.toString(), 75, rates.get(rates.size() - 1), 5);
        assertFalse(levels.isEmpty());
    }

    @Test
    public void aTestPageShowsItsTextOnItsColourAndKeepsThemWhenRecreated() {
        // A bare AppCompatActivity hosts the page, so nothing else of the app is involved.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, FragmentTest.newInstance("hello", Color.BLUE), "test").commitNow();
        // Recreation destroys the activity and restores the fragment under its tag, so the text
        // and colour must come from state that survives this, not from the original instance.
        controller.recreate();
        Fragment page = controller.get().getSupportFragmentManager().findFragmentByTag("test");
        assertEquals("hello", ((TextView) page.getView().findViewById(R.id.text2)).getText().toString());
        // The colour is read back from the page root's ColorDrawable background.
        assertEquals(Color.BLUE, ((ColorDrawable) page.getView().findViewById(R.id.fragment_content).getBackground()).getColor());
    }
}

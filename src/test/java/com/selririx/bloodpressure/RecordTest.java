/*
 * Robolectric tests that drive the entry page (page 0 of a Host) the way a user would. They scroll
 * the number pickers, fill in the note, date and time dialogs, and press save, then check the
 * saved row, the highlighted category, the bar, the toast, the vibration and the remembered value.
 * A second test counts saves to check when the rating prompt appears and that opting out stops it.
 * JUnit makes a new instance per test method, so each test builds its own Host and page in the
 * fields.
 */
package com.selririx.bloodpressure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.os.Vibrator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;


import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    /**
     * One Host per test instance, so each test starts from a fresh activity.
     */
    private final Host host = new Host();
    /**
     * Page 0 is the entry page, cast to FragmentInfo.
     */
    private final FragmentInfo page = host.page(0);

    /**
     * Reaches the value by real scrolling rather than setValue, so the page's change handling runs
     * as it would for a user; the 2000-step cap stops a picker that never reaches the value from
     * looping forever, and the assert then fails.
     */
    private void pick(int pickerId, int value) {
        NumberPicker picker = page.getView().findViewById(pickerId);
        // a user's scroll: upwards raises the value, and the page is told of each step
        for (int i = 0; i < 2000 && picker.getValue() != value; i++)
            picker.scrollBy(0, picker.getValue() < value ? -5 : 5);
        assertEquals(value, picker.getValue());
    }

    /**
     * Host.idle(100) lets queued work run, so the dialog, toast or save the click triggers exists
     * before the test looks for it.
     */
    private void click(int viewId) {
        page.getView().findViewById(viewId).performClick();
        Host.idle(100);
    }

    @Test
    public void aReadingWithTagsDateAndTimeIsSavedWithItsCategory() {
        pick(R.id.numberPicker1, 150);
        pick(R.id.numberPicker2, 95);
        pick(R.id.numberPicker3, 70);

        // 150/95 is stage 1 (index 1): its row stands out, the bar and its label follow
        TableLayout table = page.getView().findViewById(R.id.tableLayout1);
        // Zone rows start at child 2 of the table, so zone i sits at child 2 + i; column 1 of each
        // row is the label and column 0 the colour block.
        TextView stage1 = (TextView) ((TableRow) table.getChildAt(2 + 1)).getChildAt(1);
        TextView normal = (TextView) ((TableRow) table.getChildAt(2 + 3)).getChildAt(1);
        // Only the current category's label is bold italic; 150/95 falls in index 1.
        assertEquals(Typeface.BOLD_ITALIC, stage1.getTypeface().getStyle());
        // A label with no typeface set counts as style 0, which is NORMAL.
        assertEquals(Typeface.NORMAL, normal.getTypeface() == null ? 0 : normal.getTypeface().getStyle());
        // Checks every one of the numZone rows: the block in row i uses COLOR_NAME[i].
        for (int i = 0; i < Utility.numZone; i++) {
            GradientDrawable block = (GradientDrawable) ((TableRow) table.getChildAt(2 + i)).getChildAt(0).getBackground();
            assertEquals(page.getResources().getColor(Utility.COLOR_NAME[i]), block.getColor().getDefaultColor());
        }
        // The bar's position comes from BPCoordinate for the same sys, dia and category.
        assertEquals(Utility.BPCoordinate(150, 95, 1), ((SeekBar) page.getView().findViewById(R.id.seekBar0)).getProgress());
        // The pulse label shows the cardio zone name for 70, followed by a space.
        assertEquals(page.getString(R.string.HRZ_cardio) + " ", ((TextView) page.getView().findViewById(R.id.hr_value)).getText().toString());

        // The note field opens a dialog of tag checkboxes and a free-text box.
        click(R.id.EditText03);
        Dialog note = ShadowDialog.getLatestDialog();
        ((CheckBox) note.findViewById(R.id.checkBox1)).setChecked(true);
        ((CheckBox) note.findViewById(R.id.checkBox3)).setChecked(true);
        ((EditText) note.findViewById(R.id.edit1)).setText("after coffee");
        // Positive confirms the tags; the saved label joins the checked tags and then the free
        // text with " | ".
        Host.press(note, DialogInterface.BUTTON_POSITIVE);

        // Yesterday is taken from the current clock, so the test's date inputs follow the day it
        // runs.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        click(R.id.EditText01);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        Host.press(date, DialogInterface.BUTTON_POSITIVE);

        // a future date is ignored: the date stays yesterday's
        TextView dateView = page.getView().findViewById(R.id.EditText01);
        // The date shown after picking yesterday, kept to prove the future date changes nothing.
        String shown = dateView.getText().toString();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        click(R.id.EditText01);
        date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        Host.press(date, DialogInterface.BUTTON_POSITIVE);
        // Picking tomorrow leaves the text as it was, so a date after today is refused.
        assertEquals(shown, dateView.getText().toString());

        click(R.id.EditText02);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Only the hour and minute are set; the day picked earlier stays.
        time.updateTime(7, 30);
        Host.press(time, DialogInterface.BUTTON_POSITIVE);

        // The save button.
        click(R.id.button4);

        // Range 2 returns every stored reading, whatever its date.
        List<DBTuple> saved = new DBUtil(host.activity).getTupleRange(2);
        assertEquals(1, saved.size());
        DBTuple reading = saved.get(0);
        assertEquals(150, reading.getSys());
        assertEquals(95, reading.getDia());
        assertEquals(70, reading.getBpm());
        // Category 1 matches the stage-1 row highlighted above.
        assertEquals(1, reading.getBpz());
        // Checkbox 1 gives the irregular tag and checkbox 3 the left-arm tag; they come in that
        // order, before the typed note.
        assertEquals(page.getString(R.string.irregular) + " | " + page.getString(R.string.leftarm) + " | after coffee", reading.getLabel());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(reading.getTime());
        // Only the day of the year is compared against yesterday.
        assertEquals(yesterday.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));

        assertEquals(page.getString(R.string.added), ShadowToast.getTextOfLatestToast());
        // A save vibrates for 50 ms.
        assertEquals(50, shadowOf((Vibrator) host.activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // The last systolic value is kept in the default preferences under "sys".
        assertEquals(150, PreferenceManager.getDefaultSharedPreferences(host.activity).getInt("sys", 0));
    }

    @Test
    public void theRatingPromptComesOnThe2nd4th8thAnd16thSaveUntilTheUserOptsOut() {
        // The dialog that was latest before each save, so a new prompt can be told apart from an
        // old one.
        Dialog before = null;
        for (int save = 1; save <= 16; save++) {
            click(R.id.button4);
            Dialog latest = ShadowDialog.getLatestDialog();
            // It counts as a prompt only if a new dialog appeared and it holds the rating bar.
            boolean prompted = latest != before && latest.findViewById(R.id.simple_rating_bar) != null;
            // Over saves 1 to 16, only the powers of two 2, 4, 8 and 16 prompt.
            assertEquals("save " + save, save == 2 || save == 4 || save == 8 || save == 16, prompted);
            // Negative means "later": it dismisses without opting out, so the prompts keep coming.
            if (prompted) Host.press(latest, DialogInterface.BUTTON_NEGATIVE);
            before = latest;
        }

        // the 32nd save asks again; "don't ask again" stops it for good
        for (int save = 17; save <= 32; save++) click(R.id.button4);
        // Save 32, the next power of two, brought a new prompt.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotSame(before, prompt);
        // Neutral is "don't ask again" and writes blacklist = true in the preferences named after
        // the package.
        Host.press(prompt, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(host.activity.getSharedPreferences(host.activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("blacklist", false));
        for (int save = 33; save <= 64; save++) click(R.id.button4);
        // Saves 33 to 64 include 64, a power of two, yet no new dialog appeared and the opted-out
        // prompt stays closed.
        assertSame(prompt, ShadowDialog.getLatestDialog());
        assertFalse(prompt.isShowing());
    }
}

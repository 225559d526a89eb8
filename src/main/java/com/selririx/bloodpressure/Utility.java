/*
 * Static helpers for a blood pressure and pulse log. Zone helpers turn a reading or an age and
 * pulse into an index from 0 to 4, where 0 is the highest band. The same index picks entries from
 * the resource arrays and colors below. The export methods each open a new DBUtil, read
 * getTupleRange(2), write the rows to a file in the app's files directory or to a string, and
 * share the file through a FileProvider content URI in a chooser. restore goes the other way,
 * replacing every stored row.
 */
package com.selririx.bloodpressure;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utility {
    /**
     * Each array is indexed by zone or tag position 0 to 4. ZONE_NAME_SHORT follows the index
     * BPRangeMatch returns, so entry 4 belongs to readings at or below 90/60.
     */
    public static final Integer[] COLOR_NAME = {R.color.place_red,R.color.travel_orange,
            R.color.fitness_yellow,R.color.walk_green,R.color.sleep_blue};
    public static final Integer[] ZONE_NAME = {R.string.HRZ_peak,R.string.HRZ_cardio,R.string.HRZ_fatburnzone,R.string.HRZ_warmup,R.string.HRZ_resting};
    public static final Integer[] TAG_NAME = {R.string.irregular,R.string.rightarm,R.string.leftarm,R.string.lying,R.string.sitting};
    public static final Integer[] ZONE_NAME_SHORT = {R.string.BPZ_stage2_short,R.string.BPZ_stage1_short,R.string.BPZ_pre_short,
            R.string.BPZ_normal_short,R.string.BPZ_hypo_short};
    public static final int numZone = 5;
    public static int sensitivity = 180;




    /**
     * Builds display strings for the five pulse zones from a maximum of 220 minus age, with
     * integer bounds matching heartRateZoneRangeMatch. Age 30 gives 190 and "> 151", "133~151",
     * "114~132", "95~113", "< 95".
     */
    public static String[] heartRateZoneRangeInfo(int age){

        String[] result = new String[Utility.numZone];

        int maxHR = 220 - age;

        float pct1 = 0.8f;
        float pct2 = 0.7f;
        float pct3 = 0.6f;
        float pct4 = 0.5f;

        result[0] = "> " + (int)(pct1 * maxHR - 1);
        result[1] = (int)(pct2 * maxHR) + "~" +  (int)(pct1 * maxHR - 1);
        result[2] =  (int)(pct3 * maxHR) + "~" + (int)(pct2 * maxHR - 1);
        result[3] =  (int)(pct4 * maxHR) + "~" + (int)(pct3 * maxHR - 1);
        result[4] = "< " + (int)(pct4 * maxHR);
        return result;
    }

    /**
     * Zones 0 and 1 read ZONE_NAME directly, and the index check comes before the array access.
     * Any value outside 0 to 4 gets an empty string instead of an exception.
     */
    public static String getHRZName(int i, Context context){
        if (i == 4)
            return context.getString(R.string.HRZ_resting);
        else if (i == 3)
            return context.getString(R.string.HRZ_warmup);
        else if (i == 2)
            return context.getString(R.string.HRZ_fatburnzone);
        else if( i == 1)
            return context.getString(Utility.ZONE_NAME[i]);
        else if( i == 0)
            return context.getString(Utility.ZONE_NAME[i]);
        else return "";
    }

    /**
     * Gives the same colors as COLOR_NAME for 0 to 4, and colorAccentLineFill for anything else.
     */
    public static int getHRZColor(int i, Context context) {
        if (i == 4)
            return context.getResources().getColor(R.color.sleep_blue);
        else if (i == 3)
            return context.getResources().getColor(R.color.walk_green);
        else if (i == 2)
            return context.getResources().getColor(R.color.fitness_yellow);
        else if(i == 1)
            return context.getResources().getColor(R.color.travel_orange);
        else if( i == 0)
            return context.getResources().getColor(R.color.place_red);
        else
            return context.getResources().getColor(R.color.colorAccentLineFill);
    }

    public static void feedbackEmail(Context context) {

        String versionName = "";
        // If the package lookup fails, versionName stays empty and the mail is still offered.
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String userName = context.getString(R.string.email);
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{userName});
        // The subject carries the app name, version name, SDK level and device product name.
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback on " + context.getString(R.string.app_name) + " (" + versionName+ "/" + Build.VERSION.SDK_INT + "_" + Build.PRODUCT +")");
        // The message/rfc822 type limits the chooser to apps that handle mail.
        emailIntent.setType("message/rfc822");

        context.startActivity(Intent.createChooser(emailIntent,
                "Choose an Email client :"));
    }

    public static void exportToCSV(Context context){
        try {
            // The localized pattern can contain '/', which would act as a path separator in the
            // file name. It is therefore swapped for '-'.
            String pattern = DateFormat
                    .getBestDateTimePattern(Locale.getDefault(), "MM-dd-yyyy");
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
            String dateString = sdf.format(new Date(System.currentTimeMillis()));
            dateString = dateString.replace('/','-');
            String fileName = context.getString(R.string.app_name)+ "_" + dateString + ".csv";
            File file = new File(context.getFilesDir(), fileName);
            // createNewFile returns false when the file exists. FileWriter then truncates it, so a
            // second export on the same day overwrites the first.
            file.createNewFile();
            BufferedWriter bw = new BufferedWriter(new FileWriter(file));
            bw.write("DATE,TIME,SYS,DIA,PUL,BPZ,TAGS" + "\n");

            DBUtil dbUtil = new DBUtil(context);
            List<DBTuple> tupleList = dbUtil.getTupleRange(2);
            // Rows are written last to first, so the CSV lists them in the reverse of the order
            // getTupleRange returns.
            for(int i=tupleList.size()-1;i>=0;i--){
                DBTuple cur = tupleList.get(i);
                String curTp = cur.toCSV(context);
                bw.write(curTp);
            }
            bw.close();

            // The authority is the package name plus ".fileprovider". getUriForFile throws
            // IllegalArgumentException unless a provider with that authority covers the files
            // directory.
            Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/html");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " - " + context.getString(R.string.email2));
            emailIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.email2)));

        }catch (Exception e){
            System.out.println(e.getMessage());
        }
    }

    public static boolean exportToGoogleDrive(Context context){
        try {
            String pattern = DateFormat
                    .getBestDateTimePattern(Locale.getDefault(), "MM-dd-yyyy");
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
            String dateString = sdf.format(new Date(System.currentTimeMillis()));
            dateString = dateString.replace('/','-');
            String fileName = context.getString(R.string.app_name)+ "_" + dateString + ".txt";
            File file = new File(context.getFilesDir(), fileName);
            file.createNewFile();

            BufferedWriter bw = new BufferedWriter(new FileWriter(file));
            DBUtil dbUtil = new DBUtil(context);
            List<DBTuple> tupleList = dbUtil.getTupleRange(2);
            // Unlike the CSV export, this keeps the stored order and writes toStr lines with no
            // header.
            for(int i=0;i<tupleList.size();i++){
                DBTuple cur = tupleList.get(i);
                String curTp = cur.toStr(context);
                bw.write(curTp);
            }
            bw.close();

            Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/html");
            // setPackage restricts the share to the Google Drive app.
            intent.setPackage("com.google.android.apps.docs");
            intent.putExtra(Intent.EXTRA_SUBJECT, fileName);
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            Toast.makeText(context ,context.getString(R.string.needWifi), Toast.LENGTH_LONG).show();
            context.startActivity(Intent.createChooser(intent, fileName));

        } catch (Exception e) {
            Toast.makeText(context ,context.getString(R.string.intallGD), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Builds in memory the same text the Drive export writes to its file. An empty table gives "".
     */
    public static String exportToStr(Context context){
        DBUtil dbUtil = new DBUtil(context);
        List<DBTuple> tupleList = dbUtil.getTupleRange(2);

        StringBuilder sb = new StringBuilder();
        for(int i=0;i<tupleList.size();i++){
            DBTuple cur = tupleList.get(i);
            String curTp = cur.toStr(context);
            sb.append(curTp);
        }
        return sb.toString();
    }

    /**
     * Returns false, with the stored readings left as they were, when a line is no reading.
     */
    public static boolean restore(Context context, String backupCan){
        String[] tupleArray;
        String[] curTp;
        try{
            // split drops trailing empty strings. A blank line inside the text yields one field
            // and is skipped, and a null backupCan throws inside the try and returns false.
            tupleArray = backupCan.split("\n");
            DBUtil dbUtil = new DBUtil(context);
            // Every line is parsed before the existing rows are deleted, so a parse error leaves
            // them all in place.
            List<DBTuple> parsed = new ArrayList<>();
            for(String s:tupleArray){
                // The limit of 6 lets commas in the sixth field survive. Fields are, in order,
                // sys, dia, bpm, time in milliseconds, bpz and label.
                curTp = s.split(",", 6);
                DBTuple tuple = new DBTuple();
                // Lines with 5 or 6 fields are accepted, and the missing trailing strings become
                // "". The label is the last field and keeps its commas. Other lines are skipped.
                if(curTp.length == 5)
                    tuple.setValue(Integer.parseInt(curTp[0]), Integer.parseInt(curTp[1]), Integer.parseInt(curTp[2]), Long.parseLong(curTp[3]), Integer.parseInt(curTp[4]), "");
                else if(curTp.length == 6)
                    tuple.setValue(Integer.parseInt(curTp[0]), Integer.parseInt(curTp[1]), Integer.parseInt(curTp[2]), Long.parseLong(curTp[3]), Integer.parseInt(curTp[4]), curTp[5]);
                else
                    continue;
                parsed.add(tuple);
            }
            // If every line was skipped, this still deletes all rows and the method returns true
            // with an empty table.
            dbUtil.deleteAllTuples();
            for(DBTuple t:parsed)
                dbUtil.insertTuple(t.getSys(), t.getDia(), t.getBpm(), t.getTime(), t.getBpz(), t.getLabel(), "");
        }
        catch (Exception e) {
            System.out.println(e.getMessage());
            return false;
        }
        return true;
    }


    /**
     * A reading from today shows as the today string plus the time, using 24-hour or 12-hour form
     * per the device setting. Other days add the weekday and month/day. getBestDateTimePattern
     * reorders these fields to suit the locale.
     */
    public static String getTimeString2(Context context, long inputDateLong) {
        if (DateUtils.isToday(inputDateLong)) {
            String pattern = DateFormat
                    .getBestDateTimePattern(Locale.getDefault(), DateFormat.is24HourFormat(context) ? "H:mm" : "h:mm a");
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
            return context.getString(R.string.today) + ", " + sdf.format(new Date(inputDateLong));
        }
        String pattern = DateFormat
                .getBestDateTimePattern(Locale.getDefault(), "EEE, MM/dd, " + (DateFormat.is24HourFormat(context) ? "H:mm" : "h:mm a"));
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(new Date(inputDateLong));
    }

    /**
     * Same layout as getTimeString2, with " | <pulse> bpm" appended. On days other than today,
     * sameSys drops the weekday to shorten the line.
     */
    public static String getTimeString(Context context, long inputDateLong, int pulse, boolean sameSys) {
        if (DateUtils.isToday(inputDateLong)) {
            String pattern = DateFormat
                    .getBestDateTimePattern(Locale.getDefault(), DateFormat.is24HourFormat(context) ? "H:mm" : "h:mm a");
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
            return context.getString(R.string.today) + ", " + sdf.format(new Date(inputDateLong)) + " | " + pulse + " bpm";
        } else if (sameSys){
            String pattern = DateFormat
                    .getBestDateTimePattern(Locale.getDefault(), "MM/dd, " + (DateFormat.is24HourFormat(context) ? "H:mm" : "h:mm a"));
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
            return sdf.format(new Date(inputDateLong)) + " | " + pulse + " bpm";
        } else {
            String pattern = DateFormat
                    .getBestDateTimePattern(Locale.getDefault(), "EEE, MM/dd, " + (DateFormat.is24HourFormat(context) ? "H:mm" : "h:mm a"));
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
            return sdf.format(new Date(inputDateLong)) + " | " + pulse + " bpm";
        }
    }

    public static int pxToDp(Context c, int px) {
        // This scales by the logical density. At xhdpi (density 2), 20 px is 10 dp.
        return Math.round(px / c.getResources().getDisplayMetrics().density);
    }

    /**
     * At density 2, 10 dp becomes 20 px, and Math.round handles fractional densities.
     */
    public static int dpToPx(Context c, int dp) {
        return Math.round(dp * c.getResources().getDisplayMetrics().density);
    }

    /**
     * Uses the default locale, since neither format is given one.
     */
    public static String getStringFromInt(Context context, int hour, int minute){
        String pattern = DateFormat.is24HourFormat(context)? "H:mm" : "h:mm a";
        SimpleDateFormat source = new SimpleDateFormat("HH:mm");
        SimpleDateFormat dest = new SimpleDateFormat(pattern);
        // The text is not zero-padded: hour 9, minute 5 gives "9:5". SimpleDateFormat still parses
        // it with "HH:mm", and it prints as "9:05" or "9:05 AM".
        String time = hour + ":" + minute;
        try {
            Date date = source.parse(time);
            return dest.format(date);
        } catch (ParseException pe){
            pe.printStackTrace();
            // Reached only when parsing fails, and returns a fixed "00:00" whatever the 12/24-hour
            // setting.
            return "00:00";
        }
    }

    /**
     * Maps a reading to a vertical position from 0 to 200 in 40-unit bands. level must be 0 to 4,
     * as BPRangeMatch returns, or the range arrays are indexed out of bounds.
     */
    public static int BPCoordinate(int sys, int dia, int level) {
        // Flips the index so that the lowest band (BPRangeMatch 4) starts at 0.
        level = (4 - level);
        float[] sysRange = {60, 90, 120, 140, 160, 200};
        float[] diaRange = {40, 60, 80, 90, 100, 120};

        // Clamping keeps extreme readings inside the outer ranges, so the result never exceeds
        // 200.
        sys = Math.min(Math.max(sys, (int)sysRange[0]), (int)sysRange[5]);
        dia = Math.min(Math.max(dia, (int)diaRange[0]), (int)diaRange[5]);

        // Each fraction says how far the value sits into its band's range. A value below its
        // band's floor gives a negative fraction, which is zeroed on the next lines.
        float pctSys = (sys - sysRange[level]) / (sysRange[level+1] - sysRange[level]);
        float pctDia = (dia - diaRange[level]) / (diaRange[level+1] - diaRange[level]);

        int coordLevel = 40 * level;
        // Example: 130/85 has level 2 and flips to 2. Both fractions are 0.5, so the result is 80
        // + 40 × (0.5 + 0.5) / 2 = 100.
        float coordAdj = 40f * (Math.max(0f, pctSys) + Math.max(0f, pctDia))/2 ;

        return Math.round(coordLevel + coordAdj);
    }


    /**
     * Both values must fit a band for it to match, so the higher of the two decides. Bounds are
     * inclusive: 120/80 gives 3, while 125/70 gives 2.
     */
    public static int BPRangeMatch(int sys, int dia) {
        if ( sys <= 90 && dia <= 60)
            return 4;
        else if (sys <= 120 && dia <=80)
            return 3;
        else if (sys <= 140 && dia <=90)
            return 2;
        else if (sys <= 160 && dia <=100)
            return 1;
        else return 0;
    }



    /**
     * Uses the same integer cut-offs as heartRateZoneRangeInfo. For age 30, pulse 140 is below 152
     * but at least 133, so it falls in zone 1.
     */
    public static int heartRateZoneRangeMatch(int age,int pulse) {
        int curZone;

        int maxHR = 220 - age;

        float pct1 = 0.8f;
        float pct2 = 0.7f;
        float pct3 = 0.6f;
        float pct4 = 0.5f;


            if(pulse > (int)(pct1*maxHR - 1))//peak
                curZone = 0;
            else if(pulse >= (int)(pct2*maxHR))//cardio
                curZone = 1;
            else if(pulse >= (int)(pct3*maxHR))
                curZone = 2; //fatburn
            else if(pulse >= (int)(pct4*maxHR))
                curZone = 3; //warmup
            else
                curZone = 4; //restingzone
        return curZone;

    }


    /**
     * Returns band widths in the opposite order to the zone index: result[0] is the width below 50
     * percent, and result[4] is the peak remainder.
     */
    public static int[] heartRateZoneRangePct(int age){

        int[] result = new int[Utility.numZone];

        int maxHR = 220 - age;

        float pct1 = 0.8f;
        float pct2 = 0.7f;
        float pct3 = 0.6f;
        float pct4 = 0.5f;

        result[0] = (int)(pct4 * maxHR - 1);
        result[1] = (int)(pct3 * maxHR - 1) - (int)(pct4 * maxHR) + 1;
        result[2] = (int)(pct2 * maxHR - 1) - (int)(pct3 * maxHR) + 1;
        // For age 30 this gives 94, 19, 19, 19, and 49 for the remainder.
        result[3] = (int)(pct1 * maxHR - 1) - (int)(pct2 * maxHR) + 1;
        // last segment takes whatever remains of a total of 200
        result[4] = 200 - result[0] - result[1] - result[2] - result[3];
        return result;
    }

    
}

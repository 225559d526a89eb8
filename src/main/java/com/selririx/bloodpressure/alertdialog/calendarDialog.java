/*
 * Shows a month calendar in a dialog, colours the days that have records by zone, and reports a
 * tapped date back to the caller. The calendar calls refreshClicked for a month's events, and that
 * method queries the database for each zone and paints every returned time with that zone's
 * colour. A spinner sets hrz, with its first "all" entry mapping to -1, and then asks the calendar
 * to refresh. Tapping a day passes year, month and day to the listener and closes the dialog.
 */
package com.selririx.bloodpressure.alertdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.selririx.bloodpressure.DBUtil;
import com.selririx.bloodpressure.R;
import com.selririx.bloodpressure.Utility;
import com.selririx.bloodpressure.calendar.Day;
import com.selririx.bloodpressure.calendar.ExtendedCalendarView;

import java.util.ArrayList;
import java.util.List;


public class calendarDialog implements ExtendedCalendarView.OnDayClickListener,ExtendedCalendarView.refreshListener {
    private AlertDialog alertDialog;
    private Context context;
    private DBUtil recordDB;
    private dayListener dayListener;
    private ExtendedCalendarView calendar;
    private Button messageButton;

    /**
     * -1 selects the full calendar layout and any other value the item layout; mode+2 is also
     * passed as the calendar type, so -1 gives type 1 and 0 gives type 2.
     */
    private int mode=-1;
    // -1 shows all zones, otherwise the index of the selected zone
    private int hrz=-1;

    public calendarDialog(final Context in, calendarDialog.dayListener dayListener, int mode) {
        this.context=in;
        this.dayListener=dayListener;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        View convertView;
        if(mode==-1) convertView=inflater.inflate(R.layout.dialog_calendar, null);
        else convertView=inflater.inflate(R.layout.dialog_calendaritem, null);

        this.mode=mode;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        recordDB=new DBUtil(context);
        calendar =  convertView.findViewById(R.id.calendar);
        calendar.setCalendarType(mode+2);
        calendar.setRefreshListener(this);
        calendar.init();
        calendar.setOnDayClickListener(this);
        calendar.setGesture(1);

        messageButton = convertView.findViewById(R.id.message);
        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }

            }
        });


        // The "all" entry comes first, so spinner position p stands for zone p-1: position 0 gives
        // -1 and position 3 gives zone 2.
        List<String> zoneNames=new ArrayList<>();
        zoneNames.add(context.getString(R.string.HRZ_all));
        for(Integer i:Utility.ZONE_NAME_SHORT)  zoneNames.add(context.getString(i));

        final Spinner spinner = convertView.findViewById(R.id.spinner);
        ArrayAdapter dataAdapter = new ArrayAdapter<String>(context,R.layout.spinner_item, zoneNames);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long l) {
                hrz=pos-1;
                calendar.refreshCalendar();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        builder.setView(convertView);
        // The dialog's own setCancelable(false) below is applied after create() and wins, so back
        // presses are ignored and only the message button or a day tap closes it.
        builder.setCancelable(true);
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2;
        alertDialog.show();


    }


    @Override
    public void refreshClicked(int month, int year) {
        // The database is opened and closed around each refresh, so no connection is held between
        // month changes.
        recordDB.open();
        List<Long> times;

        // With one zone selected only its times are painted; otherwise every zone from 0 to
        // numZone-1 is queried in turn, each with its own colour.
        if(hrz!=-1) {
            times=recordDB.getMonth(hrz,month,year);
            // hrz indexes COLOR_NAME directly, so it must be a valid zone index whenever it is not
            // -1.
            int color= context.getResources().getColor( Utility.COLOR_NAME[hrz]);
            for(long i:times) {
                calendar.populateEvent(i,color);
            }

        }
        else {
            for(int j=0;j<Utility.numZone;j++) {
                times = recordDB.getMonth(j, month, year);
                int color = context.getResources().getColor(Utility.COLOR_NAME[j]);
                for (long i : times) {
                    calendar.populateEvent(i, color);
                }
            }

        }

        recordDB.close();
    }

    @Override
    public void onDayClicked(AdapterView<?> parent, View view, int position, long id, Day day){
        // The listener is optional, and the dialog is closed whether or not one is set.
        if(dayListener!=null) this.dayListener.onClick(day.getYear(),day.getMonth(),day.getDay());
        if(alertDialog!=null) {
            alertDialog.dismiss();
            alertDialog=null;
        }
    }

    public interface dayListener {
        void onClick(int year, int month, int day);
    }


    /**
     * Returns null once the dialog has been closed by the message button or a day tap.
     */
    public AlertDialog getDialog() {
        return alertDialog;
    }


}

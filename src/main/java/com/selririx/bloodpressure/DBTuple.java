/*
 * Holds one blood pressure reading: systolic, diastolic, pulse, time in epoch milliseconds, zone
 * index, label and meta text, plus its row id. Besides getters and setters, it formats its time
 * for display and turns itself into a CSV export line or a plain comma list.
 */
package com.selririx.bloodpressure;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DBTuple {
	private long id;
	private int sys, dia, bpm, bpz;
	private long time;
	private String label, meta;
	
	/**
	 * Sets id to -1, outside the positive ids AUTOINCREMENT hands out, until setId assigns a row
	 * id; meta is cleared.
	 */
	public void setValue(int sys, int dia, int bpm, long time, int bpz, String label) {
		this.id = -1;
		this.sys=sys;
		this.dia=dia;
		this.bpm=bpm;
		this.time = time;
		this.bpz = bpz;
		this.label = label;
		this.meta = null;
	}
	public void setId(long id) {
		this.id=id;
	}
	public long getId() {
		return id;
	}
	public void setSys(int sys) {
		this.sys = sys;
	}
	public int getSys() {
		return sys;
	}
    public void setDia(int dia) {
        this.dia = dia;
    }
    public int getDia() {
	    return dia;
    }
	public void setBpm(int bpm) {
		this.bpm = bpm;
	}
	public int getBpm() {
		return bpm;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public long getTime() {
		return time;
	}
	public void setBpz(int bpz) {
		this.bpz = bpz;
	}
	public int getBpz() {
		return bpz;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getLabel() {
		return label;
	}
	public void setMeta(String meta) {
		this.meta = meta;
	}
	public String getMeta() {
		return meta;
	}
	/**
	 * Same-day readings show the today string plus the hour, such as " | 9:05 AM"; older ones add
	 * weekday and month/day. The patterns use the default locale.
	 */
	public String getTimeString(Context context) {
	    if(DateUtils.isToday(this.time)) {
            return context.getString(R.string.today)+new SimpleDateFormat(" | h:mm a").format(new Date(time));
        } else {
	    	String pattern = "EEE, MM/dd | h:mm a";
            return new SimpleDateFormat(pattern).format(new Date(time));
        }
	}

	public void print() {
		System.out.println("id:"+id+", sys:"+sys+", time:"+time+", bpz:"+bpz+", label:"+label+", meta:"+meta);
	}
	
	public String toCSV(Context context) {
        // The locale's best ordering of month, day and year is used, so the column's order follows
        // the device locale.
        String bestDatePattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "MM-dd-yyyy");
        String datePart = new SimpleDateFormat(bestDatePattern, Locale.getDefault()).format(new Date(this.time));
        // commas would break the CSV columns
        datePart = datePart.replace(',','-');
		// Follows the device's 12/24 hour setting; any commas in the result become spaces.
		String timeFormat = ((DateFormat.is24HourFormat(context)) ? "H:mm" : "h:mm a");
		String bestTimePattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), timeFormat);
        String timePart = new SimpleDateFormat(bestTimePattern, Locale.getDefault()).format(new Date(this.time));
        timePart = timePart.replace(',',' ');
        // a label with a comma, quote or line break is quoted, its quotes doubled, so it stays one column
        String csvLabel = label.matches("(?s).*[,\"\r\n].*") ? "\"" + label.replace("\"", "\"\"") + "\"" : label;
        // Columns are date, time, sys, dia, bpm, zone name and label, ending with a newline.
        return datePart + "," + timePart + "," + sys+","+dia+","+bpm+","+Utility.getHRZName(bpz, context)+","+csvLabel+"\n";
	}

	public String toStr(Context context) {
		// Raw fields with the time as epoch milliseconds and the label unquoted, ending with a
		// newline.
		return sys+","+dia+","+bpm+","+time+","+bpz+","+label+"\n";
	}
	

}

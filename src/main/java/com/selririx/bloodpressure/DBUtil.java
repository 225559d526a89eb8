/*
 * Reads and writes readings in DBHelper's single record table: inserts, updates and deletes, plus
 * the queries behind lists, search, calendar and statistics. Most methods open the database, run
 * one statement, copy rows into DBTuple objects with cursorToTuple, close the cursor and close
 * again. Times are stored as epoch milliseconds, so the date filters divide by 1000 and convert to
 * local time before comparing days. getHRZpct, getAvg and downsample work only on lists already
 * loaded.
 */
package com.selririx.bloodpressure;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DBUtil {
	private SQLiteDatabase database;
	private DBHelper dbHelper;

	public DBUtil(Context context) {
		dbHelper = new DBHelper(context);
	}

    /**
     * Size in bytes of the database file; File.length gives 0 when the file does not exist.
     */
    public long getSize(Context context) {
        return context.getDatabasePath(dbHelper.getDatabaseName()).length();
    }
	
	/**
	 * Takes the writable database from DBHelper; most query methods call this themselves first.
	 */
	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}
	
	/**
	 * Reads columns by position, so it depends on select * returning the DATABASE_CREATE order:
	 * _id, sys, dia, bpm, time, bpz, label, meta. A null cursor gives an empty tuple with id 0.
	 */
	private DBTuple cursorToTuple(Cursor cursor) {
		DBTuple tuple = new DBTuple();
		if(cursor != null) {
		  	tuple.setId(cursor.getLong(0));
		  	tuple.setSys(cursor.getInt(1));
			tuple.setDia(cursor.getInt(2));
            tuple.setBpm(cursor.getInt(3));
            tuple.setTime(cursor.getLong(4));
		  	tuple.setBpz(cursor.getInt(5));
		  	tuple.setLabel(cursor.getString(6));
		  	tuple.setMeta(cursor.getString(7));
		}
		return tuple;
	}
	
	public long insertTuple (int sys, int dia, int bpm, long time, int bpz, String label, String meta) {
		open();
		ContentValues insertValues = new ContentValues();
		insertValues.put("sys", sys);
		insertValues.put("dia", dia);
        insertValues.put("bpm", bpm);
		insertValues.put("time", time);
		insertValues.put("bpz", bpz);
		insertValues.put("label", label);
		insertValues.put("meta", meta);
		// Holds the new row id, or -1 when SQLiteDatabase.insert fails.
		long rowid = database.insert(
				DBHelper.TABLE_NAME, null, insertValues);
		close();
		return rowid;
	}

	// hrz percentages
    public int[] getHRZpct(List<DBTuple> list) {
        // Counts records per zone index, then turns each count into a rounded percent of the
        // total: 3 of 8 records in one zone give round(37.5) = 38. Zone indexes from getBpz must
        // be 0 to 4.
        int[] hrzPct = {0, 0, 0, 0, 0};
        int idx;
        int total=0;
        Iterator<DBTuple> it = list.iterator();
        while(it.hasNext()) {
            ++total;
            DBTuple e = it.next();
            hrzPct[e.getBpz()]++;
        }
        for(idx=0; idx<Utility.numZone; idx++) {
            hrzPct[idx] = (int) Math.round(hrzPct[idx]*100./total);
        }
        return hrzPct;
    }

    public int getAvg(List<DBTuple> list) {
        int s=0, count=0;
        Iterator<DBTuple> it = list.iterator();
        while(it.hasNext()) {
            DBTuple e = it.next();
            ++count;
            s += e.getBpm();
        }
        // The tiny addend keeps an empty list from dividing by zero, giving 0; pulses 70 and 80
        // give round(150/2.00001) = 75.
        return Math.round(s/(count+0.00001f));
    }

    public List<DBTuple> getTupleRange(int rangeKindId) {
	    open();
        List<DBTuple> tuples = new ArrayList<>();
        String additionalCriteria;
        // The date compare is strict, so -7 days keeps today and the six days before it, and -30
        // days keeps 30 days. Any other id loads every row. Rows come back oldest first.
        if (rangeKindId == 0) {  // 0:7day 1:1month
            additionalCriteria = " where date(time/1000, 'unixepoch', 'localtime') > DATE('now', 'localtime', '-7 days')";
        } else if (rangeKindId == 1) {
            additionalCriteria = " where date(time/1000, 'unixepoch', 'localtime') > DATE('now', 'localtime', '-30 days')";
        }
        else {
            additionalCriteria = "";
        }
        String selectQuery = "select * from " + DBHelper.TABLE_NAME + additionalCriteria + " order by time";
        Cursor cursor = database.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            tuples.add(cursorToTuple(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return tuples;
    }

    public List<DBTuple> downsample(List<DBTuple> records) {
	    if (records.size()>100) {
	        // Keeps every step-th record and removes the rest in place from the given list; 250
	        // records give step 2 and keep 125, while 100 or fewer are returned untouched.
	        int step = records.size() / 100;
	        int cursor = 0;
	        for (Iterator<DBTuple> it = records.iterator(); it.hasNext(); ) {
	            DBTuple record = it.next();
	            if (cursor++ % step != 0)
	                it.remove();
            }
        }

        return records;
    }

    //0:7day 1:1month
    //0: avg 1:max 2:min
    //0: sys 1:dai 2:bpm
    public List<Integer> getMinAvgMax(int rangeId, int valueKindId, int aggregateKind) {
        open();
        List<Integer> ret = new ArrayList<>();

        String additionalCriteria;
        if (rangeId == 0) {
            additionalCriteria = " where date(time/1000, 'unixepoch', 'localtime') > DATE('now', 'localtime', '-7 days')";
        } else if (rangeId == 1) {
            additionalCriteria = " where date(time/1000, 'unixepoch', 'localtime') > DATE('now', 'localtime', '-30 days')";
        } else {
            additionalCriteria = "";
        }

        String[] aggregates = {"AVG", "MAX", "MIN"};

        String[] columns = {"sys", "dia", "bpm"};
        // The ids index the arrays, so a value outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException. Without GROUP BY the query yields one row, rounded to an
        // int.
        String selectQuery = "select " + aggregates[aggregateKind] + "(" + columns[valueKindId] + ")" +
                " from " + DBHelper.TABLE_NAME + additionalCriteria;
        Cursor cursor = database.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ret.add(Math.round(cursor.getFloat(0)));
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return ret;
    }
	
	public List<DBTuple> getTopNTuples(int bpz) {
		open();
		List<DBTuple> tuples = new ArrayList<DBTuple>();
		String tabledata;
		// A bpz of -1 means every zone; any other value keeps only that zone. Either way, up to 20
		// rows come back newest first.
		if (bpz==-1) {
			tabledata=
					"select * from " + DBHelper.TABLE_NAME +
							" order by time DESC limit 20";
		} else {
			tabledata=
					"select * from " + DBHelper.TABLE_NAME +
							" where bpz=" + bpz +
							" order by time DESC limit 20";
		}
		Cursor cursor = database.rawQuery(tabledata, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			tuples.add(cursorToTuple(cursor));
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		close();
		return tuples;
	}

	/**
	 * Like the one-argument form, but keeps only rows strictly older than tstamp, so passing the
	 * time of the oldest row already loaded yields the next 20.
	 */
	public List<DBTuple> getTopNTuples(int bpz, long tstamp) {
		open();
		List<DBTuple> tuples = new ArrayList<DBTuple>();
		String tabledata;
		if (bpz==-1) {
			tabledata=
					"select * from " + DBHelper.TABLE_NAME +
							" where time < " + tstamp +
							" order by time DESC limit 20";
		} else {
			tabledata=
					"select * from " + DBHelper.TABLE_NAME +
							" where time < " + tstamp +
							" AND bpz=" + bpz +
							" order by time DESC limit 20";
		}
		Cursor cursor = database.rawQuery(tabledata, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			tuples.add(cursorToTuple(cursor));
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		close();
		return tuples;
	}

	public List<DBTuple> searchComment(int bpz, String comment) {
		open();
		List<DBTuple> tuples = new ArrayList<DBTuple>();
		String tabledata;

		// The text matches anywhere in the label; a % or _ in it acts as a LIKE wildcard.
		if (bpz==-1) {
			tabledata=
					"select * from " + DBHelper.TABLE_NAME +
							" where label LIKE ?" +
							" order by time DESC limit 20";
		} else {
			tabledata=
					"select * from " + DBHelper.TABLE_NAME +
							" where label LIKE ?" +
							" AND bpz=" + bpz +
							" order by time DESC limit 20";
		}
		// the search text is bound as an argument, not spliced into the SQL
		Cursor cursor = database.rawQuery(tabledata, new String[]{"%" + comment + "%"});
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			tuples.add(cursorToTuple(cursor));
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		close();
		return tuples;
	}

	public List<DBTuple> searchDay(int year, int mon, int day) {
		open();
		List<DBTuple> tuples = new ArrayList<DBTuple>();
		// mon is zero-based and gets 1 added, so 0 is written as 01; the quoted 'yyyy:mm:dd'
		// string is compared with each row's local date in the same form.
		String dateStr = String.format("'%04d:%02d:%02d'", year, mon+1, day) ;
		String tabledata= "select * from " + DBHelper.TABLE_NAME +
				" where strftime('%Y:%m:%d', datetime(time/1000, 'unixepoch', 'localtime')) = " + dateStr + // yyyy:mm:dd
				" order by time DESC limit 20";
		Cursor cursor = database.rawQuery(tabledata, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			tuples.add(cursorToTuple(cursor));
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		close();
		return tuples;
	}


	/**
	 * Only label, sys, dia and bpz change; time, bpm and meta keep their stored values.
	 */
	public void updateTuple(long rowId, String label, int sys, int dia, int bpz) {
		open();
		ContentValues updateValues = new ContentValues();
		updateValues.put("label", label);
		updateValues.put("sys", sys);
		updateValues.put("dia", dia);
		updateValues.put("bpz", bpz);
		String whereClause = "_id="+rowId;
		database.update(DBHelper.TABLE_NAME, updateValues, whereClause, null);
		close();
	}

	public DBTuple getTuple(long rowId) {
		open();
		String selectQuery = "select * from "+DBHelper.TABLE_NAME+" where "+ " _id="+rowId;
		Cursor tempCursor = database.rawQuery(selectQuery, null);		
		tempCursor.moveToFirst();
		DBTuple tuple = cursorToTuple(tempCursor);
		tempCursor.close();
		close();
		return tuple;
	}
	public void deleteAllTuples() {
		open();
		// Drops and recreates the table and its indexes instead of deleting rows.
		database.execSQL("DROP TABLE if exists " + DBHelper.TABLE_NAME);
		database.execSQL(DBHelper.DATABASE_CREATE);
		database.execSQL(DBHelper.DATABASE_INDEX1);
		database.execSQL(DBHelper.DATABASE_INDEX2);
		close();
	}
	public boolean deleteTuple(long rowId) {
		open();
		boolean retcode;
		// True when at least one row with that id was removed.
		retcode = database.delete(DBHelper.TABLE_NAME, "_id="+rowId, null) > 0;
		close();
		return retcode;
	}
	
	/**
	 * Returns one time value for each local day in the given month that has rows, optionally
	 * limited to one zone; monthIdx is zero-based. It uses the database field without calling open
	 * or close, so the caller must open it first.
	 */
	public List<Long> getMonth(int bpz, int monthIdx, int year) {

		List<Long> entries = new ArrayList<Long>();

		String dateStr = String.format("'%04d:%02d'", year, monthIdx+1);

		String periodClause =
				 " from "   + DBHelper.TABLE_NAME +
					" where strftime('%Y:%m', datetime(time/1000, 'unixepoch', 'localtime')) = " + dateStr; // yyyy:mm
		// GROUP BY acts like a distinct
		String groupClause = " group by date(time/1000, 'unixepoch', 'localtime')";

		String query ;
		if (bpz==-1) {
			query = "SELECT count(*), time" +
					periodClause + groupClause;
		} else {
			query = "SELECT count(*), time" +
					periodClause + " AND bpz=" + bpz + groupClause;
		}
		Cursor cursor = database.rawQuery(query, null);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			long value = cursor.getLong(1);
			entries.add(value);
			cursor.moveToNext();
		}
		
		// make sure to close the cursor
		cursor.close();

		return entries;
	}

}

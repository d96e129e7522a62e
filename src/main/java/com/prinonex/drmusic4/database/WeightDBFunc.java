/*
 * Reads and writes weight-history rows through a DBHelper built per instance. Each query or write
 * opens the database itself, keeps it in the db field while it works, and closes it before
 * returning, so calls do not depend on one another. Start times are converted between
 * LocalDateTime and DATE_PATTERN text on the way in and out. After close() nulls dbHelper, any
 * further call on the instance throws NullPointerException.
 */
package com.prinonex.drmusic4.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class WeightDBFunc {

	private static final String TAG = "WeightDBFunc";
	private static final boolean D = false;
	private DBHelper dbHelper;
	private SQLiteDatabase db;
	public WeightDBFunc(Context context) {
		dbHelper = new DBHelper(context);
	}
	
	/**
	 * Releases any open database and the helper; the instance cannot be used afterwards.
	 */
	public void close(){
		if (db != null) {
			db.close();
			db = null;
		}
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}

	public ArrayList<Weight> selectAllItemWeight1YearBefore() {
		ArrayList<Weight> arrayList = new ArrayList<Weight>();
		db = dbHelper.getReadableDatabase();
		// The comparison is textual against SQLite's date('now','-1 years'), which gives midnight
		// UTC one year before today; rows come back newest first.
		Cursor cursor = db.rawQuery("SELECT * "
				+ " FROM " + DBHelper.WEIGHT_TABLE_NAME 
				+ " WHERE "+DBHelper.WEIGHT_COLUMN_STARTTIME +" > date('now','-1 years') "
				+ " order by " + DBHelper.WEIGHT_COLUMN_STARTTIME
				+ " desc", null);
		while (cursor.moveToNext()) {
			Weight weight = new Weight();
			weight.setDbRowIndex(cursor.getInt(cursor.getColumnIndex(DBHelper.WEIGHT_COLUMN_ID)));
			String startTime = cursor.getString(cursor.getColumnIndex(DBHelper.WEIGHT_COLUMN_STARTTIME));
			// A stored value that does not match DATE_PATTERN makes parse throw, and the whole
			// read fails.
			weight.setStart_time(LocalDateTime.parse(startTime,
					DateTimeFormatter.ofPattern(DBHelper.DATE_PATTERN)));
			weight.setMuscleMass(cursor.getFloat(cursor.getColumnIndex(DBHelper.WEIGHT_COLUMN_MUSCLEMASS)));
			weight.setBodyFat(cursor.getFloat(cursor.getColumnIndex(DBHelper.WEIGHT_COLUMN_BODYFAT)));
			weight.setBmi(cursor.getFloat(cursor.getColumnIndex(DBHelper.WEIGHT_COLUMN_BMI)));
			weight.setWeight(cursor.getFloat(cursor.getColumnIndex(DBHelper.WEIGHT_COLUMN_WEIGHT)));
			arrayList.add(weight);
		}
		cursor.close();
		db.close();
		return arrayList;
	}
	
	// =========== 体重记录添加删除操作 ===========

	public void insertItemWeight(Weight weight) {
	    /** 添加数据 */
		ContentValues values = new ContentValues();
		// getStart_time() must be non-null, or the call to format throws before anything is
		// written.
		values.put(DBHelper.WEIGHT_COLUMN_STARTTIME, weight.getStart_time().format(DateTimeFormatter.ofPattern(DBHelper.DATE_PATTERN)));
		values.put(DBHelper.WEIGHT_COLUMN_BMI, weight.getBmi());
		values.put(DBHelper.WEIGHT_COLUMN_MUSCLEMASS, weight.getMuscleMass());
		values.put(DBHelper.WEIGHT_COLUMN_BODYFAT, weight.getBodyFat());
		values.put(DBHelper.WEIGHT_COLUMN_WEIGHT, weight.getWeight());

		int idRow = 0;
		db = dbHelper.getWritableDatabase();
 		db.beginTransaction();
		try {
			long ret = db.insert(DBHelper.WEIGHT_TABLE_NAME, null, values);
			// insert returns -1 when the row is rejected, so the Weight then gets -1; the int cast
			// also truncates ids beyond Integer.MAX_VALUE.
			idRow = (int) ret;
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			// Sitting in the finally block, this line still runs if insert throws, leaving index 0
			// before the exception propagates.
			weight.setDbRowIndex(idRow);
		}
		db.close();
	}
	
	/****
	 * Delete all weight history items
	 */
	public void deleItemWeight() {
		db = dbHelper.getWritableDatabase();
		try {
			// Any SQL error is swallowed, so a failed delete leaves rows in place without notice.
			db.execSQL("delete from "+DBHelper.WEIGHT_TABLE_NAME);
		} catch (Exception e) {
		}
		db.close();
	}

}

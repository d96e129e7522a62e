/*
 * Stores and loads workout-history rows, using the same open, use and close pattern per call as
 * the weight store. A Workout maps to one row, and each of its three optional Buwi slots becomes a
 * type and power column pair. insert writes 0 and 0 for a null slot, and select rebuilds a Buwi
 * only when the type column is non-zero. A Buwi whose type is 0 is therefore read back as null.
 * close() nulls the helper, so the instance cannot be used after it.
 */
package com.prinonex.drmusic4.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class WorkoutDBFunc {

	private static final String TAG = "WorkoutDBFunc";
	private static final boolean D = false;
	private DBHelper dbHelper;
	private SQLiteDatabase db;

	public WorkoutDBFunc(Context context) {
		dbHelper = new DBHelper(context);
	}
	
	/**
	 * Releases the current database and helper; later calls throw NullPointerException because
	 * dbHelper is null.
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
	
	public ArrayList<Workout> selectAllItemWorkout1YearBefore() {
		ArrayList<Workout> arrayList = new ArrayList<Workout>();
		db = dbHelper.getReadableDatabase();
		// The filter and newest-first order work as in WeightDBFunc and depend on start_time being
		// DATE_PATTERN text.
		Cursor cursor = db.rawQuery("SELECT * "
				+ " FROM " + DBHelper.WORKOUT_TABLE_NAME
				+ " WHERE "+DBHelper.WORKOUT_COLUMN_STARTTIME +" > date('now','-1 years') "
				+ " order by " + DBHelper.WORKOUT_COLUMN_STARTTIME
				+ " desc", null);
		while (cursor.moveToNext()) {
			Workout workout = new Workout();
			workout.setDbRowIndex(cursor.getInt(cursor
					.getColumnIndex(DBHelper.WORKOUT_COLUMN_ID)));
			
			String startTime = cursor
					.getString(cursor
							.getColumnIndex(DBHelper.WORKOUT_COLUMN_STARTTIME));
			// Text that does not match DATE_PATTERN makes parse throw, which aborts the whole
			// list.
			workout.setStart_time(LocalDateTime.parse(startTime,
					DateTimeFormatter.ofPattern(DBHelper.DATE_PATTERN)));
			
			workout.setDuration(cursor.getInt(cursor
					.getColumnIndex(DBHelper.WORKOUT_COLUMN_DURATION)));
			workout.setProgramTotalTime(cursor.getInt(cursor
					.getColumnIndex(DBHelper.WORKOUT_COLUMN_PROGRAMTOTALTIME)));
			// A null stored name comes back as null rather than an empty string.
			workout.setProgramName(cursor.getString(cursor
					.getColumnIndex(DBHelper.WORKOUT_COLUMN_PROGRAMNAME)));
			workout.setWeek(cursor.getInt(cursor
					.getColumnIndex(DBHelper.WORKOUT_COLUMN_WEEK)));
			
			
			// Type 0 marks an empty slot. For example, type 2 with power 5 becomes new Buwi(2, 5),
			// while type 0 with power 5 becomes null and the power is ignored.
			if (cursor.getInt(cursor.getColumnIndex(DBHelper.WORKOUT_COLUMN_BUWIFIRST_TYPE))!=0) {
				workout.setBuwiFirst(new Workout.Buwi(cursor.getInt(cursor
						.getColumnIndex(DBHelper.WORKOUT_COLUMN_BUWIFIRST_TYPE)), cursor.getInt(cursor
								.getColumnIndex(DBHelper.WORKOUT_COLUMN_BUWIFIRST_POWER))));
			}else {
				workout.setBuwiFirst(null);
			}
			
			// Same rule as the first slot, for the second type and power pair.
			if (cursor.getInt(cursor.getColumnIndex(DBHelper.WORKOUT_COLUMN_BUWISECOND_TYPE))!=0) {
				workout.setBuwiSecond(new Workout.Buwi(cursor.getInt(cursor
						.getColumnIndex(DBHelper.WORKOUT_COLUMN_BUWISECOND_TYPE)), cursor.getInt(cursor
								.getColumnIndex(DBHelper.WORKOUT_COLUMN_BUWISECOND_POWER))));
			}else {
				workout.setBuwiSecond(null);
			}
			
			// Same rule again, for the third pair.
			if (cursor.getInt(cursor.getColumnIndex(DBHelper.WORKOUT_COLUMN_BUWITHIRD_TYPE))!=0) {
				workout.setBuwiThird(new Workout.Buwi(cursor.getInt(cursor
						.getColumnIndex(DBHelper.WORKOUT_COLUMN_BUWITHIRD_TYPE)), cursor.getInt(cursor
								.getColumnIndex(DBHelper.WORKOUT_COLUMN_BUWITHIRD_POWER))));
			}else {
				workout.setBuwiThird(null);
			}
			
			arrayList.add(workout);
		}

		cursor.close();
		db.close();
		return arrayList;
	}

	// =========== 训练项添加删除操作 ===========
	/****
	 * Delete all workout history items
	 */
	public void deleteAllWorkoutItem() {
		db = dbHelper.getWritableDatabase();
		try {
			// Errors are swallowed, so a failed delete silently leaves history in place.
			db.execSQL("delete from "+DBHelper.WORKOUT_TABLE_NAME);
		} catch (Exception e) {
		}
		db.close();
	}
	
	public void insertItemWorkout(Workout workout) {
		
		/** 添加数据 */
		ContentValues values = new ContentValues();
		// getStart_time() must be non-null; formatting it here fixes the text form that the
		// one-year filter compares.
		values.put(DBHelper.WORKOUT_COLUMN_STARTTIME, workout.getStart_time().format(DateTimeFormatter.ofPattern(DBHelper.DATE_PATTERN)));
		values.put(DBHelper.WORKOUT_COLUMN_DURATION, workout.getDuration());
		values.put(DBHelper.WORKOUT_COLUMN_PROGRAMTOTALTIME, workout.getProgramTotalTime());
		values.put(DBHelper.WORKOUT_COLUMN_PROGRAMNAME, workout.getProgramName());
		values.put(DBHelper.WORKOUT_COLUMN_WEEK, workout.getWeek());
		// A null slot is written as type 0 and power 0, which the select maps back to null.
		if(workout.getBuwiFirst()!=null){
			values.put(DBHelper.WORKOUT_COLUMN_BUWIFIRST_TYPE, workout.getBuwiFirst().getBuwitype());
			values.put(DBHelper.WORKOUT_COLUMN_BUWIFIRST_POWER, workout.getBuwiFirst().getPower());
		}else {
			values.put(DBHelper.WORKOUT_COLUMN_BUWIFIRST_TYPE, 0);
			values.put(DBHelper.WORKOUT_COLUMN_BUWIFIRST_POWER, 0);
		}
		if(workout.getBuwiSecond()!=null){
			values.put(DBHelper.WORKOUT_COLUMN_BUWISECOND_TYPE, workout.getBuwiSecond().getBuwitype());
			values.put(DBHelper.WORKOUT_COLUMN_BUWISECOND_POWER, workout.getBuwiSecond().getPower());
		}else {
			values.put(DBHelper.WORKOUT_COLUMN_BUWISECOND_TYPE, 0);
			values.put(DBHelper.WORKOUT_COLUMN_BUWISECOND_POWER, 0);
		}
		if(workout.getBuwiThird()!=null){
			values.put(DBHelper.WORKOUT_COLUMN_BUWITHIRD_TYPE, workout.getBuwiThird().getBuwitype());
			values.put(DBHelper.WORKOUT_COLUMN_BUWITHIRD_POWER, workout.getBuwiThird().getPower());
		}else {
			values.put(DBHelper.WORKOUT_COLUMN_BUWITHIRD_TYPE, 0);
			values.put(DBHelper.WORKOUT_COLUMN_BUWITHIRD_POWER, 0);
		}

		int idRow = 0;
		db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			long ret = db.insert(DBHelper.WORKOUT_TABLE_NAME, null, values);
			// insert returns -1 on failure, so the Workout then gets -1; the int cast truncates
			// ids beyond Integer.MAX_VALUE.
			idRow = (int) ret;
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			// Set in the finally block, the index is 0 if insert throws before returning.
			workout.setDbRowIndex(idRow);
		}

		// Each insert closes the database it opened, so the next call reopens it through the
		// helper.
		db.close();
	}

}

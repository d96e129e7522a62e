/*
 * Defines the SQLite database xpad.db with a workout-history table and a weight-history table. The
 * table names, column names and start-time text pattern are public constants, which WeightDBFunc
 * and WorkoutDBFunc use to build their queries. SQLiteOpenHelper calls onCreate the first time the
 * file is opened, and onUpgrade when DATABASE_VERSION rises above the stored version. onUpgrade
 * drops and rebuilds both tables, so any version bump discards all saved history.
 */
package com.prinonex.drmusic4.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper{
	public static final String TAG = "DBHelper";
	public static final String DATABASE_NAME = "xpad.db";
	private Context context;
	/**
	 * Raising this number makes onUpgrade run on existing installs, which deletes every workout
	 * and weight row.
	 */
	private static final int DATABASE_VERSION = 1;
	/** 存储时间的格式 */
	public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
	
	public static final String WORKOUT_TABLE_NAME = "table_workout_history";
	public static final String WORKOUT_COLUMN_ID = "_id";
	public static final String WORKOUT_COLUMN_STARTTIME = "start_time";
	public static final String WORKOUT_COLUMN_DURATION = "duration";
	public static final String WORKOUT_COLUMN_PROGRAMTOTALTIME = "programTotalTime";
	public static final String WORKOUT_COLUMN_PROGRAMNAME = "programName";
	public static final String WORKOUT_COLUMN_WEEK = "week";
	/**
	 * The three type and power pairs hold up to three Workout.Buwi entries; WorkoutDBFunc writes
	 * type 0 for an empty slot.
	 */
	public static final String WORKOUT_COLUMN_BUWIFIRST_TYPE = "buwiFirst_type";
	public static final String WORKOUT_COLUMN_BUWIFIRST_POWER = "buwiFirst_power";
	public static final String WORKOUT_COLUMN_BUWISECOND_TYPE= "buwiSecond_type";
	public static final String WORKOUT_COLUMN_BUWISECOND_POWER = "buwiSecond_power";
	public static final String WORKOUT_COLUMN_BUWITHIRD_TYPE = "buwiThird_type";
	public static final String WORKOUT_COLUMN_BUWITHIRD_POWER = "buwiThird_power";
	
	public static final String WEIGHT_TABLE_NAME = "table_weight_history";
	public static final String WEIGHT_COLUMN_ID = "_id";
	public static final String WEIGHT_COLUMN_STARTTIME = "start_time";
	public static final String WEIGHT_COLUMN_WEIGHT = "weight";
	public static final String WEIGHT_COLUMN_BODYFAT = "bodyFat";
	public static final String WEIGHT_COLUMN_MUSCLEMASS = "muscleMass";
	public static final String WEIGHT_COLUMN_BMI = "bmi";

	
	public DBHelper( Context context) {
		// The null CursorFactory selects the default cursor; the name and version decide whether
		// onCreate or onUpgrade runs on first open.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context  = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		Log.e(TAG, "onCreate !!");
		//workout history
		String CREATE_WORKOUT_TABLE = "CREATE TABLE "+WORKOUT_TABLE_NAME+" ( "
									  //id
									 + WORKOUT_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
									  //start_time datetime
									 + WORKOUT_COLUMN_STARTTIME + " TEXT, "
									  //train real duration
									 + WORKOUT_COLUMN_DURATION + " INTEGER, "
									  // program total time
									 + WORKOUT_COLUMN_PROGRAMTOTALTIME + " INTEGER, "
									  // program name text
									 + WORKOUT_COLUMN_PROGRAMNAME + " TEXT, "
									  // week
									 + WORKOUT_COLUMN_WEEK + " INTEGER, "
									  //buwi first type
									 + WORKOUT_COLUMN_BUWIFIRST_TYPE + " INTEGER, "
									  //buwi first power
									 + WORKOUT_COLUMN_BUWIFIRST_POWER+ " INTEGER, "
									  //buwi second type
									 + WORKOUT_COLUMN_BUWISECOND_TYPE+ " INTEGER, "
									  //buwi second power
									 + WORKOUT_COLUMN_BUWISECOND_POWER + " INTEGER, "
									  //buwi third type
									 + WORKOUT_COLUMN_BUWITHIRD_TYPE + " INTEGER, "
									  //buwi third power
									 + WORKOUT_COLUMN_BUWITHIRD_POWER + " INTEGER );";
		
		// SQLiteOpenHelper runs onCreate inside a transaction, so if either CREATE fails, neither
		// table is kept.
		database.execSQL(CREATE_WORKOUT_TABLE);
		
		//weight history
		String CREATE_WEIGHT_TABLE = "CREATE TABLE "+WEIGHT_TABLE_NAME+"( "
									  //id
									 + WEIGHT_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
									  //start time
									 +WEIGHT_COLUMN_STARTTIME+" TEXT, "
									  //weight
									 +WEIGHT_COLUMN_WEIGHT+" REAL, "
									  // body fat
									 +WEIGHT_COLUMN_BODYFAT+" REAL, "
									  // muscle
									 +WEIGHT_COLUMN_MUSCLEMASS+" REAL, "
									  // bmi
									 +WEIGHT_COLUMN_BMI+" REAL );";
		
		database.execSQL(CREATE_WEIGHT_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "DB oldVersion:"+oldVersion+",newVersion:"+newVersion);
		// IF EXISTS lets the drop succeed even when a table was never created.
		db.execSQL("DROP TABLE IF EXISTS "+WORKOUT_TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS "+WEIGHT_TABLE_NAME);
		// Recreates both tables, empty, with the current schema.
		onCreate(db);

	}
	
}

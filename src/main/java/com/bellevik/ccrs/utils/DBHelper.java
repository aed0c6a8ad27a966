/*
 * Opens the local SQLite database named by Const.DB_NAME at schema version 2. It runs raw SQL
 * strings through three wrappers: execute, insert and query. onCreate builds nothing. The Words
 * and Problems tables come into being only when upgrade(0) runs doUpdate0, which creates both and
 * seeds Words with 48 rows of ward id, name, zone id and zone name. Every wrapper opens the
 * helper's writable database and closes it in a finally block. SQL errors are logged and
 * swallowed, so callers see a zero or null result or nothing at all, never an exception.
 */
package com.bellevik.ccrs.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	public static final String TABLE_Word = "Words";
	
	public static final String TABLE_Problems = "Problems";
	
	private static final String CREATE_Word = "create table " + TABLE_Word
			+ "(wId integer primary key autoincrement,Word_id TEXT,Word_Name TEXT,"
			+ "Zone_Id TEXT,Zone_Name TEXT)";
	
	private static final String CREATE_Problems = "create table " + TABLE_Problems
			+ "(Id integer primary key autoincrement,Prob_id TEXT,Prob_desc TEXT,Prob_desc_guj TEXT,"
			+ "Prob_Catg_Id TEXT,Prob_Catg_Name TEXT,Dept_Id TEXT,Dept_Name TEXT)";
	
	/**
	 * Left empty, so a freshly created database has no tables until upgrade(0) is called.
	 */
	public void onCreate(SQLiteDatabase db) {
		
	}
	/**
	 * Runs when the stored version is below 2. It removes 18 ward rows by their autoincrement wId,
	 * and rows with absent ids simply match nothing.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("delete from Words where wId in (59,46,11,38,9,57,65,14,31,27,10,49,23,25,19,15,45,44)");
	}

	/**
	 * Version 2 here is what triggers onUpgrade on older databases the first time a database is
	 * opened.
	 */
	public DBHelper(Context context) {
		super(context, Const.DB_NAME, null, 2);
		
	}

	/**
	 * Opens the database, runs one statement and closes it again; a failure is logged together
	 * with the SQL text, and control returns normally.
	 */
	public void execute(String statement) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.execSQL(statement);
			Log.print(" execute SQL : ",statement);
		} catch (Exception e) {
			Log.error("DataBaseHelper - ExecuteQuery", e.getMessage());
			Log.print("SQL : ",statement);
		} finally {
			db.close();
		}
	}

	/**
	 * Returns the rowid of the new row, or 0 when the statement throws or returns no rowid.
	 */
	public int insert(String statement) {
		int retVal = 0;
		Cursor cur = null;
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.execSQL(statement);
			// last_insert_rowid() is tied to the connection, so it has to be read here, before the
			// database is closed in finally.
			cur = db.rawQuery("SELECT last_insert_rowid()", null);
			cur.moveToPosition(0);
			retVal = cur.getInt(0);
		} catch (Exception e) {
			Log.error("DataBaseHelper - ExecuteQuery", e.getMessage());
			Log.print("SQL : ",statement);
		} finally {
			if (cur != null) {
				cur.close();
			}
			db.close();
		}
		return retVal;
	}

	/**
	 * Returns a cursor parked before the first row, ready for a moveToNext loop, or null if
	 * rawQuery threw; closing the cursor is left to the caller.
	 */
	public Cursor query(String statement) {
		Cursor cur = null;
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			cur = db.rawQuery(statement, null);
			cur.moveToPosition(-1);
		} catch (Exception e) {
			Log.error("DataBaseHelper - ExecuteQuery", e.getMessage());
			Log.print("SQL : ",statement);
		} finally {
			db.close();
		}
		return cur;
	}
	/**
	 * Doubles each single quote so a value can sit inside a quoted SQL literal, e.g. O'Neil
	 * becomes O''Neil; null is passed through unchanged.
	 */
	public static String getDBStr(String str){
		return (str != null)?str.replaceAll("'", "''"):null;
		}
	/**
	 * Only version 0 does anything; any other number falls through the switch and leaves the
	 * database untouched.
	 */
	public void upgrade(int version) {
		switch (version) {
		case 0:
			doUpdate0();
			break;
		default:

		}
	}

	/**
	 * The order matters because the Words table must exist before its inserts run. If this runs a
	 * second time, the CREATE statements fail and are only logged, while the inserts still run and
	 * add duplicate rows.
	 */
	private void doUpdate0() {
		execute(CREATE_Problems);
		
		execute(CREATE_Word);
		// Ward and zone ids are stored as TEXT, so '51' is a string and lookups have to compare
		// against quoted values.
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('51','Amraiwadi','6','EAST')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('24','Asarva','3','CENTRAL')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('42','Bapu nagar','4','NORTH')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('30','Behrampura','5','SOUTH')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('50','Bhaipura Hatkeshwar','6','EAST')");
		
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('69','Bodakdev','8','NEW WEST')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('53','Chandkheda Motera','7','WEST')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('64','Chandlodiya','8','NEW WEST')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('35','Danilimda','5','SOUTH')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('13','Dariapur','3','CENTRAL')");
		
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('67','Ghatlodiya','8','NEW WEST')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('43','Gomtipur','6','EAST')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('63','Gota','8','NEW WEST')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('26','India Colony','4','NORTH')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('32','Indrapuri','5','SOUTH')");
		
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('37','Isanpur','5','SOUTH')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('16','Jamalpur','3','CENTRAL')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('71','Jodhpur','8','NEW WEST')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('17','Khadia','3','CENTRAL')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('33','Khokhra','5','SOUTH')");
		
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('21','Kuber nagar','4','NORTH')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('36','Lambha','5','SOUTH')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('34','Maninagar','5','SOUTH')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('55','Naranpura','7','WEST')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('20','Naroda','4','NORTH')");
		
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('56','Nava Vadaj','7','WEST')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('60','Navrangpura','7','WEST')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('40','Nikol','6','EAST')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('47','Odhav','6','EAST')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('61','Paldi','7','WEST')");
		
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('52','Ramol Hathijan','6','EAST')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('66','Ranip','7','WEST')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('54','Sabarmati','7','WEST')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('22','Saijpur Bogha','4','NORTH')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('29','Saraspur','4','NORTH')");
		
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('18','Sardar nagar','4','NORTH')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('70','Sarkhej','8','NEW WEST')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('12','Shahpur','3','CENTRAL')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('58','SP Stadium','7','WEST')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('28','Thakkarbapa nagar','4','NORTH')");
		
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('68','Thaltej','8','NEW WEST')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('62','Vasna','7','WEST')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('48','Vastral','6','EAST')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('39','Vatva','5','SOUTH')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('72','Vejalpur','8','NEW WEST')");
		
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('41','Virat nagar','6','EAST')");
		
		// The last two rows carry the highest Word_id values, 73 and 74.
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('73','Shahibaug','3','CENTRAL')");
		execute("insert into Words(Word_id,Word_Name,Zone_Id,Zone_Name)values('74','Maktampura','8','NEW WEST')");
	}
	/**
	 * Hands out the same cached database that execute, insert and query close when they finish, so
	 * a handle held from here can be closed by a later call on this helper.
	 */
	public SQLiteDatabase getConnection(){
		return this.getWritableDatabase();
	}
	
}

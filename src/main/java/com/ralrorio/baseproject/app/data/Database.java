/*
 * Owns the single SQLiteOpenHelper for mindfulness.db. get creates the helper on first use and
 * hands out the writable database. onCreate builds the notes, favourites and checklist tables the
 * first time the file is opened and seeds the checklist. read answers "@database." keys for
 * PropertyManager by splitting a dotted path into table, row id and column.
 */
package com.ralrorio.baseproject.app.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// The app's SQLite database, made on first use with a few goals in sc_checklist
public class Database extends SQLiteOpenHelper {

	/**
	 * Title and notes pairs; on a new database they get ids 1, 2 and 3 in this order.
	 */
	private static final String[][] GOALS = {
			{ "Breathe", "Sit still and follow ten slow breaths, in and out." },
			{ "Walk", "Take a short walk and notice each step." },
			{ "Listen", "Close your eyes for two minutes and name the sounds around you." },
	};

	private static Database database;
	private final Context context;

	private Database ( Context context ) {
		super ( context, "mindfulness.db", null, 1 );
		this.context = context;
	}

	public static SQLiteDatabase get ( Context context ) {
		Context application = context.getApplicationContext();
		// Bound to the application context; if a different application context is passed, a new
		// helper is made.
		if ( database == null || database.context != application ) database = new Database ( application );
		return database.getWritableDatabase();
	}

	@Override
	public void onCreate ( SQLiteDatabase db ) {
		// SQLite fills date when an insert leaves it out, as UTC text in the form YYYY-MM-DD
		// HH:MM:SS.
		db.execSQL ( "CREATE TABLE sc_notes (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT, date TEXT DEFAULT CURRENT_TIMESTAMP)" );
		db.execSQL ( "CREATE TABLE sc_favs (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT)" );
		db.execSQL ( "CREATE TABLE sc_checklist (id INTEGER PRIMARY KEY, title TEXT, notes TEXT)" );
		for ( String[] goal : GOALS ) {
			ContentValues values = new ContentValues();
			values.put ( "title", goal[ 0 ] );
			values.put ( "notes", goal[ 1 ] );
			db.insert ( "sc_checklist", null, values );
		}
	}

	@Override
	public void onUpgrade ( SQLiteDatabase db, int oldVersion, int newVersion ) {
	}

	// "TABLE.ID.COLUMN": that column of the row with that id, or null
	static String read ( Context context, String path ) {
		String table = path.substring ( 0, path.indexOf ( '.' ) );
		String column = path.substring ( path.lastIndexOf ( '.' ) + 1 );
		// The id is whatever lies between the first and last dots: "sc_notes.12.title" gives table
		// sc_notes, id "12" and column title. The path needs at least two dots.
		String id = path.substring ( table.length() + 1, path.length() - column.length() - 1 );
		try ( Cursor cursor = get ( context ).query ( table, new String[] { column }, "id = ?", new String[] { id }, null, null, null ) ) {
			// A missing row gives null rather than an error.
			return cursor.moveToFirst() ? cursor.getString ( 0 ) : null;
		}
	}
}

/*
 * Turns an event definition into actions run one after another: set writes a PropertyManager key,
 * open and back drive the current MainActivity, insert adds a database row, and
 * preventWebNavigation only raises a flag. Values are read through PropertyManager.read when each
 * action runs, so a set earlier in the list is seen by later actions. The first action that throws
 * stops the rest and reports onFailed, and earlier actions are not undone.
 */
package com.ralrorio.baseproject.app;

import android.content.ContentValues;
import android.content.Context;

import com.metta.mindfulness.CustomApplication;
import com.metta.mindfulness.MainActivity;
import com.ralrorio.baseproject.app.data.Database;
import com.ralrorio.baseproject.app.data.PropertyManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Scanner;

/**
 * A list of actions, as defined in assets/cdz/events.json under "element.event":
 * set (key, value), open (screen), back, insert (table, values), preventWebNavigation.
 * Values are read as PropertyManager keys.
 */
public class Event {

	public interface EventListener {
		void onSuccess();

		void onFailed();
	}

	/**
	 * Kept as given; execute decides how to turn it into a list of actions.
	 */
	private final Object definition;
	private final Context context;
	private boolean preventWebNavigation;

	// definition: a JSONArray of actions, its text or the text of one action; null for an event with no definition
	public Event ( Object definition, Object sender, Context context ) {
		this.definition = definition;
		this.context = context;
	}

	public static JSONArray getEvent ( String name, Context context ) {
		// The \A delimiter makes next() return the whole file at once. A read or parse error, or a
		// name with no entry, gives null, which execute runs as an empty event.
		try ( Scanner scanner = new Scanner ( context.getAssets().open ( "cdz/events.json" ), "UTF-8" ).useDelimiter ( "\\A" ) ) {
			return new JSONObject ( scanner.next() ).optJSONArray ( name );
		} catch ( Exception ex ) {
			ex.printStackTrace();
			return null;
		}
	}

	public boolean shouldPreventWebNavigation() {
		return preventWebNavigation;
	}

	public void execute ( EventListener listener ) {
		// Reset on each run, so the flag reflects only the last execution.
		preventWebNavigation = false;
		try {
			// A String starting with "{" is a single action and is wrapped in brackets, so "{...}"
			// becomes "[{...}]". Any other non-null object must be a JSONArray, or the cast fails
			// into onFailed.
			JSONArray actions = definition instanceof String ? new JSONArray ( ( ( String ) definition ).startsWith ( "{" ) ? "[" + definition + "]" : ( String ) definition ) : ( JSONArray ) definition;
			// actions is null when the definition was null, so such an event runs nothing and
			// still succeeds.
			for ( int i = 0; actions != null && i < actions.length(); i++ ) run ( actions.getJSONObject ( i ) );
		} catch ( Exception ex ) {
			ex.printStackTrace();
			if ( listener != null ) listener.onFailed();
			return;
		}
		if ( listener != null ) listener.onSuccess();
	}

	private void run ( JSONObject action ) throws JSONException {
		// Looked up through the application, so actions need MainActivity.onCreate to have run
		// first.
		MainActivity activity = CustomApplication.instance.currentActivity;
		switch ( action.getString ( "action" ) ) {
			case "set":
				// The value is itself a key and is read before it is stored: "@property.noteTitle"
				// copies that property, while "Quiet" is stored as is.
				PropertyManager.set ( action.getString ( "key" ), PropertyManager.read ( action.getString ( "value" ), context ) );
				break;
			case "open":
				activity.show ( action.getString ( "screen" ) );
				break;
			case "back":
				activity.onBackPressed();
				break;
			case "insert":
				JSONObject columns = action.getJSONObject ( "values" );
				ContentValues values = new ContentValues();
				for ( Iterator< String > names = columns.keys(); names.hasNext(); ) {
					String name = names.next();
					Object value = PropertyManager.read ( columns.getString ( name ), context );
					// Every column is stored as text, or as SQL NULL when its key reads as null.
					values.put ( name, value == null ? null : value.toString() );
				}
				// insertOrThrow lets a failed insert reach execute's catch and report onFailed.
				Database.get ( context ).insertOrThrow ( action.getString ( "table" ), null, values );
				break;
			case "preventWebNavigation":
				preventWebNavigation = true;
				break;
			default:
				// An unknown action name fails the whole event, so later actions do not run.
				throw new JSONException ( "Unknown action: " + action );
		}
	}
}

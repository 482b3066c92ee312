package com.ralrorio.baseproject.app.data;

import android.content.Context;

import com.ralrorio.baseproject.gui.fragments.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keys: "@property.NAME" a value held in memory, "@database.TABLE.ID.COLUMN" a column of a row,
 * "@element.PATH" asked of the screen on show; anything else is its own value.
 * A part in parentheses is itself a key, read first: "@database.sc_notes.(@property.note).title".
 */
public class PropertyManager {

	public interface PropertyListener {
		void onPropertyReady ( String tag, Object value );
	}

	private static final Map< String, Object > properties = new HashMap<>();
	private static final Map< String, Map< String, PropertyListener > > listeners = new HashMap<>();

	public static void get ( String key, Context context, PropertyListener listener, String tag ) {
		key = readParentheses ( key, context );
		if ( key.startsWith ( "@property." ) ) {
			listener.onPropertyReady ( tag, properties.get ( key ) );
		} else if ( key.startsWith ( "@element." ) ) {
			BaseFragment.instance.getElementProperty ( key.substring ( 9 ), listener, tag );
		} else if ( key.startsWith ( "@database." ) ) {
			listener.onPropertyReady ( tag, Database.read ( context, key.substring ( 10 ) ) );
		} else {
			listener.onPropertyReady ( tag, key );
		}
	}

	public static void getKey ( String key, Context context, PropertyListener listener, String tag ) {
		listener.onPropertyReady ( tag, readParentheses ( key, context ) );
	}

	// The value of a key, as get answers it
	public static Object read ( String key, Context context ) {
		final Object[] value = new Object[ 1 ];
		get ( key, context, new PropertyListener() {
			@Override
			public void onPropertyReady ( String tag, Object result ) {
				value[ 0 ] = result;
			}
		}, null );
		return value[ 0 ];
	}

	public static void set ( String key, Object value ) {
		if ( key.startsWith ( "@element." ) ) {
			BaseFragment.instance.setElementProperty ( key.substring ( 9 ), value );
			return;
		}
		properties.put ( key, value );
		Map< String, PropertyListener > keyListeners = listeners.get ( key );
		if ( keyListeners == null ) return;
		for ( Map.Entry< String, PropertyListener > entry : new ArrayList<>( keyListeners.entrySet() ) ) {
			entry.getValue().onPropertyReady ( entry.getKey(), value );
		}
	}

	public static void addPropertyListener ( String key, PropertyListener listener, String tag ) {
		if ( !listeners.containsKey ( key ) ) listeners.put ( key, new LinkedHashMap< String, PropertyListener >() );
		listeners.get ( key ).put ( tag, listener );
	}

	public static void removeListener ( String key, String tag ) {
		if ( listeners.containsKey ( key ) ) listeners.get ( key ).remove ( tag );
	}

	// Replaces each innermost "(KEY)" by the value of KEY until none is left
	private static String readParentheses ( String key, Context context ) {
		int close = key.indexOf ( ')' );
		while ( close >= 0 ) {
			int open = key.lastIndexOf ( '(', close );
			key = key.substring ( 0, open ) + read ( key.substring ( open + 1, close ), context ) + key.substring ( close + 1 );
			close = key.indexOf ( ')' );
		}
		return key;
	}
}

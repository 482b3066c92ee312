package com.ralrorio.baseproject.app.content;

import android.view.View;
import android.widget.TextView;

import com.ralrorio.baseproject.app.data.PropertyManager;

import java.util.HashMap;
import java.util.Map;

// Shows the value of a source key in a TextView (the two options are not used here)
public class ContentLoader {

	private static final Map< String, TextView > views = new HashMap<>();

	public static void add ( String key, String source, boolean option1, boolean option2, View view ) {
		final TextView textView = ( TextView ) view;
		views.put ( key, textView );
		PropertyManager.get ( source, view.getContext(), new PropertyManager.PropertyListener() {
			@Override
			public void onPropertyReady ( String tag, Object value ) {
				// an answer that comes after cancel, or for a newer view, is dropped
				if ( views.get ( tag ) == textView ) textView.setText ( value == null ? "" : value.toString() );
			}
		}, key );
	}

	public static void cancel ( String key ) {
		views.remove ( key );
	}
}

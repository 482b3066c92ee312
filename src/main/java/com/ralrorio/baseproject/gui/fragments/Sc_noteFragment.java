/*
 * Shows one note as three text views for its content, date and title. onCreateView inflates the
 * layout and gives each view a string resource. loadFromSource then binds each view through
 * ContentLoader, under a fixed key, to a field of the sc_notes row picked by the note property.
 * onDetach cancels those same three keys and refresh binds them again, so the key strings in both
 * places must match exactly.
 */
package com.ralrorio.baseproject.gui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.ralrorio.baseproject.app.content.ContentLoader;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.ralrorio.baseproject.gui.customviews.CustomTextView;
import com.metta.mindfulness.R;

public class Sc_noteFragment extends BaseFragment {


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_sc_note, container, false);
		CustomTextView noteContent = v.findViewById(R.id.noteContent); 
		noteContent.setResID(R.string.noteContent);
		CustomTextView noteDate = v.findViewById(R.id.noteDate); 
		noteDate.setResID(R.string.noteDate);
		CustomTextView noteTitle = v.findViewById(R.id.noteTitle); 
		noteTitle.setResID(R.string.noteTitle);
		loadFromSource();
		return v; 
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	private void loadFromSource() {
		// The first argument is the key that onDetach later cancels. The path picks the sc_notes
		// row whose identity comes from the note property, then reads one field from it.
		ContentLoader.add ( "noteContent", "@database.sc_notes.(@property.note).content", false, true, v.findViewById(R.id.noteContent));
		ContentLoader.add ( "noteDate", "@database.sc_notes.(@property.note).date", false, true, v.findViewById(R.id.noteDate));
		ContentLoader.add ( "noteTitle", "@database.sc_notes.(@property.note).title", false, true, v.findViewById(R.id.noteTitle));
	}

	@Override
	public void onDetach(){
		super.onDetach();
		ContentLoader.cancel ( "noteContent" );
		ContentLoader.cancel ( "noteDate" );
		ContentLoader.cancel ( "noteTitle" );
	}

	@Override
	public void onClick(View view) {

		switch ( view.getId() ) {
		}
		 
	}
	
	@Override
	public void refresh ( String key ) {
		loadFromSource();
	} 

	@Override
	public boolean onBackPressed() {
		return super.onBackPressed();
	}
	
	@Override
	public boolean getElementProperty ( String elementPath, PropertyManager.PropertyListener callback, String key ) {
		// A null path still answers the callback, with null, so the caller is never left waiting;
		// the false return tells it nothing was resolved.
		if ( elementPath == null ) {
			callback.onPropertyReady(key, null );
			return false;
		}

		// Strips the "@element." prefix before the base class resolves the path, e.g.
		// "@element.noteTitle.text" becomes "noteTitle.text".
		elementPath = elementPath.replace( "@element.", "" );
		return super.getElementProperty ( elementPath, callback, key );
	}
	
	@Override
	public void setElementProperty ( String elementPath, Object value ) {
		String sValue = value == null ? null : value.toString();

		switch ( elementPath ) {
			case "noteGroup.scroll":
				View target = v.findViewById ( R.id.noteGroup );
				if ( target instanceof ScrollView ) {
					// "start" scrolls to the top. "end" aims 1000 pixels past the maximum scroll
					// amount so the view settles at its bottom. Any other value is parsed as a
					// number and truncated, e.g. "240.8" scrolls to 240.
					if ( sValue.equals( "start" ) ) {
						( ( ScrollView ) target ).smoothScrollTo ( 0, 0 );
					} else if ( sValue.equals( "end" ) ) {
						( ( ScrollView ) target ).smoothScrollTo ( 0, ( ( ScrollView ) target ).getMaxScrollAmount() + 1000 );
					} else {
						( ( ScrollView ) target ).smoothScrollTo ( 0, ( int ) Double.parseDouble ( sValue ) );
					}
				}
				break;
		}

		// The break only leaves the switch, so the base class receives every path,
		// noteGroup.scroll included.
		super.setElementProperty ( elementPath, value );
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}

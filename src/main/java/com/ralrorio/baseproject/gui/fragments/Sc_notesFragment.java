/*
 * Lists notes in a RecyclerView backed by NotesListListAdapter and offers a button for adding one.
 * onCreateView builds the list, its layout manager and its adapter before loadFromSource asks the
 * adapter to load. Later calls rely on those objects existing. Paths beginning with "notesList."
 * are routed to the adapter or the layout manager, and the adapter gets the first chance at a back
 * press.
 */
package com.ralrorio.baseproject.gui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrorio.baseproject.app.Event;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.ralrorio.baseproject.gui.adapters.NotesListListAdapter;
import com.metta.mindfulness.CustomApplication;
import com.metta.mindfulness.R;

public class Sc_notesFragment extends BaseFragment {


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_sc_notes, container, false);
		setAsButton ( v.findViewById ( R.id.addNoteButton ) );
		notesListRecyclerView = v.findViewById ( R.id.notesList );
		notesListRecyclerView.setHasFixedSize ( true );
		notesListLayoutManager = new LinearLayoutManager ( getContext() );
		notesListRecyclerView.setLayoutManager ( notesListLayoutManager );
		notesListAdapter = new NotesListListAdapter();
		notesListRecyclerView.setAdapter ( notesListAdapter );
		loadFromSource();
		return v; 
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	private void loadFromSource() {
		loadAdapter();
		
	}

	@Override
	public void onDetach(){
		super.onDetach();
	}

	@Override
	public void onClick(View view) {

		switch ( view.getId() ) {
			case R.id.addNoteButton:
				// Looks up the event stored under "addNoteButton.onclick" and runs it against the
				// current activity, with no listener waiting on the result.
				new Event ( Event.getEvent( "addNoteButton.onclick", view.getContext() ), CustomApplication.instance.currentActivity, view.getContext() ).execute ( null );
				break;
		}
		 
	}
	
	@Override
	public void refresh ( String key ) {
		loadAdapter();
		loadFromSource();
	} 

	@Override
	public boolean onBackPressed() {
		// If the adapter handles the back press, the fragment reports it as consumed; otherwise
		// the base class decides.
		if ( notesListAdapter != null && notesListAdapter.onBackPressed() ) return true;
		return super.onBackPressed();
	}
	
	@Override
	public boolean getElementProperty ( String elementPath, PropertyManager.PropertyListener callback, String key ) {
		if ( elementPath == null ) {
			callback.onPropertyReady(key, null );
			return false;
		}

		if ( elementPath.startsWith ( "notesList." ) ) {
			// Ten is the length of "notesList.", so "notesList.selected" reaches the adapter as
			// "selected". The method then returns true without consulting the base class.
			elementPath = elementPath.substring ( 10 );
			notesListAdapter.getElementProperty ( elementPath, callback, key );
			return true;
		}

		elementPath = elementPath.replace( "@element.", "" );
		return super.getElementProperty ( elementPath, callback, key );
	}
	
	@Override
	public void setElementProperty ( String elementPath, Object value ) {
		String sValue = value == null ? null : value.toString();

		switch ( elementPath ) {
			case "notesList.selected":
				// Stores the selected value on the adapter and rebinds every row so each can
				// reflect the new selection.
				notesListAdapter.selectedItem = sValue;
				notesListAdapter.notifyDataSetChanged();
				break;
			case "notesList.position":
				// "last" jumps to the final item; numbers are kept within the list, anything else goes to the top
				int position = 0;
				// With five items, "last" and "9" both give 4 and "-2" gives 0, while "abc" fails
				// to parse and leaves position at 0.
				if ( sValue.equals( "last" ) ) {
					position = notesListAdapter.getItemCount() - 1;
				} else {
					try {
						position = Integer.parseInt ( sValue );
						if ( position < 0 ) position = 0;
						else if ( position >= notesListAdapter.getItemCount() ) position = notesListAdapter.getItemCount() - 1;
					} catch ( Exception ex ) { }
				}

				notesListLayoutManager.scrollToPosition ( position );
				break;
		}

		// The break exits only the switch, so the base class also sees both notesList paths after
		// they are handled here.
		super.setElementProperty ( elementPath, value );
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Created in onCreateView. onBackPressed checks it for null, but loadAdapter and the property
	 * methods use it directly.
	 */
	private NotesListListAdapter notesListAdapter;
	private RecyclerView.LayoutManager notesListLayoutManager;
	private RecyclerView notesListRecyclerView;

	private void loadAdapter() {
		notesListAdapter.loadFromSource ( null );
	}
}

/*
 * Backs a RecyclerView with the rows of a fixed SQL query, each row held as strings with the id
 * first. loadFromSource reruns the query and rebinds the list. Tapping a row stores its id in
 * selectedItem, which getElementProperty exposes as "selected" so events can read it. Back clears
 * a selection before anything else handles it.
 */
package com.ralrorio.baseproject.gui.adapters;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.metta.mindfulness.CustomApplication;
import com.ralrorio.baseproject.app.Event;
import com.ralrorio.baseproject.app.data.Database;
import com.ralrorio.baseproject.app.data.PropertyManager;

import java.util.ArrayList;
import java.util.List;

// A list of the rows a query gives (id, then the texts shown); a click selects a row by its id and fires "<list>.onclick"
public class DatabaseListAdapter extends RecyclerView.Adapter< DatabaseListAdapter.Row > {

	/**
	 * Columns after the id fill these views in order, so a query can show at most two texts, and
	 * the layout must contain text2 when it shows two.
	 */
	private static final int[] TEXTS = { android.R.id.text1, android.R.id.text2 };

	/**
	 * The id of the chosen row, or null when no row is chosen.
	 */
	public String selectedItem;
	private final String list;
	private final String query;
	private final int layout;
	private final List< String[] > rows = new ArrayList<>();

	DatabaseListAdapter ( String list, String query, int layout ) {
		this.list = list;
		this.query = query;
		this.layout = layout;
	}

	public void loadFromSource ( String source ) {
		// Rows are rebuilt from scratch on each load, so rows deleted from the table also leave
		// the list.
		rows.clear();
		try ( Cursor cursor = Database.get ( CustomApplication.instance ).rawQuery ( query, null ) ) {
			while ( cursor.moveToNext() ) {
				String[] row = new String[ cursor.getColumnCount() ];
				for ( int i = 0; i < row.length; i++ ) row[ i ] = cursor.getString ( i );
				rows.add ( row );
			}
		}
		notifyDataSetChanged();
	}

	public boolean onBackPressed() {
		// With no selection, Back is passed on; otherwise Back only clears the selection.
		if ( selectedItem == null ) return false;
		selectedItem = null;
		notifyDataSetChanged();
		return true;
	}

	public void getElementProperty ( String elementPath, PropertyManager.PropertyListener callback, String key ) {
		callback.onPropertyReady ( key, elementPath.equals ( "selected" ) ? selectedItem : null );
	}

	@Override
	public Row onCreateViewHolder ( ViewGroup parent, int viewType ) {
		return new Row ( LayoutInflater.from ( parent.getContext() ).inflate ( layout, parent, false ) );
	}

	@Override
	public void onBindViewHolder ( Row holder, int position ) {
		final String[] row = rows.get ( position );
		// The activated state marks the selected row, and the activated list item layouts draw it.
		holder.itemView.setActivated ( row[ 0 ].equals ( selectedItem ) );
		for ( int i = 1; i < row.length; i++ ) ( ( TextView ) holder.itemView.findViewById ( TEXTS[ i - 1 ] ) ).setText ( row[ i ] );
		holder.itemView.setOnClickListener ( new View.OnClickListener() {
			@Override
			public void onClick ( View view ) {
				// Set before the event runs, so its actions read the new id through "selected".
				selectedItem = row[ 0 ];
				notifyDataSetChanged();
				// Example: FavListListAdapter fires "favList.onclick". A name with no entry in
				// events.json gives a null definition, and nothing runs.
				new Event ( Event.getEvent ( list + ".onclick", view.getContext() ), CustomApplication.instance.currentActivity, view.getContext() ).execute ( null );
			}
		} );
	}

	@Override
	public int getItemCount() {
		return rows.size();
	}

	static class Row extends RecyclerView.ViewHolder {
		Row ( View itemView ) {
			super ( itemView );
		}
	}
}

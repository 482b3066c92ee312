/*
 * Lists saved notes as title over date, ordered by id so the oldest comes first.
 */
package com.ralrorio.baseproject.gui.adapters;

public class NotesListListAdapter extends DatabaseListAdapter {

	public NotesListListAdapter() {
		super ( "notesList", "SELECT id, title, date FROM sc_notes ORDER BY id", android.R.layout.simple_list_item_activated_2 );
	}
}

/*
 * Lists every saved favourite by title, in the order it was added.
 */
package com.ralrorio.baseproject.gui.adapters;

public class FavListListAdapter extends DatabaseListAdapter {

	public FavListListAdapter() {
		super ( "favList", "SELECT id, title FROM sc_favs ORDER BY id", android.R.layout.simple_list_item_activated_1 );
	}
}

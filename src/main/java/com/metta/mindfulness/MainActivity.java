/*
 * Hosts one screen fragment at a time in R.id.container and routes the menu and Back to it. Menu
 * item ids double as screen names, so show builds a fragment class name from the item's resource
 * entry name. The save item instead runs the "saveNoteButton.onclick" event from the assets.
 * onCreate registers the activity on CustomApplication because Event actions reach the activity
 * through that field.
 */
package com.metta.mindfulness;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralrorio.baseproject.app.Event;
import com.ralrorio.baseproject.gui.fragments.BaseFragment;
import com.ralrorio.baseproject.gui.fragments.Sc_edit_noteFragment;

public class MainActivity extends AppCompatActivity {

	@Override
	protected void onCreate ( Bundle savedInstanceState ) {
		super.onCreate ( savedInstanceState );
		setContentView ( R.layout.activity_main );
		CustomApplication.instance.currentActivity = this;
		// Only on a fresh start; after a restore, the fragment manager brings back the last screen
		// itself.
		if ( savedInstanceState == null ) show ( "tab1" );
	}

	// Shows a screen by name: "sc_edit_note" is Sc_edit_noteFragment
	public void show ( String screen ) {
		FragmentManager manager = getSupportFragmentManager();
		// Example: "tab1" becomes Tab1Fragment in BaseFragment's package. An empty name would
		// throw at charAt.
		String className = BaseFragment.class.getPackage().getName() + "." + Character.toUpperCase ( screen.charAt ( 0 ) ) + screen.substring ( 1 ) + "Fragment";
		FragmentTransaction transaction = manager.beginTransaction()
				.replace ( R.id.container, manager.getFragmentFactory().instantiate ( getClassLoader(), className ), screen );
		// The first screen is not put on the back stack, so Back from it finishes the activity.
		if ( manager.findFragmentById ( R.id.container ) != null ) transaction.addToBackStack ( screen );
		transaction.commit();
		// Runs the commit at once, so the new fragment is in the container when show returns, for
		// example to the next action of an Event.
		manager.executePendingTransactions();
	}

	@Override
	public void onBackPressed() {
		// The screen on show gets Back first and may consume it, for example to clear a list
		// selection.
		if ( BaseFragment.instance.onBackPressed() ) return;
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu ( Menu menu ) {
		getMenuInflater().inflate ( R.menu.main, menu );
		// BaseFragment.onResume invalidates the menu, so this runs again whenever the screen
		// changes.
		menu.findItem ( R.id.saveNoteButton ).setVisible ( BaseFragment.instance instanceof Sc_edit_noteFragment );
		return true;
	}

	@Override
	public boolean onOptionsItemSelected ( MenuItem item ) {
		if ( item.getItemId() == R.id.saveNoteButton ) {
			new Event ( Event.getEvent ( "saveNoteButton.onclick", this ), this, this ).execute ( null );
		} else {
			show ( getResources().getResourceEntryName ( item.getItemId() ) );
		}
		return true;
	}
}

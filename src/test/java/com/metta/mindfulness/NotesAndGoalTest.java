/*
 * Covers the notes and goal screens end to end. addNote goes through Notes, Add note, typing and
 * Save using the real menu, and the tests then read what the list and detail screens show. Each
 * test starts from a new activity, and the counts expect sc_notes to hold only the notes added in
 * that test.
 */
package com.metta.mindfulness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrorio.baseproject.gui.fragments.BaseFragment;
import com.ralrorio.baseproject.gui.fragments.Sc_goalFragment;
import com.ralrorio.baseproject.gui.fragments.Sc_notesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class NotesAndGoalTest {

	/**
	 * Digits in the form YYYY-MM-DD HH:MM:SS, which is the text SQLite's CURRENT_TIMESTAMP default
	 * puts in the date column.
	 */
	static final String DATE = "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";

	@Test
	public void savedNotesAreListedWithTitleAndDate() {
		MainActivity activity = Robolectric.buildActivity ( MainActivity.class ).setup().get();
		addNote ( activity, "Morning", "Ten breaths" );
		addNote ( activity, "Evening", "A slow walk" );

		RecyclerView list = MainActivityTest.laidOut ( activity, R.id.notesList );
		assertEquals ( 2, list.getChildCount() );
		// The second row is the later note, since the list is ordered by id.
		assertEquals ( "Evening", text ( list.getChildAt ( 1 ), android.R.id.text1 ) );
		// text2 shows the date column, filled by the database default.
		assertTrue ( text ( list.getChildAt ( 1 ), android.R.id.text2 ).matches ( DATE ) );
	}

	@Test
	public void aTappedNoteIsShownAndBackReturnsToTheList() {
		MainActivity activity = Robolectric.buildActivity ( MainActivity.class ).setup().get();
		addNote ( activity, "Morning", "Ten breaths" );
		addNote ( activity, "Evening", "A slow walk" );

		// Tapping the row selects its id and opens the note screen for it.
		MainActivityTest.laidOut ( activity, R.id.notesList ).getChildAt ( 1 ).performClick();
		View screen = activity.findViewById ( R.id.noteGroup );
		assertEquals ( "Evening", text ( screen, R.id.noteTitle ) );
		assertEquals ( "A slow walk", text ( screen, R.id.noteContent ) );
		assertTrue ( text ( screen, R.id.noteDate ).matches ( DATE ) );

		// Back from the note returns to the list screen.
		activity.onBackPressed();
		assertTrue ( BaseFragment.instance instanceof Sc_notesFragment );
	}

	@Test
	public void aGoalLinkShowsTheGoalAndTheSliderSetsItsProgress() {
		MainActivity activity = Robolectric.buildActivity ( MainActivity.class ).setup().get();
		activity.onOptionsItemSelected ( new RoboMenuItem ( R.id.tab2 ) );
		WebView page = activity.findViewById ( R.id.mindfulness2 );
		// The "Walk" link in tab2 opens the goal screen for that checklist entry, which
		// Database.onCreate seeded.
		shadowOf ( page ).getWebViewClient().shouldOverrideUrlLoading ( page, MainActivityTest.link ( activity, "tab2.html", "Walk" ) );

		assertTrue ( BaseFragment.instance instanceof Sc_goalFragment );
		View screen = activity.findViewById ( R.id.goalGroup );
		assertEquals ( "Walk", text ( screen, R.id.scGoalTitle ) );
		assertEquals ( "Take a short walk and notice each step.", text ( screen, R.id.scGoalNotes ) );

		( ( SeekBar ) activity.findViewById ( R.id.scGoalProgress ) ).setProgress ( 42 );
		// The label follows the slider, so progress 42 shows "42".
		assertEquals ( "42", text ( screen, R.id.scGoalProgressLabel ) );
		assertEquals ( "%", text ( screen, R.id.scGoalProgressPercent ) );
	}

	// Notes, "Add note", typing, then Save in the action bar
	static void addNote ( MainActivity activity, String title, String content ) {
		// Opened from the menu so that the notes screen is current before its add button is looked
		// up.
		activity.onOptionsItemSelected ( new RoboMenuItem ( R.id.sc_notes ) );
		activity.findViewById ( R.id.addNoteButton ).performClick();
		// Every new note starts with an empty title input, including on the second call.
		assertEquals ( "", text ( activity.findViewById ( R.id.editNoteGroup ), R.id.inputNoteTitle ) );
		( ( TextView ) activity.findViewById ( R.id.inputNoteTitle ) ).setText ( title );
		( ( TextView ) activity.findViewById ( R.id.inputNoteContent ) ).setText ( content );

		RoboMenu menu = new RoboMenu ( activity );
		activity.onCreateOptionsMenu ( menu );
		// Save is visible only while the edit screen is current, as
		// MainActivity.onCreateOptionsMenu decides.
		assertTrue ( menu.findItem ( R.id.saveNoteButton ).isVisible() );
		activity.onOptionsItemSelected ( menu.findItem ( R.id.saveNoteButton ) );
		// Saving returns to the notes list.
		assertTrue ( BaseFragment.instance instanceof Sc_notesFragment );
	}

	static String text ( View parent, int id ) {
		return ( ( TextView ) parent.findViewById ( id ) ).getText().toString();
	}
}

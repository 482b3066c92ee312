/*
 * Runs Event definitions directly against a live MainActivity. It records in results what the
 * event listener and a property listener hear, so the order of side effects can be checked as one
 * string.
 */
package com.ralrorio.baseproject.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.metta.mindfulness.MainActivity;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.ralrorio.baseproject.gui.fragments.BaseFragment;
import com.ralrorio.baseproject.gui.fragments.Sc_notesFragment;
import com.ralrorio.baseproject.gui.fragments.Tab1Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventTest {

	/**
	 * Shared by both listeners, in the order their calls happen.
	 */
	final List< String > results = new ArrayList<>();
	final Event.EventListener listener = new Event.EventListener() {
		@Override
		public void onSuccess() {
			results.add ( "success" );
		}

		@Override
		public void onFailed() {
			results.add ( "failed" );
		}
	};

	@Test
	public void actionsRunInOrderThenTheListenerHearsOfIt() {
		MainActivity activity = Robolectric.buildActivity ( MainActivity.class ).setup().get();
		// The tag "heard" marks this property listener's entries in results.
		PropertyManager.addPropertyListener ( "@property.noteTitle", new PropertyManager.PropertyListener() {
			@Override
			public void onPropertyReady ( String tag, Object value ) {
				results.add ( tag + "=" + value );
			}
		}, "heard" );

		// Single-quoted JSON is accepted by org.json. The insert reads @property.noteTitle after
		// the set before it, so the row gets the title Quiet.
		new Event ( "[{'action':'set','key':'@property.noteTitle','value':'Quiet'},"
				+ "{'action':'insert','table':'sc_notes','values':{'title':'@property.noteTitle','content':'Still'}},"
				+ "{'action':'open','screen':'sc_notes'}]", null, activity ).execute ( listener );
		// The property listener fires during the set, before the event's onSuccess.
		assertEquals ( "[heard=Quiet, success]", results.toString() );
		assertTrue ( BaseFragment.instance instanceof Sc_notesFragment );
		// The new row has id 1 because the table starts empty in this test.
		assertEquals ( "Quiet", PropertyManager.read ( "@database.sc_notes.1.title", activity ) );

		// sc_notes was put on the back stack over tab1, so back returns there.
		new Event ( "[{'action':'back'}]", null, activity ).execute ( null );
		assertTrue ( BaseFragment.instance instanceof Tab1Fragment );
	}

	@Test
	public void aFailedActionStopsTheEventAndOnlyPreventWebNavigationPreventsIt() {
		MainActivity activity = Robolectric.buildActivity ( MainActivity.class ).setup().get();
		new Event ( "[{'action':'fly'},{'action':'open','screen':'sc_notes'}]", null, activity ).execute ( listener );
		// The unknown action stops the event before open runs, so the screen stays on tab1.
		assertEquals ( "[failed]", results.toString() );
		assertTrue ( BaseFragment.instance instanceof Tab1Fragment );

		// An event looked up by a name with no definition runs nothing and reports success.
		Event undefined = new Event ( Event.getEvent ( "mindfulness1.onlocationchanged", activity ), null, activity );
		undefined.execute ( listener );
		assertEquals ( "[failed, success]", results.toString() );
		assertFalse ( undefined.shouldPreventWebNavigation() );

		// Only this action sets the flag, and execute resets it at the start of each run.
		Event prevent = new Event ( "[{'action':'preventWebNavigation'}]", null, activity );
		prevent.execute ( null );
		assertTrue ( prevent.shouldPreventWebNavigation() );
	}
}

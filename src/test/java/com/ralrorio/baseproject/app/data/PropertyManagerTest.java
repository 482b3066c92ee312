/*
 * Robolectric tests that fix how PropertyManager resolves, stores and announces keys. Reads and
 * key lookups take a started MainActivity, while set and the listener calls are used without one.
 */
package com.ralrorio.baseproject.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.metta.mindfulness.MainActivity;
import com.metta.mindfulness.R;
import com.ralrorio.baseproject.gui.fragments.BaseFragment;
import com.ralrorio.baseproject.gui.fragments.Sc_notesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PropertyManagerTest {

	@Test
	public void partsInParenthesesAreReadFirstInnermostFirst() {
		MainActivity activity = Robolectric.buildActivity ( MainActivity.class ).setup().get();
		PropertyManager.set ( "@property.goal", "3" );
		// Innermost first: (@property.goal) becomes 3, that row's id fills the outer parentheses,
		// and the title of the row it names is expected to be Listen.
		assertEquals ( "Listen", PropertyManager.read ( "@database.sc_checklist.(@database.sc_checklist.(@property.goal).id).title", activity ) );
		// A key inside parentheses with no value makes the whole read null.
		assertNull ( PropertyManager.read ( "@database.sc_checklist.(@property.nothing).title", activity ) );
		// Text without a leading @ is expected back unchanged.
		assertEquals ( "tab1.html", PropertyManager.read ( "tab1.html", activity ) );

		final List< Object > keys = new ArrayList<>();
		PropertyManager.getKey ( "@database.sc_checklist.(@property.goal).title", activity, new PropertyManager.PropertyListener() {
			@Override
			public void onPropertyReady ( String tag, Object value ) {
				keys.add ( value );
			}
		}, null );
		// The listener runs before getKey returns and gets the key with its parentheses filled in,
		// not the value stored under it.
		assertEquals ( "[@database.sc_checklist.3.title]", keys.toString() );
	}

	@Test
	public void elementKeysGoToTheScreenOnShow() {
		MainActivity activity = Robolectric.buildActivity ( MainActivity.class ).setup().get();
		// Opens the notes screen so the element key set next belongs to it.
		activity.onOptionsItemSelected ( new RoboMenuItem ( R.id.sc_notes ) );
		PropertyManager.set ( "@element.notesList.selected", "7" );
		assertEquals ( "7", PropertyManager.read ( "@element.notesList.selected", activity ) );

		activity.onBackPressed();
		assertTrue ( BaseFragment.instance instanceof Sc_notesFragment );
		// Showing the notes screen again through back navigation is expected to drop the earlier
		// element value.
		assertNull ( PropertyManager.read ( "@element.notesList.selected", activity ) );
	}

	@Test
	public void setCallsEachListenerOfItsKeyUntilRemoved() {
		final List< String > heard = new ArrayList<>();
		for ( String tag : new String[] { "first", "second" } ) {
			PropertyManager.addPropertyListener ( "@property.mood", new PropertyManager.PropertyListener() {
				@Override
				public void onPropertyReady ( String tag, Object value ) {
					heard.add ( tag + "=" + value );
				}
			}, tag );
		}
		PropertyManager.set ( "@property.mood", "calm" );
		PropertyManager.removeListener ( "@property.mood", "first" );
		PropertyManager.set ( "@property.mood", "still" );
		PropertyManager.set ( "@property.other", "busy" );
		// Only listeners of the key that was set are called, in the order they were added, and the
		// removed tag hears nothing after removal.
		assertEquals ( "[first=calm, second=calm, second=still]", heard.toString() );
	}
}

/*
 * Drives MainActivity under Robolectric through the menu, the pages' links and the favourites
 * list, and checks which screen ends up as BaseFragment.instance and what each WebView loaded.
 * link reads hrefs from the packaged HTML, so the tests follow the assets as they stand. Each test
 * builds a fresh activity, but PropertyManager keeps static state across tests, so the favourites
 * tests clear the favourite url first.
 */
package com.metta.mindfulness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrorio.baseproject.app.data.PropertyManager;
import com.ralrorio.baseproject.gui.fragments.BaseFragment;
import com.ralrorio.baseproject.gui.fragments.Sc_favsFragment;
import com.ralrorio.baseproject.gui.fragments.Sc_notesFragment;
import com.ralrorio.baseproject.gui.fragments.Tab1Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Base URL of the pages loaded from the app's assets.
	 */
	static final String PAGES = "file:///android_asset/cdz/web/Mindfulness.zip/";

	@Test
	public void startsOnMindfulness1WithTheScreensInItsMenu() {
		MainActivity activity = Robolectric.buildActivity ( MainActivity.class ).setup().get();
		// The first screen, tab1, loads its page into the mindfulness1 WebView.
		assertEquals ( PAGES + "tab1.html", shadowOf ( ( WebView ) activity.findViewById ( R.id.mindfulness1 ) ).getLastLoadedUrl() );

		RoboMenu menu = new RoboMenu ( activity );
		activity.onCreateOptionsMenu ( menu );
		for ( int id : new int[] { R.id.tab1, R.id.tab2, R.id.sc_favs, R.id.sc_notes } ) assertTrue ( menu.findItem ( id ).isVisible() );
		assertFalse ( menu.findItem ( R.id.saveNoteButton ).isVisible() );

		// The item's entry name "sc_favs" is the screen name that MainActivity.show opens.
		activity.onOptionsItemSelected ( new RoboMenuItem ( R.id.sc_favs ) );
		assertTrue ( BaseFragment.instance instanceof Sc_favsFragment );
		// tab1 was not put on the back stack but sc_favs was, so Back pops back to tab1.
		activity.onBackPressed();
		assertTrue ( BaseFragment.instance instanceof Tab1Fragment );
	}

	@Test
	public void pageLinksLoadInTheViewOpenTheBrowserOrRunActions() {
		MainActivity activity = Robolectric.buildActivity ( MainActivity.class ).setup().get();
		WebView page = activity.findViewById ( R.id.mindfulness1 );
		WebViewClient client = shadowOf ( page ).getWebViewClient();

		// A relative link resolves against PAGES. The client handles it itself and loads the page
		// in the same view.
		assertTrue ( client.shouldOverrideUrlLoading ( page, PAGES + link ( activity, "tab1.html", "Mindfulness 2" ) ) );
		assertEquals ( PAGES + "tab2.html", shadowOf ( page ).getLastLoadedUrl() );
		// The element's url is the page path relative to PAGES.
		assertEquals ( "tab2.html", PropertyManager.read ( "@element.mindfulness1.url", activity ) );
		shadowOf ( page ).setCanGoBack ( true ); // the page's history, as the WebView keeps it
		activity.onBackPressed();
		assertEquals ( 1, shadowOf ( page ).getGoBackInvocations() );
		// Back went to the page's history instead of popping a screen or finishing the activity.
		assertFalse ( activity.isFinishing() );

		// An absolute link outside the assets is not loaded in the view; an ACTION_VIEW intent is
		// started from the application instead.
		assertTrue ( client.shouldOverrideUrlLoading ( page, link ( activity, "tab1.html", "Read more about mindfulness" ) ) );
		Intent browser = shadowOf ( activity.getApplication() ).getNextStartedActivity();
		assertEquals ( Intent.ACTION_VIEW, browser.getAction() );
		assertEquals ( "https://en.wikipedia.org/wiki/Mindfulness", browser.getDataString() );

	}

	@Test
	public void inlineEventLinksRunTheirActionsInEachPage() {
		MainActivity activity = Robolectric.buildActivity ( MainActivity.class ).setup().get();
		// Clears a favourite url an earlier test may have left in the static properties, so sc_fav
		// starts empty.
		PropertyManager.set ( "@property.sc_favurl", null );
		String[] screens = { "tab1", "tab2", "sc_fav" };
		int[] pages = { R.id.mindfulness1, R.id.mindfulness2, R.id.webFavs };
		String open = "{\"action\":\"open\",\"screen\":\"sc_notes\"}";
		for ( int i = 0; i < pages.length; i++ ) {
			activity.show ( screens[i] );
			WebView page = activity.findViewById ( pages[i] );
			// tab1 gets a single action object and the other pages get a one-element array; both
			// forms must open sc_notes.
			assertTrue ( shadowOf ( page ).getWebViewClient().shouldOverrideUrlLoading ( page, i == 0 ? open : "[" + open + "]" ) );
			assertTrue ( screens[i], BaseFragment.instance instanceof Sc_notesFragment );
		}
	}

	@Test
	public void favouritesListAddedPagesAndOpenTheOneTapped() {
		MainActivity activity = Robolectric.buildActivity ( MainActivity.class ).setup().get();
		PropertyManager.set ( "@property.sc_favurl", null );
		activity.show ( "sc_fav" );
		// With no favourite url set, the page shows a blank document.
		assertEquals ( "about:blank", shadowOf ( ( WebView ) activity.findViewById ( R.id.webFavs ) ).getLastLoadedUrl() );

		addToFavourites ( activity, R.id.tab1, R.id.mindfulness1, "tab1.html" );
		addToFavourites ( activity, R.id.tab2, R.id.mindfulness2, "tab2.html" );
		activity.onOptionsItemSelected ( new RoboMenuItem ( R.id.sc_favs ) );
		// Idles the main looper so the RecyclerView lays out its rows before they are counted.
		RecyclerView list = laidOut ( activity, R.id.favList );
		assertEquals ( 2, list.getChildCount() );
		// Rows follow insertion order, so tab2, the second page added, is at index 1 and shows its
		// title.
		assertEquals ( "Mindfulness 2", ( ( TextView ) list.getChildAt ( 1 ).findViewById ( android.R.id.text1 ) ).getText().toString() );

		// The click selects the row and runs "favList.onclick", which loads that favourite into
		// webFavs.
		list.getChildAt ( 1 ).performClick();
		WebView favourite = activity.findViewById ( R.id.webFavs );
		assertEquals ( PAGES + "tab2.html", shadowOf ( favourite ).getLastLoadedUrl() );
		assertEquals ( "tab2.html", PropertyManager.read ( "@element.webFavs.url", activity ) );
		// On a favourite's page, the add link is still consumed by the client.
		assertTrue ( shadowOf ( favourite ).getWebViewClient().shouldOverrideUrlLoading ( favourite, link ( activity, "tab2.html", "Add to favourites" ) ) );
	}

	/**
	 * Opens the screen from the menu and follows its "Add to favourites" link, which the client
	 * must consume.
	 */
	static void addToFavourites ( MainActivity activity, int menuItem, int webView, String page ) {
		activity.onOptionsItemSelected ( new RoboMenuItem ( menuItem ) );
		WebView view = activity.findViewById ( webView );
		assertTrue ( shadowOf ( view ).getWebViewClient().shouldOverrideUrlLoading ( view, link ( activity, page, "Add to favourites" ) ) );
	}

	// The href of the link with this text in a page of the app
	static String link ( MainActivity activity, String page, String text ) {
		try {
			String html = new Scanner ( activity.getAssets().open ( "cdz/web/Mindfulness.zip/" + page ), "UTF-8" ).useDelimiter ( "\\A" ).next();
			// Matches the href just before the exact link text: href="tab2.html">Mindfulness 2<
			// gives tab2.html. Quoting the text makes its characters match literally.
			Matcher matcher = Pattern.compile ( "href=\"([^\"]*)\">" + Pattern.quote ( text ) + "<" ).matcher ( html );
			assertTrue ( text, matcher.find() );
			return matcher.group ( 1 );
		} catch ( java.io.IOException ex ) {
			throw new AssertionError ( ex );
		}
	}

	static RecyclerView laidOut ( MainActivity activity, int id ) {
		// Also used by NotesAndGoalTest before reading list rows.
		shadowOf ( Looper.getMainLooper() ).idle();
		return activity.findViewById ( id );
	}
}

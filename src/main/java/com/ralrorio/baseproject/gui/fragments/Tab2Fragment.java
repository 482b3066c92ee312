/*
 * Hosts one WebView and keeps track of the page it shows. onCreateView passes the view to
 * prepareWebView, which enables scripting and DOM storage and resolves "tab2.html" through
 * PropertyManager. When that value arrives, the callback loads it and installs a WebViewClient
 * that decides what each clicked link does. Both maps are keyed by "mindfulness2", and
 * getElementProperty exposes the current address as "mindfulness2.url". A back press goes back in
 * the WebView's history first and reaches the base class only when there is none.
 */
package com.ralrorio.baseproject.gui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrorio.baseproject.app.Event;
import com.ralrorio.baseproject.app.data.PropertyManager;
import com.metta.mindfulness.CustomApplication;
import com.metta.mindfulness.R;

import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONArray;

public class Tab2Fragment extends BaseFragment {

	HashMap< String, String > relativeURL = new HashMap<>();
	/**
	 * Current address per key, updated on every load and navigation; file pages keep only the part
	 * after the base.
	 */
	HashMap< String, String > componentsURL = new HashMap<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_tab2, container, false);
		WebView mindfulness2 = v.findViewById(R.id.mindfulness2);
		// No loaded or failed event is given, so page-finished and error callbacks do nothing for
		// this view.
		prepareWebView( "mindfulness2", mindfulness2, "Mindfulness.zip", "tab2.html", false, null, null, new Event ( Event.getEvent( "mindfulness2.onlocationchanged", v.getContext() ), CustomApplication.instance.currentActivity, v.getContext() ) );
		loadFromSource();
		return v; 
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	private void loadFromSource() {
		
	}

	@Override
	public void onDetach(){
		super.onDetach();
		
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
		if ( ( ( WebView ) v.findViewById ( R.id.mindfulness2 ) ).canGoBack() ) {
			( ( WebView ) v.findViewById ( R.id.mindfulness2 ) ).goBack();
			return true;
		}
		return super.onBackPressed();
	}
	
	@Override
	public boolean getElementProperty ( String elementPath, PropertyManager.PropertyListener callback, String key ) {
		if ( elementPath == null ) {
			callback.onPropertyReady(key, null );
			return false;
		}

		elementPath = elementPath.replace( "@element.", "" );
		switch ( elementPath ) {
			case "mindfulness2.url":
				// Returns the stored address, which stays null until the resolved value has been
				// loaded.
				callback.onPropertyReady(key, componentsURL.get( "mindfulness2" ) );
				return true;
		}

		return super.getElementProperty ( elementPath, callback, key );
	}
	
	@Override
	public void setElementProperty ( String elementPath, Object value ) {
		switch ( elementPath ) {
		}

		super.setElementProperty ( elementPath, value );
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void prepareWebView ( final String key, final WebView webView, final String assetName, final String url, final boolean showZoomControls, final Event loadedEvent, final Event failedEvent, final Event urlChangedEvent ) {
		webView.getSettings().setJavaScriptEnabled( true );
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically( true );
		webView.getSettings().setDomStorageEnabled( true );

		PropertyManager.PropertyListener callback = new PropertyManager.PropertyListener () {
			@Override
			public void onPropertyReady(String tag, Object value) {
				String sValue = value == null ? null : value.toString();
				// The form of the resolved value selects the load. Null gives a blank page and
				// "http" addresses load directly. "@assets" values load from the asset folder,
				// ".html" names load from the assetName folder under cdz/web, and any other text
				// is rendered as HTML.
				if ( sValue == null ) {
					webView.loadUrl( "about:blank" );
				} else if ( sValue.startsWith ( "http" ) ) {
					webView.loadUrl( sValue );
					componentsURL.put( key, sValue );
				} else if ( sValue.startsWith ( "@assets" ) ) {
					webView.loadUrl( "file:///android_asset/" + sValue.substring ( 8 ) );
					componentsURL.put( key, sValue.substring ( 8 ) );
					String path = sValue.substring ( 8 );
					path = path.substring( 0, path.indexOf( '/', 8 ) + 1 );
					relativeURL.put( key, "file:///android_asset/" + path );
				} else if ( sValue.endsWith( ".html" ) ) {
					webView.loadUrl( "file:///android_asset/cdz/web/" + assetName + "/" + sValue );
					componentsURL.put( key, sValue );
					relativeURL.put( key, "file:///android_asset/cdz/web/" + assetName + "/" );
				} else {
					webView.loadData( sValue, "text/html; charset=utf-8", "UTF-8" );
					componentsURL.put( key, sValue );
				}

				webView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						if ( loadedEvent != null ) loadedEvent.execute ( null );
					}

					@Override
					public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
						super.onReceivedError(view, request, error);
						if ( failedEvent != null ) failedEvent.execute ( null );
					}

					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						super.onReceivedError(view, errorCode, description, failingUrl);
						if ( failedEvent != null ) failedEvent.execute ( null );
					}

					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						if ( url.startsWith( "{" ) || url.startsWith( "[" ) ) {
							new Event ( url, null, view.getContext() ).execute ( null );
							return true;
						} else if ( url.startsWith( "https://codoozer.functions/" ) ) {
							try {
								JSONArray e = new JSONArray ( URLDecoder.decode( url.substring( 27 ) ) );
								new Event( e, null, webView.getContext() ).execute ( null );
							} catch ( Exception ex ) {
								ex.printStackTrace();
							}
						} else if ( url.startsWith( "external://" ) ) {
							CustomApplication.instance.openBrowser ( url.substring ( 11 ) );
							return true;
						} else {
							if ( urlChangedEvent != null ) {
								String relativePath = url;
								// Removes the stored base, e.g. ".../Mindfulness.zip/page3.html"
								// becomes "page3.html"; this needs an entry for key in
								// relativeURL.
								if ( url.startsWith( "file:" ) ) {
									relativePath = url.substring ( relativeURL.get( key ).length() );
								}
								componentsURL.put( key, relativePath );

								final Event.EventListener listener = new Event.EventListener() {
									@Override
									public void onSuccess() {
										// Loads only once the event succeeds without asking to
										// prevent navigation; a failed event leaves the current
										// page in place.
										if (!urlChangedEvent.shouldPreventWebNavigation()) webView.loadUrl ( url );
									}

									@Override
									public void onFailed() {

									}
								} ;
								urlChangedEvent.execute ( listener );
								return true;
							}
							// Without a location-changed event, false lets the WebView open the
							// link on its own.
							return false;
						}
						// Only the function-prefix branch gets here, so those addresses are
						// consumed even when the array fails to parse.
						return true;
					}
				});
			}
		} ;

		// "@asset" values are resolved with getKey, others with get, and both answer the same
		// callback under the "componentweb" tag.
		if ( url.startsWith( "@asset" ) ) {
			PropertyManager.getKey ( url, webView.getContext(), callback, "componentweb" );
		} else {
			PropertyManager.get ( url, webView.getContext(), callback, "componentweb" );
		}

		if (showZoomControls) {
			// Turns on pinch zoom without on-screen buttons; onCreateView passes false, so this is
			// skipped.
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setDisplayZoomControls(false);
		}
	}
}

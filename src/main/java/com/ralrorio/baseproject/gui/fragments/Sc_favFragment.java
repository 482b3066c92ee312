/*
 * Hosts one WebView, webFavs, whose page comes from the sc_favurl property. onCreateView builds
 * the location-changed Event and passes it to prepareWebView. prepareWebView turns on JavaScript
 * and DOM storage and then asks PropertyManager for the page source. The resulting listener
 * decides how to load the page (remote URL, asset path, html file inside the assetName folder, or
 * inline HTML). It also installs a WebViewClient that sends special link forms to Events or the
 * external browser. componentsURL tracks the current location for each WebView key and answers
 * webFavs.url. relativeURL holds the base file URL used to turn file links back into relative
 * paths. Back presses go through WebView history first.
 */
package com.ralrorio.baseproject.gui.fragments;

import android.annotation.SuppressLint;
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

public class Sc_favFragment extends BaseFragment{
    HashMap<String,String> relativeURL=new HashMap<>();
    /**
     * Maps a WebView key to its last known location; getElementProperty reads it for
     * "webFavs.url".
     */
    HashMap<String,String> componentsURL=new HashMap<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        v = inflater.inflate(R.layout.fragment_sc_fav, container, false);

        // Initiate Element
        Event sc_favWebView_locationChanged = new Event(Event.getEvent("webFavs.onlocationchanged",v.getContext()),CustomApplication.instance.currentActivity,v.getContext());
        // No ready or error events are passed and zoom is off; the starting page is read from the
        // sc_favurl property.
        prepareWebView("webFavs", v.findViewById(R.id.webFavs), "Mindfulness.zip", "@property.sc_favurl", false, null, null, sc_favWebView_locationChanged);


        loadFromSource();

        return v;
    }

    private void loadFromSource(){

    }


    public void onDetach() {
        super.onDetach();
    }
    // Handle Clicks of the Views
    public void onClick(View view){
        switch (view.getId()) {
        }
    }

    public  void refresh(String source){
        loadFromSource();
    }

    public boolean onBackPressed(){
        // Navigate back inside the WebView first
        if(((WebView)v.findViewById(R.id.webFavs)).canGoBack()){
            ((WebView)v.findViewById(R.id.webFavs)).goBack();
            // Back steps through WebView history and consumes the press; the base class handles it
            // only when there is no page to go back to.
            return true;
        }
        return super.onBackPressed();
    }


    public boolean getElementProperty(String elementAndproperty,final PropertyManager.PropertyListener propertyListener, final String listenerData) {
        if (elementAndproperty == null) {
            propertyListener.onPropertyReady(listenerData, null);
            return false;
        }
        elementAndproperty=elementAndproperty.replace("@element.","");
        switch (elementAndproperty){
            case "webFavs.url":
                // Answered right away from componentsURL; the value is null until a page has been
                // loaded.
                propertyListener.onPropertyReady(listenerData, componentsURL.get("webFavs"));
                return true;
        }
        return super.getElementProperty(elementAndproperty, propertyListener, listenerData);
    }

    public void setElementProperty(String elementAndproperty, Object value) {
        switch (elementAndproperty){
        }
        super.setElementProperty(elementAndproperty, value);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        //Override for external Activity Result Listener
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //- Override for External RequestPermissionssResult Listener
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



    @SuppressLint("SetJavaScriptEnabled")
    private void prepareWebView(final String key, final WebView webView, final String assetName, final String defaultPage, boolean needZoom, final Event onReady, final Event onError, final Event onLocationChanged){
        // These settings are applied before the property lookup, so they are in place before any
        // page loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);

        PropertyManager.PropertyListener listener = new PropertyManager.PropertyListener(){
            public void onPropertyReady(String tag,  Object object) {
                String src = object==null?null:object.toString();
                // A null source loads an empty page and leaves both maps untouched.
                if(src == null){
                    webView.loadUrl("about:blank");
                }
                else if(src.startsWith("http")){
                    // Covers both http and https; the URL is stored unchanged as the current
                    // location.
                    webView.loadUrl(src);

                    componentsURL.put(key,src);
                }
                else if(src.startsWith("@assets"))//load static html
                {
                    // Drops the 8-character "@assets/" prefix, for example
                    // "@assets/web/app/index.html" becomes "web/app/index.html".
                    String assetURL = src.substring(8);
                    webView.loadUrl("file:///android_asset/" + assetURL);

                    componentsURL.put(key,src.substring(8));
                    // Searches for '/' starting at index 8 of the stripped path. For
                    // "web/app/pages/a.html" it finds 13, and the +1 keeps "web/app/pages/" as the
                    // base. If there is no '/', -1 becomes 0 and the base is the asset root.
                    int relativePathLength = assetURL.indexOf('/',8);
                    relativePathLength++;//include the '/'
                    assetURL = assetURL.substring(0,relativePathLength);
                    relativeURL.put(key,"file:///android_asset/" + assetURL);
                }
                else if(src.endsWith(".html"))
                {
                    // A bare html name resolves inside cdz/web/<assetName>/, and that folder
                    // becomes the base for later relative links.
                    String assetURL = "cdz/web/"+assetName+"/"+src;
                    webView.loadUrl("file:///android_asset/" + assetURL);

                    componentsURL.put(key,src);
                    relativeURL.put(key,"file:///android_asset/cdz/web/"+assetName+"/");
                }
                else {
                    // Any other text is treated as inline HTML, and no base URL is recorded for
                    // this key.
                    webView.loadData(src, "text/html; charset=utf-8", "UTF-8");
                    componentsURL.put(key,src);

                }

                // A new client replaces the previous one each time the source resolves.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        if (onReady != null)
                            onReady.execute(null);
                    }

                    // Both the request-based and the older code-based error callbacks are
                    // overridden, and each runs onError when one is given.
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        if (onError != null)
                            onError.execute(null);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        if (onError != null)
                            onError.execute(null);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // URLs that begin with '{' or '[' are taken as inline event definitions
                        // and executed instead of being loaded.
                        if (url.startsWith("{") || url.startsWith("[")) {
                            new Event(url, null, view.getContext()).execute(null);
                            return true;
                        } else if (url.startsWith("https://codoozer.functions/")) {
                            try{
                                // The prefix is removed, the rest is URL-decoded and parsed as a
                                // JSON array to build an Event; a parse failure is logged and the
                                // navigation is still consumed.
                                new Event(new JSONArray(URLDecoder.decode(url.substring("https://codoozer.functions/".length()))), null, webView.getContext()).execute(null);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            return true;
                        } else if (url.startsWith("external://")) {
                            CustomApplication.instance.openBrowser(url.substring("external://".length()));
                            return true;
                        } else if (onLocationChanged != null) {
                            String currentUrl = url;
                            if (url.startsWith("file:")) {
                                // File links are made relative by cutting off the stored base, so
                                // base plus "b.html" is stored as "b.html".
                                currentUrl = url.substring(relativeURL.get(key).length());
                            }
                            // Stored before the event runs, so the event can read webFavs.url to
                            // see the target.
                            componentsURL.put(key, currentUrl);
                            // The WebView's own load is always cancelled here; the URL is loaded
                            // again only after the event succeeds and does not ask to block web
                            // navigation, and onFailed leaves the current page in place.
                            onLocationChanged.execute(new Event.EventListener() {
                                public void onSuccess() {
                                    if (!onLocationChanged.shouldPreventWebNavigation()) {
                                        webView.loadUrl(url);
                                    }
                                }

                                @Override
                                public void onFailed() {
                                    
                                }
                            });
                            return true;
                        }
                        // Returning false lets the WebView load the link itself; this is reached
                        // only when there is no location-changed event.
                        return false;
                    }
                });
            }
        };
        // Sources that start with "@asset" are resolved with getKey and all others with get; both
        // answer through listener under the tag "componentweb".
        if(defaultPage.startsWith("@asset")){
            PropertyManager.getKey(defaultPage, webView.getContext(), listener,"componentweb");
        }
        else{
            PropertyManager.get(defaultPage, webView.getContext(), listener,"componentweb");
        }
        if(needZoom)
        {
            // Pinch zoom is turned on while the on-screen zoom buttons stay hidden.
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
        }
    }

}

/*
 * Base for screen fragments. Each resumed screen becomes the static instance that MainActivity and
 * PropertyManager address. The defaults here answer Back with false and element reads with null,
 * and subclasses override the hooks they need.
 */
package com.ralrorio.baseproject.gui.fragments;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.ralrorio.baseproject.app.data.PropertyManager;

public class BaseFragment extends Fragment implements View.OnClickListener {

	// The screen on show: events and @element. keys go to it
	public static BaseFragment instance;

	protected View v;

	@Override
	public void onResume() {
		super.onResume();
		// Set on resume, so the last resumed screen is the current one, and the menu is rebuilt
		// for it.
		instance = this;
		requireActivity().invalidateOptionsMenu();
	}

	protected void setAsButton ( View view ) {
		view.setOnClickListener ( this );
	}

	@Override
	public void onClick ( View view ) {
	}

	public void refresh ( String key ) {
	}

	public boolean onBackPressed() {
		return false;
	}

	public boolean getElementProperty ( String elementPath, PropertyManager.PropertyListener callback, String key ) {
		callback.onPropertyReady ( key, null );
		// The callback is still answered, with null, so callers waiting on it are not left without
		// a value.
		return false;
	}

	public void setElementProperty ( String elementPath, Object value ) {
	}
}

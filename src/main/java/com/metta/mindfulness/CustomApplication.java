/*
 * Keeps the running Application and the last created MainActivity reachable from static code, and
 * opens a URL in whatever app can view it.
 */
package com.metta.mindfulness;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

public class CustomApplication extends Application {

	public static CustomApplication instance;
	public MainActivity currentActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void openBrowser ( String url ) {
		// The new-task flag is needed because this starts the intent from the Application context,
		// not from an Activity.
		startActivity ( new Intent ( Intent.ACTION_VIEW, Uri.parse ( url ) ).addFlags ( Intent.FLAG_ACTIVITY_NEW_TASK ) );
	}
}

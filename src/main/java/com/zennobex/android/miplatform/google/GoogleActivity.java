/*
 * Forwards the activity's lifecycle to the JNIApp and its HyperView. mMainApp.mView exists only
 * after mMainApp.onCreate(), so the other callbacks here depend on onCreate having run first,
 * which the activity lifecycle order gives.
 */
package com.zennobex.android.miplatform.google;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zennobex.android.jgxcore.JNIApp;

/**
 * Base activity of the game. mMainApp exists from construction, so a subclass can set its
 * properties before calling super.onCreate.
 */
public class GoogleActivity extends Activity
{
	public JNIApp mMainApp = new JNIApp( this );

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );
		mMainApp.onCreate();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		mMainApp.mView.onResume();
	}

	@Override
	public void onPause()
	{
		// The view pauses before the activity does and resumes after it, in mirror order.
		mMainApp.mView.onPause();
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged( newConfig );
		// Only tells the view the orientation changed; HyperViewTest shows that the next frame
		// then draws without updating.
		mMainApp.mView.onOrientationChanged();
	}
}

/*
 * Game activity built on a Google-platform base that adds Facebook, in-app purchase and a tracker.
 * It passes the font name and size scale into the app before the base class initialises, then
 * forwards resume, destroy and activity-result events to the platform objects.
 */
package com.zennobex.android.m5dn;

import android.content.Intent;
import android.os.Bundle;

import com.kochava.android.tracker.Feature;
import com.zennobex.android.facebook.FacebookPlatform;
import com.zennobex.android.gpv3purchase.GPV3Purchase;
import com.zennobex.android.miplatform.google.GoogleActivity;

public class MainActivity extends GoogleActivity
{
	Feature kTracker;
	GPV3Purchase mGPV3Platform=null;
	private FacebookPlatform mFacebookPlatform = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate so the values are already present while the base class sets
		// itself up.
		mMainApp.setProperty( "FontName", "en.ttf" );
		mMainApp.setProperty( "FontSizeScale", "0.92" );

		super.onCreate( savedInstanceState );

		// Built after super.onCreate, so these objects exist for onResume, onDestroy and
		// onActivityResult.
		mFacebookPlatform = new FacebookPlatform( this );
		mGPV3Platform = new GPV3Purchase( this );
		kTracker = new Feature( this,"YOUR_KOCHAVA_APP_ID" );
	}

	@Override
	public void onResume()
	{
		super.onResume();
		mFacebookPlatform.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// The purchase platform is released before the base activity tears down.
		mGPV3Platform.free();
		super.onDestroy();
	}

	@Override
	public void onActivityResult( int requestCode,int resultCode,Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );

		// Each result goes to both platforms, and each gets the same request code.
		mFacebookPlatform.handleActivityResult( requestCode, resultCode, data );
		mGPV3Platform.handleActivityResult( requestCode, resultCode, data );
	}
}

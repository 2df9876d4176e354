/*
 * Keeps one ProgressDialog for the activity, created on the first show and reused afterwards, so a
 * repeated show updates the dialog already open instead of opening another; dismissing keeps the
 * instance for the next show.
 */
package com.zennobex.android.jgxcore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * The progress dialog shown while the game loads.
 */
public class JNIDialog
{
	private Activity mActivity=null;
	private ProgressDialog mProgressDialog=null;

	JNIDialog( Activity activity )
	{
		mActivity=activity;
	}

	/**
	 * A negative progress shows an indeterminate dialog. Without a cancel listener the dialog
	 * cannot be cancelled.
	 */
	public void showProgressDialog( String text,int progress,DialogInterface.OnCancelListener listener )
	{
		if( mProgressDialog == null ) mProgressDialog=new ProgressDialog( mActivity );

		mProgressDialog.setMessage( text );
		mProgressDialog.setIndeterminate( progress < 0 );
		// Example: progress -1 gives a spinner with its bar value at 0; progress 40 gives a bar at
		// 40.
		mProgressDialog.setProgress( Math.max( 0,progress ) );
		mProgressDialog.setCancelable( listener != null );
		// A null listener also clears the one set by an earlier show.
		mProgressDialog.setOnCancelListener( listener );
		mProgressDialog.show();
	}

	public void dimissProgressDialog()
	{
		// Does nothing if show was never called.
		if( mProgressDialog != null ) mProgressDialog.dismiss();
	}
}

/*
 * Drives one app object from an OpenGL surface: each frame it runs the app's update and draw, then
 * sleeps to hold a fixed frame interval. Touch events go straight to the app, and surface changes
 * re-initialise the app at the new size and resume its EGL state. When the app was already
 * initialised and is not extracting files, a loading dialog is shown around that resume through a
 * Handler. A pending orientation change stops updates, though not drawing, until the next surface
 * change.
 */
package com.zennobex.android.jgxcore;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class HyperView extends MyGLSurfaceView implements MyGLSurfaceView.Renderer
{
	private JNIApp mMainApp=null;
	private boolean bWaitingRotateDone=false;
	private long mTimer=0;
	private long mNeedSleep=0;
	private int mSleep=33;
	
	public HyperView(JNIApp app)
	{
		super(app.mMainActivity);
		
		mMainApp=app;
		
		setRenderer(this);
		setFocusable(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		return mMainApp.onTouchEvent(ev);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		// Drawing continues during a pending rotation so the screen keeps refreshing, but game
		// state is frozen until onSurfaceChanged clears the flag.
		if(!bWaitingRotateDone) mMainApp.update();
		mMainApp.draw();

		// Throttle to roughly one frame every mSleep milliseconds
		mNeedSleep=mSleep - ( System.currentTimeMillis() - mTimer );

		// mTimer marks the end of the previous frame; with mSleep 33 and 20 ms elapsed the thread
		// sleeps 13 ms, while a frame slower than 33 ms gets no sleep.
		if( 0 < mNeedSleep ) {
			try {
				Thread.sleep( mNeedSleep );
			} catch ( InterruptedException e ) {}
		}

		mTimer = System.currentTimeMillis();
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		// Taken before initApp, which may set bInited, so the dialog appears only on a
		// re-initialisation and not on first start.
		boolean inited=mMainApp.bInited;
		mMainApp.initApp( width, height );
		
		if( inited && !mMainApp.bExtractingFiles )
			mOnResume.sendEmptyMessage(1);

		mMainApp.onEGLResume();

		if( inited && !mMainApp.bExtractingFiles )
			mOnResume.sendEmptyMessage(2);

		bWaitingRotateDone=false;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		mTimer = System.currentTimeMillis();
	}
	
	@Override
	public void onSurfaceDestroyed(GL10 gl)
	{
		mMainApp.onEGLPause();
	}
	
	public void onOrientationChanged()
	{
		bWaitingRotateDone=true;
	}

	public void setUpdateSpeed( int time )
	{
		// Negative values clamp to 0, which disables throttling because the computed sleep is then
		// never positive.
		mSleep = Math.max( 0, time );
	}

	// 1: show the loading dialog, 2: dismiss it
	private Handler mOnResume = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch( msg.what )
			{
			case 1:
				String text = mMainApp.getProperty("LoadingGame");
				if( text != null ) mMainApp.mDialog.showProgressDialog( text, -1, null );
				else mMainApp.mDialog.showProgressDialog( "Loading game, please wait...", -1, null );
				break;
			case 2:
				mMainApp.mDialog.dimissProgressDialog();
				break;
			}
		}
	};
	
	
}

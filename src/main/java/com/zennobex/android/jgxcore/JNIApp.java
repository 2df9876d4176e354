/*
 * Bridges the activity and its HyperView to the native engine in the jgxcore library: each public
 * call forwards to one native method, and initApp hands the engine the JNIGraphUtils built in
 * onCreate. Properties must be set before onCreate, which reads FontName and FontSizeScale from
 * them. onCreate must run before initApp, or the engine receives a null mGraphUtils. bInited turns
 * true only after the native initialisation returns.
 */
package com.zennobex.android.jgxcore;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.MotionEvent;

import java.util.HashMap;

/**
 * The Java side of the native game engine. The engine gets the JNIGraphUtils in initApp() and
 * is driven through the native methods below.
 */
public class JNIApp
{
	static
	{
		// Runs once when the class is initialised, before any native method can be called; if the
		// library is missing, class initialisation fails with the link error.
		System.loadLibrary("jgxcore");
	}

	public Activity mMainActivity=null;
	public JNIDialog mDialog=null;
	public HyperView mView=null;
	public boolean bInited=false;
	public boolean bExtractingFiles=false;

	JNIGraphUtils mGraphUtils=null;
	/**
	 * A name that was never set reads as null, which onCreate treats as keeping the default.
	 */
	private HashMap<String,String> mProperties=new HashMap<String,String>();

	public JNIApp(Activity activity)
	{
		mMainActivity=activity;
		mDialog=new JNIDialog(activity);
	}

	/**
	 * Called from the activity's onCreate, after the properties were set. Applies the font
	 * properties and shows the game view.
	 */
	public void onCreate()
	{
		mGraphUtils=new JNIGraphUtils();

		String fontName=getProperty("FontName");
		if( fontName != null )
			mGraphUtils.setFontFace( Typeface.createFromAsset( mMainActivity.getAssets(),fontName ) );

		String fontSizeScale=getProperty("FontSizeScale");
		if( fontSizeScale != null )
			mGraphUtils.setFontSizeScale( Float.parseFloat( fontSizeScale ) );

		// mView stays null until here, so GoogleActivity's resume, pause and configuration
		// callbacks rely on this having run.
		mView=new HyperView(this);
		mMainActivity.setContentView(mView);
	}

	public String getProperty( String name )
	{
		return mProperties.get(name);
	}

	public void setProperty( String name,String value )
	{
		mProperties.put( name,value );
	}

	public void initApp( int width,int height )
	{
		nativeInitApp( mGraphUtils,width,height );
		bInited=true;
	}

	public void update()
	{
		nativeUpdate();
	}

	public void draw()
	{
		nativeDraw();
	}

	public boolean onTouchEvent( MotionEvent ev )
	{
		// Only the pointer whose change caused the event is sent: for ACTION_POINTER_DOWN or UP
		// getActionIndex selects it, for ACTION_MOVE it is 0, so other moving pointers go
		// unreported. Example: a second finger going down sends action 5 with that finger's id.
		int index=ev.getActionIndex();
		nativeOnTouch( ev.getActionMasked(),ev.getPointerId(index),ev.getX(index),ev.getY(index) );
		// Every event is reported as handled, whatever the engine does with it.
		return true;
	}

	public void onEGLResume()
	{
		nativeOnEGLResume();
	}

	public void onEGLPause()
	{
		nativeOnEGLPause();
	}

	// ===========================================================
	// Native functions
	// ===========================================================
	private native void nativeInitApp( JNIGraphUtils graphUtils,int width,int height );
	private native void nativeUpdate();
	private native void nativeDraw();
	private native void nativeOnTouch( int action,int pointerId,float x,float y );
	private native void nativeOnEGLResume();
	private native void nativeOnEGLPause();
}

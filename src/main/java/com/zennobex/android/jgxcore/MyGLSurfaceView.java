/*
 * Extends GLSurfaceView so that its renderer is also told, on the GL thread, when the surface is
 * being destroyed; setRenderer records the renderer that surfaceDestroyed later reaches through a
 * queued event.
 */
package com.zennobex.android.jgxcore;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import javax.microedition.khronos.opengles.GL10;

/**
 * A GLSurfaceView whose renderer also hears when the surface is destroyed.
 */
public class MyGLSurfaceView extends GLSurfaceView
{
	public interface Renderer extends GLSurfaceView.Renderer
	{
		/**
		 * Called on the GL thread while the surface and its context still exist.
		 */
		void onSurfaceDestroyed( GL10 gl );
	}

	/**
	 * Must be set through setRenderer before the surface is destroyed, or the queued event calls a
	 * null mRenderer on the GL thread.
	 */
	private Renderer mRenderer=null;

	public MyGLSurfaceView( Context context )
	{
		super(context);
	}

	public void setRenderer( Renderer renderer )
	{
		mRenderer=renderer;
		super.setRenderer(renderer);
	}

	@Override
	public void surfaceDestroyed( SurfaceHolder holder )
	{
		// Queued before the surface goes: the GL thread runs its events before it releases the
		// surface, and super waits for that.
		queueEvent( new Runnable()
		{
			@Override
			public void run()
			{
				// The GL argument is always null, so implementations must not use it.
				mRenderer.onSurfaceDestroyed( null );
			}
		});
		super.surfaceDestroyed( holder );
	}
}

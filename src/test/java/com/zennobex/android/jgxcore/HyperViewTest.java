/*
 * Calls the HyperView's renderer callbacks directly on the test thread, with JNIApp's natives
 * recorded in Engine.calls. It checks which engine calls each frame, size change and surface loss
 * produce. The activity's own setup has already started the game, so each test starts from a
 * cleared list.
 */
package com.zennobex.android.jgxcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zennobex.android.Engine;
import com.zennobex.android.m5dn.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Engine.ShadowJNIApp.class)
public class HyperViewTest {
    private JNIApp app;
    private HyperView view;

    @Before
    public void startGame() {
        app = Robolectric.buildActivity(MainActivity.class).setup().get().mMainApp;
        view = app.mView;
        Engine.calls.clear();
    }

    @Test
    public void renderLoopSkipsUpdateWhileRotatingAndThrottles() {
        // A configuration change marks the view as rotating, so the next frame draws without
        // updating.
        app.mMainActivity.onConfigurationChanged(app.mMainActivity.getResources().getConfiguration());
        view.onDrawFrame(null);
        assertEquals(Arrays.asList("draw"), Engine.calls);

        // After a size change and a new surface, frames update again; the initApp this causes is
        // cleared before the check.
        view.onSurfaceChanged(null, 480, 800);
        Engine.calls.clear();
        // With update speed 150 the frame is throttled, and the check expects it to take at least
        // 140 ms.
        view.setUpdateSpeed(150);
        view.onSurfaceCreated(null, null);
        long start = System.currentTimeMillis();
        view.onDrawFrame(null);
        assertTrue(System.currentTimeMillis() - start >= 140);
        assertEquals(Arrays.asList("update", "draw"), Engine.calls);

        // -1 turns the throttle off, so a frame returns in under 100 ms.
        view.setUpdateSpeed(-1);
        start = System.currentTimeMillis();
        view.onDrawFrame(null);
        assertTrue(System.currentTimeMillis() - start < 100);
    }

    @Test
    public void reinitialisationShowsTheLoadingDialogUntilResumed() {
        view.onSurfaceChanged(null, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        // The first size change initialises the engine at that size and resumes EGL, showing no
        // dialog.
        assertEquals(Arrays.asList("initApp 480x800 with graph utils", "EGLResume"), Engine.calls);

        app.setProperty("LoadingGame", "Loading...");
        // With LoadingGame set, a later size change posts two main-thread tasks: the first shows
        // the progress dialog with that text, the second dismisses it.
        view.onSurfaceChanged(null, 800, 480);
        shadowOf(Looper.getMainLooper()).runOneTask();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // mMessageView is read by reflection, since ProgressDialog has no getter for its message
        // text.
        assertEquals("Loading...", ((TextView) ReflectionHelpers.getField(dialog, "mMessageView")).getText().toString());
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void surfaceLossPausesTheEngineAndTouchesReachIt() throws InterruptedException {
        view.surfaceDestroyed(view.getHolder());
        // surfaceDestroyed runs the destroy callback on the GL thread, which pauses the engine;
        // the loop waits up to two seconds for it.
        for (int i = 0; i < 100 && Engine.calls.isEmpty(); i++) Thread.sleep(20);
        assertEquals(Arrays.asList("EGLPause"), Engine.calls);

        long now = SystemClock.uptimeMillis();
        // A down event at (12, 34) goes through dispatchTouchEvent to JNIApp and is recorded after
        // the pause as action 0 with its coordinates.
        assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12, 34, 0)));
        assertEquals("touch 0 12,34", Engine.calls.get(1));
    }
}

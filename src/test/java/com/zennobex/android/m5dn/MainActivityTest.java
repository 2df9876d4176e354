/*
 * Starts MainActivity under Robolectric and checks what its startup wires together. That covers
 * the HyperView as content, the font properties applied to JNIGraphUtils and Facebook app
 * activation. It also covers the routing of activity results to Facebook login and billing, and
 * the release of the billing binding on destroy.
 */
package com.zennobex.android.m5dn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.facebook.AccessToken;
import com.zennobex.android.gpv3purchase.GPV3Purchase;
import com.zennobex.android.jgxcore.HyperView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithTheGameViewAndTheFontProperties() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof HyperView);
        // Read by reflection, as mGraphUtils is package-private to jgxcore.
        Object graphUtils = ReflectionHelpers.getField(activity.mMainApp, "mGraphUtils");
        assertNotNull(ReflectionHelpers.getField(graphUtils, "mCustomFont"));
        // 0.92 is the FontSizeScale the activity sets, compared exactly.
        assertEquals(0.92f, (float) ReflectionHelpers.getField(graphUtils, "mFontSizeScale"), 0f);
        System.out.println("MainActivity started, content view: " + content.getChildAt(0).getClass().getName());
    }

    @Test
    public void lifecycleReachesFacebookAndBilling() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // One activateApp log line shows that Facebook activation ran once during setup.
        assertEquals(1, ShadowLog.getLogsForTag("AppEventsLogger").size());

        // 64206 is LoginManager.REQUEST_CODE, so this result reaches the Facebook login and makes
        // tokenA current.
        activity.onActivityResult(64206, Activity.RESULT_OK, new Intent().putExtra("access_token", "tokenA"));
        assertEquals("tokenA", AccessToken.getCurrentAccessToken().getToken());
        activity.onActivityResult(GPV3Purchase.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        // The second GPV3Purchase log line, after one logged earlier, is the purchase result with
        // RESULT_CANCELED, which is 0.
        assertEquals("purchase result:0", ShadowLog.getLogsForTag("GPV3Purchase").get(1).msg);

        controller.pause().stop().destroy();
        // Tearing down the activity must unbind the billing connection exactly once.
        assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
    }
}

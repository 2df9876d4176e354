/*
 * Robolectric shadows for the native methods of JNIApp and FacebookPlatform, so tests run without
 * the native library. Each shadowed call appends a short text to the static calls list. Tests
 * clear it in their setup and compare it with the sequence they expect; since the list is shared
 * by all tests, a test that skips clearing sees earlier entries.
 */
package com.zennobex.android;

import com.zennobex.android.facebook.FacebookPlatform;
import com.zennobex.android.jgxcore.JNIApp;
import com.zennobex.android.jgxcore.JNIGraphUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Shadows of the engine's native methods: each call that reaches the engine is recorded. */
public class Engine {
    /**
     * Copy-on-write, so entries added from the GL thread can be read while the test thread polls
     * the list.
     */
    public static final List<String> calls = new CopyOnWriteArrayList<String>();

    @Implements(JNIApp.class)
    public static class ShadowJNIApp {
        @Implementation
        protected void nativeInitApp(JNIGraphUtils graphUtils, int width, int height) {
            // Example: initApp with 480, 800 and a non-null graphUtils records "initApp 480x800
            // with graph utils"; with null the suffix is dropped.
            calls.add("initApp " + width + "x" + height + (graphUtils != null ? " with graph utils" : ""));
        }

        @Implementation
        protected void nativeUpdate() {
            calls.add("update");
        }

        @Implementation
        protected void nativeDraw() {
            calls.add("draw");
        }

        @Implementation
        protected void nativeOnTouch(int action, int pointerId, float x, float y) {
            // Coordinates are cut to ints, so ACTION_DOWN at (12.7, 34.2) records "touch 0 12,34".
            calls.add("touch " + action + " " + (int) x + "," + (int) y);
        }

        @Implementation
        protected void nativeOnEGLResume() {
            calls.add("EGLResume");
        }

        @Implementation
        protected void nativeOnEGLPause() {
            calls.add("EGLPause");
        }
    }

    @Implements(FacebookPlatform.class)
    public static class ShadowFacebookPlatform {
        @Implementation
        protected void nativeOnLoginDone(int status) {
            calls.add("loginDone " + status);
        }

        @Implementation
        protected void nativeReturnInvitableFriends(String friends) {
            calls.add("friends " + friends);
        }
    }
}

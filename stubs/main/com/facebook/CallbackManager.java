// Stand-in for the Facebook SDK's CallbackManager: hands activity results to the login callback.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    FacebookCallback<LoginResult> loginCallback;

    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /** Returns false for a result that no registered callback asked for. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only login, where the SDK's manager routes any registered request code.
        if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) return false;
        LoginManager.getInstance().onActivityResult(resultCode, data, loginCallback);
        return true;
    }
}

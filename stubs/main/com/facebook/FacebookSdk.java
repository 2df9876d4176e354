// Stand-in for the Facebook SDK's FacebookSdk: there is no SDK to set up.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
        // Only logs, unlike the SDK's setup.
        Log.i("FacebookSdk", "stand-in initialized for " + context.getPackageName());
    }
}

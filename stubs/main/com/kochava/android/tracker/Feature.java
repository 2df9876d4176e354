// Stand-in for the Kochava tracker's Feature (an ad-attribution service): only records the app id.
package com.kochava.android.tracker;

import android.content.Context;
import android.util.Log;

public class Feature {
    private final String appId;

    public Feature(Context context, String appId) {
        this.appId = appId;
        Log.i("Feature", "tracker stand-in for " + appId);
    }
}

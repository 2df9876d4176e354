// Stand-in for the Kochava tracker's Feature (an ad-attribution service): only logs the app id.
package com.kochava.android.tracker;

import android.content.Context;
import android.util.Log;

public class Feature {
    public Feature(Context context, String appId) {
        // Only logs, unlike Kochava's Feature, which starts tracking.
        Log.i("Feature", "tracker stand-in for " + appId);
    }
}

// Stand-in for the older Facebook SDK's Session, which the requests dialog takes: holds nothing.
package com.facebook;

import android.app.Activity;

public class Session {
    public Session(Activity activity) {
    }
}

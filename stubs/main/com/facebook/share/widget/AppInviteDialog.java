// Stand-in for the Facebook SDK's AppInviteDialog: a plain dialog that lists the invite's fields.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public static void show(Activity activity, AppInviteContent content) {
        ShareDialog.showFields(activity, "App invite", content.fields);
    }
}

// Stand-in for the Facebook SDK's ShareDialog (a sharing service): a plain dialog that lists the
// content's fields that were set.
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.facebook.share.model.ShareLinkContent;

import java.util.Map;

public class ShareDialog {
    public static void show(Activity activity, ShareLinkContent content) {
        // Shows a local alert listing the content's fields, unlike Facebook's ShareDialog, which
        // opens its share flow.
        showFields(activity, "Share", content.fields);
    }

    static void showFields(Activity activity, String title, Map<String, String> fields) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            text.append(field.getKey()).append(": ").append(field.getValue()).append('\n');
        }
        new AlertDialog.Builder(activity).setTitle(title).setMessage(text.toString().trim())
                .setPositiveButton(android.R.string.ok, null).show();
    }
}

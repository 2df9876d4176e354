// Stand-in for the Facebook SDK's ShareLinkContent: keeps the fields that were set, in order.
package com.facebook.share.model;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShareLinkContent {
    public final Map<String, String> fields;

    ShareLinkContent(Map<String, String> fields) {
        this.fields = fields;
    }

    public static class Builder {
        private final Map<String, String> fields = new LinkedHashMap<String, String>();

        public Builder setContentTitle(String title) {
            fields.put("title", title);
            return this;
        }

        public Builder setContentDescription(String description) {
            fields.put("description", description);
            return this;
        }

        public Builder setContentUrl(Uri url) {
            // A null Uri throws here; the SDK's builder accepts null.
            fields.put("contentUrl", url.toString());
            return this;
        }

        public Builder setImageUrl(Uri url) {
            fields.put("imageUrl", url.toString());
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(fields);
        }
    }
}

// Stand-in for the Facebook SDK's AppInviteContent: keeps the fields that were set, in order.
package com.facebook.share.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppInviteContent {
    /**
     * A public map of the fields set; the SDK exposes getters instead.
     */
    public final Map<String, String> fields;

    AppInviteContent(Map<String, String> fields) {
        this.fields = fields;
    }

    public static class Builder {
        private final Map<String, String> fields = new LinkedHashMap<String, String>();

        public Builder setApplinkUrl(String url) {
            fields.put("applinkUrl", url);
            return this;
        }

        public Builder setPreviewImageUrl(String url) {
            fields.put("previewImageUrl", url);
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(fields);
        }
    }
}

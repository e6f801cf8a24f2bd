/* Stand-in for the Facebook SDK's ShareLinkContent: a link with a title and a description. */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    private final String title;
    private final String description;
    private final Uri url;

    private ShareLinkContent(Builder b) {
        title = b.title;
        description = b.description;
        url = b.url;
    }

    public String getContentTitle() { return title; }
    public String getContentDescription() { return description; }
    public Uri getContentUrl() { return url; }

    public static class Builder {
        private String title;
        private String description;
        private Uri url;

        public Builder setContentTitle(String title) { this.title = title; return this; }
        public Builder setContentDescription(String description) { this.description = description; return this; }
        public Builder setContentUrl(Uri url) { this.url = url; return this; }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}

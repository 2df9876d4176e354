// Stand-in for the Facebook SDK's Sharer: only its Result.
package com.facebook.share;

public interface Sharer {
    class Result {
        String postId;

        public String getPostId() {
            return postId;
        }
    }
}

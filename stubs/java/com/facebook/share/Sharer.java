// Stand-in for the Facebook SDK's Sharer, which cannot be had here: the outcome of a share.
package com.facebook.share;

public interface Sharer {

    final class Result {

        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        /** The id of the post, when the app that shared told one; else null. */
        public String getPostId() {
            return postId;
        }
    }
}

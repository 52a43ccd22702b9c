// Stand-in for the Facebook SDK's Sharer (facebook-share, served only as an AAR).
package com.facebook.share;

public interface Sharer {

    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }
    }
}

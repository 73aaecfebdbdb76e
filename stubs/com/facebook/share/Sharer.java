// Stand-in for the Facebook SDK's Sharer: nothing reaches Facebook; only the share result type.
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}

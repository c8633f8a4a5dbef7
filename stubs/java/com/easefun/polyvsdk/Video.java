// Stand-in for the Polyv video SDK's video description; only its advertisement type is used.
package com.easefun.polyvsdk;

public class Video {
    /** An advertisement shown over the video. */
    public static class ADMatter {
    }
}

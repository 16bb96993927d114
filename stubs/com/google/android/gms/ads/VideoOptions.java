// Stand-in for AdMob (not available here): native video options.
package com.google.android.gms.ads;

public final class VideoOptions {
    private VideoOptions() {}

    public static final class Builder {
        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}

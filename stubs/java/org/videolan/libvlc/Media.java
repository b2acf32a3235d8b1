// Stand-in for org.videolan.libvlc.Media (LibVLC 3.x for Android): a plain Java class so the app
// builds and runs on the JVM. It only holds the media URI that MediaPlayer opens over HTTP.
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
    final LibVLC libVLC;
    final Uri uri;
    boolean released;

    public Media(LibVLC libVLC, Uri uri) {
        this.libVLC = libVLC;
        this.uri = uri;
    }

    public void release() {
        released = true;
    }

    /** A video track as LibVLC describes it; only the size is kept. */
    public static class VideoTrack {
        public final int width;
        public final int height;

        VideoTrack(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}

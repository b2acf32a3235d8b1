// Stand-in for org.videolan.libvlc.LibVLC (LibVLC 3.x for Android): a plain Java class so the app
// builds and runs on the JVM. It plays nothing; it only keeps the options and the HTTP user agent
// that MediaPlayer sends when it opens a media URL.
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;

public class LibVLC {
    final Context context;
    final ArrayList<String> options;
    String userAgent;
    boolean released;

    public LibVLC(Context context, ArrayList<String> options) {
        this.context = context;
        this.options = options == null ? new ArrayList<String>() : new ArrayList<String>(options);
    }

    /** As in LibVLC: {@code name} is the application name, {@code http} the HTTP User-Agent. */
    public void setUserAgent(String name, String http) {
        this.userAgent = http;
    }

    public void release() {
        released = true;
    }
}

// Stand-in for org.videolan.libvlc.MediaPlayer (LibVLC 3.x for Android): a plain Java class so the
// app builds and runs on the JVM. It decodes nothing: play() opens the media URL over HTTP on a
// background thread and reads a little, then posts Event.Playing on the main looper when the
// server answers 2xx, Event.EncounteredError when it does not.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class MediaPlayer {
    private final LibVLC libVLC;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final VideoOutput vout = new VideoOutput();
    private EventListener eventListener;
    private Media media;
    private String aspectRatio;
    /** Bumped by every play/stop, so a late answer for an older request is dropped. */
    private int generation;
    private boolean opening;
    private boolean playing;
    /** Position in ms at the last setTime or pause, and the uptime since which it has played on. */
    private long time;
    private long playingSince;
    /** Length in ms from the answer's X-Content-Duration header, -1 while unknown. */
    private long length = -1;

    public MediaPlayer(LibVLC libVLC) {
        this.libVLC = libVLC;
    }

    public void setEventListener(EventListener listener) {
        this.eventListener = listener;
    }

    public void setAspectRatio(String aspect) {
        this.aspectRatio = aspect;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public void play() {
        if (media == null || media.uri == null || opening || playing) {
            return;
        }
        opening = true;
        final int request = ++generation;
        final String url = media.uri.toString();
        final String userAgent = libVLC.userAgent;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long answer = open(url, userAgent);
                final boolean ok = answer != FAILED;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request != generation) {
                            return;
                        }
                        opening = false;
                        playing = ok;
                        if (ok) {
                            length = answer;
                            playingSince = SystemClock.uptimeMillis();
                        }
                        if (eventListener != null) {
                            eventListener.onEvent(new Event(ok ? Event.Playing : Event.EncounteredError));
                        }
                    }
                });
            }
        }, "libvlc-standin").start();
    }

    public void stop() {
        generation++;
        opening = false;
        playing = false;
    }

    /** Frees the player: stops it and drops any answer still on its way. */
    public void release() {
        stop();
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Keeps the position; play() opens the media again and goes on from there. */
    public void pause() {
        time = getTime();
        generation++;
        opening = false;
        playing = false;
    }

    /** The position: where the last setTime or pause left it, plus the time played since. */
    public long getTime() {
        if (!playing) {
            return time;
        }
        long now = time + SystemClock.uptimeMillis() - playingSince;
        return length > 0 ? Math.min(now, length) : now;
    }

    public long getLength() {
        return length;
    }

    public long setTime(long time) {
        this.time = time;
        this.playingSince = SystemClock.uptimeMillis();
        return time;
    }

    /** The stand-in decodes no video, so the track and its size are never known. */
    public Media.VideoTrack getCurrentVideoTrack() {
        return null;
    }

    static final long FAILED = -2;

    /**
     * GETs the URL and reads up to 4 KiB. Returns FAILED unless the answer is 2xx, else the length
     * in ms its X-Content-Duration header gives (seconds), -1 without one.
     */
    static long open(String url, String userAgent) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                return FAILED;
            }
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[4096];
            in.read(buffer);
            in.close();
            String seconds = connection.getHeaderField("X-Content-Duration");
            return seconds == null ? -1 : (long) (Double.parseDouble(seconds) * 1000);
        } catch (Exception e) {
            return FAILED;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    public static class Event {
        public static final int Playing = 0x104;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;

        public final int type;

        Event(int type) {
            this.type = type;
        }
    }

    /** The video output: keeps the view and size; tells its callbacks when views attach/detach. */
    private final class VideoOutput implements IVLCVout {
        private final ArrayList<Callback> callbacks = new ArrayList<Callback>();
        private SurfaceView videoView;
        private int width;
        private int height;

        @Override
        public void setVideoView(SurfaceView videoSurfaceView) {
            this.videoView = videoSurfaceView;
        }

        @Override
        public void setWindowSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void addCallback(Callback callback) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void attachViews(OnNewVideoLayoutListener onNewVideoLayoutListener) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (Callback callback : new ArrayList<Callback>(callbacks)) {
                        callback.onSurfacesCreated(VideoOutput.this);
                    }
                }
            });
        }

        @Override
        public void detachViews() {
            for (Callback callback : new ArrayList<Callback>(callbacks)) {
                callback.onSurfacesDestroyed(this);
            }
        }
    }
}

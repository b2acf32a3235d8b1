// Stand-in for tv.danmaku.ijk.media.widget.IjkVideoView (the ijkplayer sample's video view): a
// plain FrameLayout so the app builds and runs on the JVM. It decodes nothing: setVideoURI opens
// the URL over HTTP (with the given headers) on a background thread and reads a little, then posts
// onPrepared on the main looper when the server answers 2xx, onError when it does not; once
// prepared and started it reports MEDIA_INFO_VIDEO_RENDERING_START to the info listener.
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends FrameLayout {
    /** IMediaPlayer.MEDIA_ERROR_UNKNOWN and MEDIA_ERROR_IO in ijkplayer. */
    private static final int MEDIA_ERROR_UNKNOWN = 1;
    private static final int MEDIA_ERROR_IO = -1004;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Player player = new Player();
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    /** Bumped by every new URI and by stopPlayback, so a late answer for an older one is dropped. */
    private int generation;
    private boolean prepared;
    private boolean playing;
    private boolean targetPlaying;
    /** Position in ms at the last seek or pause, and the uptime since which it has played on. */
    private int position;
    private long playingSince;
    /** Length in ms from the answer's X-Content-Duration header, -1 while unknown. */
    private int duration = -1;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setVideoURI(Uri uri, Map<String, String> headers) {
        final int request = ++generation;
        prepared = false;
        playing = false;
        final String url = uri.toString();
        final Map<String, String> requestHeaders = headers == null
                ? new HashMap<String, String>() : new HashMap<String, String>(headers);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int[] answer = new int[] {-1};
                final int status = open(url, requestHeaders, answer);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request != generation) {
                            return;
                        }
                        if (status >= 200 && status <= 299) {
                            prepared = true;
                            duration = answer[0];
                            if (onPreparedListener != null) {
                                onPreparedListener.onPrepared(player);
                            }
                            if (targetPlaying) {
                                startPlaying();
                            }
                        } else if (onErrorListener != null) {
                            onErrorListener.onError(player, MEDIA_ERROR_UNKNOWN, status);
                        }
                    }
                });
            }
        }, "ijk-standin").start();
    }

    public void start() {
        targetPlaying = true;
        if (prepared && !playing) {
            startPlaying();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
        targetPlaying = false;
    }

    /** Where the last seek or pause left it, plus the time played since. */
    public int getCurrentPosition() {
        if (!playing) {
            return position;
        }
        int now = (int) (position + SystemClock.uptimeMillis() - playingSince);
        return duration > 0 ? Math.min(now, duration) : now;
    }

    public int getDuration() {
        return duration;
    }

    public void seekTo(int msec) {
        position = msec;
        playingSince = SystemClock.uptimeMillis();
    }

    public void stopPlayback() {
        generation++;
        prepared = false;
        playing = false;
        targetPlaying = false;
    }

    private void startPlaying() {
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        if (player.onInfoListener != null) {
            player.onInfoListener.onInfo(player, IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    /**
     * GETs the URL and reads up to 4 KiB; returns the HTTP status, or MEDIA_ERROR_IO on failure.
     * The length in ms its X-Content-Duration header gives (seconds) goes to duration[0].
     */
    private static int open(String url, Map<String, String> headers, int[] duration) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = connection.getResponseCode();
            if (code >= 200 && code <= 299) {
                InputStream in = connection.getInputStream();
                in.read(new byte[4096]);
                in.close();
                String seconds = connection.getHeaderField("X-Content-Duration");
                if (seconds != null) {
                    duration[0] = (int) (Double.parseDouble(seconds) * 1000);
                }
            }
            return code;
        } catch (Exception e) {
            return MEDIA_ERROR_IO;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The player handed to the listeners; it decodes nothing, so the video size stays 0. */
    private static final class Player implements IMediaPlayer {
        private OnInfoListener onInfoListener;

        @Override
        public int getVideoWidth() {
            return 0;
        }

        @Override
        public int getVideoHeight() {
            return 0;
        }

        @Override
        public void setOnInfoListener(OnInfoListener listener) {
            this.onInfoListener = listener;
        }
    }
}

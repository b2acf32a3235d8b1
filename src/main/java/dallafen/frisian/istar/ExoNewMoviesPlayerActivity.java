package dallafen.frisian.istar;

import util.LogHelper;
import util.LogUtil;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import app.handlers.AppConstants;

/**
 * ExoPlayer movie player of TV boxes and tablets, started by the detail screen's Play (request
 * 99). It plays the "url" extra with the movie's name, poster and plot shown, offers to resume at
 * the position RecentStore keeps under the "name" extra, and keeps the position there when left.
 * OK/Enter pauses and resumes, left and right seek 10 seconds, Back closes.
 */
public class ExoNewMoviesPlayerActivity extends VodPlayerActivity {
    public static final String TAG = "ExoNewMoviesPlayerAct";
    public SimpleExoPlayer exoPlayer;
    public SurfaceView surfaceView;
    public ImageView playPauseButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(TAG, true);
        surfaceView = (SurfaceView) findViewById(R.id.vod_surface);
        playPauseButton = (ImageView) findViewById(R.id.vod_play_pause);
        initPlayer();
        playMovie(url);
        offerResume();
        handler.post(progressUpdater);
        handler.postDelayed(hideControls, 5000);
    }

    public final void initPlayer() {
        exoPlayer = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this)).build();
        exoPlayer.setVideoSurfaceView(surfaceView);
        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.e(TAG, "onPlayerError: " + error);
                showError();
            }
        });
    }

    /** HLS for an m3u8 address, a progressive source (mp4, mkv, ts ...) for anything else. */
    public final void playMovie(String movieUrl) {
        try {
            DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory().setUserAgent(AppConstants.userAgent);
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, httpFactory);
            MediaSource mediaSource;
            if (movieUrl.toLowerCase().contains(".m3u")) {
                mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(movieUrl)));
            } else {
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(movieUrl)));
            }
            exoPlayer.setMediaSource(mediaSource);
            exoPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean hasPlayer() {
        return exoPlayer != null;
    }

    /** Whether play is asked for: the player may still be loading. */
    @Override
    public final boolean playerPlaying() {
        return exoPlayer.getPlayWhenReady();
    }

    @Override
    public final long playerPosition() {
        return exoPlayer.getCurrentPosition();
    }

    @Override
    public final long playerDuration() {
        return exoPlayer.getDuration();
    }

    @Override
    public final void playerStart() {
        exoPlayer.setPlayWhenReady(true);
    }

    @Override
    public final void playerPause() {
        exoPlayer.setPlayWhenReady(false);
    }

    @Override
    public final void playerSeek(long position) {
        exoPlayer.seekTo(position);
    }

    /** Stops and frees the player; the screen shows nothing more afterwards. */
    @Override
    public final void releasePlayer() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    /**
     * Dismisses the dialog only when it is showing. A null dialog, or an exception while dismissing,
     * is ignored.
     */
    public static final class CloseDialogListener implements View.OnClickListener {
        public final Dialog dialog;

        public CloseDialogListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View v) {
            try {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * There is no null check here: the dialog given must be non-null, or a click throws.
     */
    public static final class DismissDialogListener implements View.OnClickListener {
        public final Dialog dialog;
        public DismissDialogListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View v) {
            if(dialog.isShowing())
                dialog.dismiss();
        }
    }

    /**
     * Returns the same answer as the platform default verifier for every host and session.
     */
    public static final class DefaultHostVerifier implements HostnameVerifier {
        @Override
        public final boolean verify(String host, SSLSession session) {
            // Delegate to the platform's standard hostname check
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
        }
    }

    /**
     * Request errors are only passed to LogUtil.logError, and this listener does nothing else.
     */
    public static final class VolleyErrorListener implements Response.ErrorListener {
        @Override
        public final void onErrorResponse(VolleyError error) {
            LogUtil.logError(error, LogHelper.builder("Volley error : "), "ExoNewMoviesPlayerAct");
        }
    }
}

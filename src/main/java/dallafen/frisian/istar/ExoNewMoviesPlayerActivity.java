package dallafen.frisian.istar;

import util.LogHelper;
import util.LogUtil;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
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
import app.handlers.LocaleContextWrapper;
import app.handlers.VodPlayback;
import app.storage.RecentStore;

/**
 * ExoPlayer movie player of TV boxes and tablets, started by the detail screen's Play (request
 * 99). It plays the "url" extra with the movie's name, poster and plot shown, offers to resume at
 * the position RecentStore keeps under the "name" extra, and keeps the position there when left.
 * OK/Enter pauses and resumes, left and right seek 10 seconds, Back closes.
 */
public class ExoNewMoviesPlayerActivity extends AppCompatActivity {
    public static final String TAG = "ExoNewMoviesPlayerAct";
    public SimpleExoPlayer exoPlayer;
    public SurfaceView surfaceView;
    public View controlsPanel;
    public View pauseOverlay;
    public ImageView playPauseButton;
    public ImageView logoView;
    public TextView titleView;
    public TextView descriptionView;
    public TextView timeView;
    public SeekBar seekBar;
    public RecentStore recentStore;
    public Handler handler = new Handler();
    public boolean destroyed;
    public String url, name, description, orgName, logo, vodOrSeries, streamId, genre, year, focus;
    public int movieIndex, categoryIndex;

    /** Redraws the seek bar and the time once a second while the screen lives. */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (!destroyed) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /** Hides the controls again five seconds after they were shown, unless paused. */
    public Runnable hideControls = new Runnable() {
        @Override
        public void run() {
            if (exoPlayer != null && exoPlayer.getPlayWhenReady()) {
                controlsPanel.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        HomeActivity.hideSystemUi(this);
        Bundle extras = getIntent().getExtras();
        url = extras.getString("url");
        name = extras.getString("name");
        description = extras.getString("description");
        orgName = extras.getString("orgName");
        logo = extras.getString("logo");
        vodOrSeries = extras.getString("vodOrSeries");
        movieIndex = extras.getInt("mIndex");
        categoryIndex = extras.getInt("catIndex");
        focus = extras.getString("sFocus");
        streamId = extras.getString("streamId");
        genre = extras.getString("mGenre");
        year = extras.getString("mYear");
        Log.d(TAG, "onCreate: " + url);

        surfaceView = (SurfaceView) findViewById(R.id.vod_surface);
        controlsPanel = findViewById(R.id.vod_controls_panel);
        pauseOverlay = findViewById(R.id.vod_pause_overlay);
        playPauseButton = (ImageView) findViewById(R.id.vod_play_pause);
        logoView = (ImageView) findViewById(R.id.vod_logo);
        titleView = (TextView) findViewById(R.id.vod_title);
        descriptionView = (TextView) findViewById(R.id.vod_description);
        timeView = (TextView) findViewById(R.id.vod_time);
        seekBar = (SeekBar) findViewById(R.id.vod_seekbar);
        titleView.setText(orgName != null && !orgName.isEmpty() ? orgName : name);
        descriptionView.setText(description);
        try {
            Glide.with(this).load(logo).placeholder(R.drawable.placeholderblue1).error(R.drawable.placeholderblue1).into(logoView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePause();
            }
        });

        recentStore = new RecentStore(this);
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

    /**
     * Starts at once when nothing is saved; otherwise the player waits, paused, until the dialog
     * is answered: resume seeks to the saved position, start over begins at 0.
     */
    public final void offerResume() {
        final long position = VodPlayback.savedPosition(recentStore, name);
        if (position <= 0) {
            exoPlayer.setPlayWhenReady(true);
            return;
        }
        final Dialog dialog = VodPlayback.resumeDialog(this, position);
        dialog.findViewById(R.id.vod_resume_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exoPlayer.seekTo(position);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.findViewById(R.id.vod_start_over_button).setOnClickListener(new CloseDialogListener(dialog));
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface d) {
                if (exoPlayer != null) {
                    exoPlayer.setPlayWhenReady(true);
                }
            }
        });
        dialog.show();
    }

    public void showError() {
        Dialog dialog = VodPlayback.errorDialog(this);
        dialog.findViewById(R.id.vod_error_ok).setOnClickListener(new DismissDialogListener(dialog));
        dialog.show();
    }

    public final void togglePause() {
        if (exoPlayer == null) {
            return;
        }
        boolean play = !exoPlayer.getPlayWhenReady();
        exoPlayer.setPlayWhenReady(play);
        pauseOverlay.setVisibility(play ? View.INVISIBLE : View.VISIBLE);
        playPauseButton.setBackgroundResource(play ? R.drawable.pause_back : android.R.drawable.ic_media_play);
        showControls();
    }

    public final void showControls() {
        controlsPanel.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideControls);
        handler.postDelayed(hideControls, 5000);
    }

    public final void updateProgress() {
        if (exoPlayer == null) {
            return;
        }
        long position = exoPlayer.getCurrentPosition();
        long duration = exoPlayer.getDuration();
        if (duration > 0) {
            seekBar.setProgress((int) (position * 100 / duration));
        }
        VodPlayback.showTime(timeView, position, duration);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (exoPlayer != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                togglePause();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                long step = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 10000 : -10000;
                exoPlayer.seekTo(Math.max(0, exoPlayer.getCurrentPosition() + step));
                showControls();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (exoPlayer != null) {
            VodPlayback.savePosition(recentStore, name, exoPlayer.getCurrentPosition(), exoPlayer.getDuration());
            exoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
        super.onDestroy();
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

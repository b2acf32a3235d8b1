package dallafen.frisian.istar;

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
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import java.util.ArrayList;

import app.handlers.AppConstants;
import app.handlers.LocaleContextWrapper;
import app.handlers.VlcPlayClickListener;
import app.handlers.VlcPlayDialogClickListener;
import app.handlers.VodPlayback;
import app.storage.RecentStore;

/**
 * LibVLC movie player of TV boxes and tablets, started by the detail screen's Play (request 99).
 * It plays the "url" extra with the movie's name, poster and plot shown, keeps the position in
 * RecentStore under the "name" extra (currentMovie) when left, and when one is kept asks first:
 * resume (VlcPlayClickListener) or start over (VlcPlayDialogClickListener). OK/Enter pauses and
 * resumes, left and right seek 10 seconds, Back closes.
 */
public class VlcM3uMoviesActivity extends AppCompatActivity implements IVLCVout.Callback, IVLCVout.OnNewVideoLayoutListener {
    public static final String TAG = "VlcM3uMoviesActivity";
    /** Set again by every instance, on its own context. */
    public static RecentStore recentStore;
    /** The RecentStore key: the "name" extra. */
    public String currentMovie;
    public LibVLC libVlc;
    public MediaPlayer player;
    public SurfaceView surfaceView;
    public View pauseOverlay;
    public View pausePanel;
    public View playPauseButton;
    public ImageView logoView;
    public TextView titleView;
    public TextView descriptionView;
    public TextView timeView;
    public SeekBar seekBar;
    public Handler handler = new Handler();
    public boolean destroyed;
    /** Armed by prepareResume: a seek asked for before the stream plays waits for Playing. */
    public boolean seekWhenPlaying;
    public long pendingSeek = -1;
    public String url, name, description, orgName, logo, vodOrSeries, streamId, genre, year, focus;
    public int movieIndex, categoryIndex;

    /** The LibVLC player seen as a MediaPlayerControl, for the resume listeners and the keys. */
    public MediaController.MediaPlayerControl playerControl = new MediaController.MediaPlayerControl() {
        @Override
        public void start() {
            player.play();
        }

        @Override
        public void pause() {
            player.pause();
        }

        @Override
        public int getDuration() {
            return (int) player.getLength();
        }

        @Override
        public int getCurrentPosition() {
            return (int) player.getTime();
        }

        @Override
        public void seekTo(int pos) {
            if (seekWhenPlaying && !player.isPlaying()) {
                pendingSeek = pos;
            } else {
                player.setTime(pos);
            }
        }

        @Override
        public boolean isPlaying() {
            return player.isPlaying();
        }

        @Override
        public int getBufferPercentage() {
            return 0;
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            return 0;
        }
    };

    /** Redraws the controls once a second while the screen lives. */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updatePlaybackControls();
            if (!destroyed) {
                handler.postDelayed(this, 1000);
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
        currentMovie = name;
        Log.d(TAG, "onCreate: " + url);

        surfaceView = (SurfaceView) findViewById(R.id.vod_surface);
        pauseOverlay = findViewById(R.id.vod_pause_overlay);
        pausePanel = findViewById(R.id.vod_controls_panel);
        playPauseButton = findViewById(R.id.vod_play_pause);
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

        ArrayList<String> options = new ArrayList<>();
        options.add("--aout=opensles");
        options.add("--audio-time-stretch");
        libVlc = new LibVLC(this, options);
        libVlc.setUserAgent("User-Agent", AppConstants.userAgent);
        player = new MediaPlayer(libVlc);
        player.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                if (event.type == MediaPlayer.Event.Playing) {
                    if (pendingSeek >= 0) {
                        player.setTime(pendingSeek);
                        pendingSeek = -1;
                    }
                    seekWhenPlaying = false;
                } else if (event.type == MediaPlayer.Event.EncounteredError) {
                    showError();
                }
            }
        });
        IVLCVout vout = player.getVLCVout();
        vout.setVideoView(surfaceView);
        vout.addCallback(this);
        vout.attachViews(this);
        Media media = new Media(libVlc, Uri.parse(url));
        player.setMedia(media);
        media.release();

        recentStore = new RecentStore(this);
        long position = VodPlayback.savedPosition(recentStore, currentMovie);
        if (position > 0) {
            Dialog dialog = VodPlayback.resumeDialog(this, position);
            dialog.findViewById(R.id.vod_resume_button).setOnClickListener(new VlcPlayClickListener(this, (int) position, dialog));
            dialog.findViewById(R.id.vod_start_over_button).setOnClickListener(new VlcPlayDialogClickListener(this, dialog));
            dialog.show();
        } else {
            playerControl.start();
        }
        handler.post(progressUpdater);
    }

    /** Makes a seek asked for before the stream plays wait for it (LibVLC seeks only while playing). */
    public final void prepareResume() {
        seekWhenPlaying = true;
    }

    /** Seek bar, time and play/pause look, from the player's state. */
    public final void updatePlaybackControls() {
        if (player == null) {
            return;
        }
        long position = player.getTime();
        long duration = player.getLength();
        if (duration > 0) {
            seekBar.setProgress((int) (position * 100 / duration));
        }
        VodPlayback.showTime(timeView, position, duration);
    }

    public final void showError() {
        final Dialog dialog = VodPlayback.errorDialog(this);
        dialog.findViewById(R.id.vod_error_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public final void togglePause() {
        if (player == null) {
            return;
        }
        if (playerControl.isPlaying()) {
            playerControl.pause();
            pauseOverlay.setVisibility(View.VISIBLE);
            pausePanel.setVisibility(View.VISIBLE);
            playPauseButton.setBackgroundResource(android.R.drawable.ic_media_play);
        } else {
            playerControl.start();
            pauseOverlay.setVisibility(View.INVISIBLE);
            playPauseButton.setBackgroundResource(R.drawable.pause_back);
        }
        updatePlaybackControls();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (player != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                togglePause();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                int step = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 10000 : -10000;
                playerControl.seekTo(Math.max(0, playerControl.getCurrentPosition() + step));
                pausePanel.setVisibility(View.VISIBLE);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            VodPlayback.savePosition(recentStore, currentMovie, player.getTime(), player.getLength());
            player.pause();
        }
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
        super.onDestroy();
    }

    /** Stop, detach the views, then free LibVLC; a second call does nothing. */
    public final void releasePlayer() {
        if (libVlc == null) {
            return;
        }
        player.stop();
        IVLCVout vout = player.getVLCVout();
        vout.removeCallback(this);
        vout.detachViews();
        libVlc.release();
        libVlc = null;
    }

    @Override
    public void onSurfacesCreated(IVLCVout vout) {
    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vout) {
    }

    @Override
    public void onNewVideoLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
    }
}

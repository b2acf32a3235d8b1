package dallafen.frisian.istar;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import app.handlers.ResumePlaybackListener;
import app.handlers.VodPlayback;
import app.storage.RecentStore;

/**
 * LibVLC movie player of phones, started by the detail screen's Play and the M3U movie list
 * (request 99). The media is set and played only once the resume question is answered when
 * RecentStore keeps a position under the "name" extra: resume (ResumePlaybackListener) or start
 * over. The position is kept there when the screen is left. A tap shows or hides the controls.
 */
public class VlcMoviesMobileActivity extends AppCompatActivity implements IVLCVout.Callback, IVLCVout.OnNewVideoLayoutListener {
    public static final String TAG = "VlcMoviesMobileActivity";
    public RecentStore recentStore;
    public LibVLC libVlc;
    public MediaPlayer mediaPlayer;
    public SurfaceView surfaceView;
    public View controlsPanel;
    public View infoPanel;
    public View pauseOverlay;
    public ImageView playPauseIcon;
    public ImageView logoView;
    public TextView titleView;
    public TextView descriptionView;
    public TextView timeView;
    public SeekBar seekBar;
    public Handler handler = new Handler();
    public boolean destroyed;
    /** A seek asked for before the stream plays, done when Playing arrives; -1 for none. */
    public long pendingSeek = -1;
    public String url, name, description, orgName, logo, vodOrSeries, streamId, genre, year, focus;
    public int movieIndex, categoryIndex;

    /** The LibVLC player seen as a MediaPlayerControl. */
    public MediaController.MediaPlayerControl mediaControls = new MediaController.MediaPlayerControl() {
        @Override
        public void start() {
            mediaPlayer.play();
        }

        @Override
        public void pause() {
            mediaPlayer.pause();
        }

        @Override
        public int getDuration() {
            return (int) mediaPlayer.getLength();
        }

        @Override
        public int getCurrentPosition() {
            return (int) mediaPlayer.getTime();
        }

        @Override
        public void seekTo(int pos) {
            // LibVLC seeks only while playing.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.setTime(pos);
            } else {
                pendingSeek = pos;
            }
        }

        @Override
        public boolean isPlaying() {
            return mediaPlayer.isPlaying();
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
        infoPanel = findViewById(R.id.vod_info_panel);
        pauseOverlay = findViewById(R.id.vod_pause_overlay);
        playPauseIcon = (ImageView) findViewById(R.id.vod_play_pause);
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
        playPauseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePause();
            }
        });
        findViewById(R.id.vod_video_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int shown = controlsPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                controlsPanel.setVisibility(shown);
                infoPanel.setVisibility(shown);
            }
        });

        ArrayList<String> options = new ArrayList<>();
        options.add("--aout=opensles");
        options.add("--audio-time-stretch");
        libVlc = new LibVLC(this, options);
        libVlc.setUserAgent("User-Agent", AppConstants.userAgent);
        mediaPlayer = new MediaPlayer(libVlc);
        mediaPlayer.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                if (event.type == MediaPlayer.Event.Playing) {
                    if (pendingSeek >= 0) {
                        mediaPlayer.setTime(pendingSeek);
                        pendingSeek = -1;
                    }
                } else if (event.type == MediaPlayer.Event.EncounteredError) {
                    showError();
                }
            }
        });
        IVLCVout vout = mediaPlayer.getVLCVout();
        vout.setVideoView(surfaceView);
        vout.addCallback(this);
        vout.attachViews(this);

        recentStore = new RecentStore(this);
        long position = VodPlayback.savedPosition(recentStore, name);
        if (position > 0) {
            final Dialog dialog = VodPlayback.resumeDialog(this, position);
            dialog.findViewById(R.id.vod_resume_button).setOnClickListener(new ResumePlaybackListener(this, (int) position, dialog));
            dialog.findViewById(R.id.vod_start_over_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    recentStore.removeRecent(name);
                    prepareMedia();
                    startPlayback();
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            prepareMedia();
            startPlayback();
        }
        handler.post(progressUpdater);
    }

    /** Gives the player the movie's address. */
    public final void prepareMedia() {
        Media media = new Media(libVlc, Uri.parse(url));
        mediaPlayer.setMedia(media);
        media.release();
    }

    public final void startPlayback() {
        mediaPlayer.play();
        pauseOverlay.setVisibility(View.INVISIBLE);
        playPauseIcon.setImageResource(R.drawable.pauseplay);
    }

    public final void togglePause() {
        if (mediaPlayer.isPlaying()) {
            mediaControls.pause();
            pauseOverlay.setVisibility(View.VISIBLE);
            playPauseIcon.setImageResource(android.R.drawable.ic_media_play);
        } else {
            startPlayback();
        }
    }

    public final void updateProgress() {
        if (mediaPlayer == null) {
            return;
        }
        long position = mediaPlayer.getTime();
        long duration = mediaPlayer.getLength();
        if (duration > 0) {
            seekBar.setProgress((int) (position * 100 / duration));
        }
        VodPlayback.showTime(timeView, position, duration);
    }

    /** The "cannot be played" dialog; OK closes the screen. */
    public final void showError() {
        final Dialog dialog = VodPlayback.errorDialog(this);
        dialog.findViewById(R.id.vod_error_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mediaPlayer != null) {
            VodPlayback.savePosition(recentStore, name, mediaPlayer.getTime(), mediaPlayer.getLength());
            mediaPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (libVlc != null) {
            mediaPlayer.stop();
            IVLCVout vout = mediaPlayer.getVLCVout();
            vout.removeCallback(this);
            vout.detachViews();
            libVlc.release();
            libVlc = null;
        }
        super.onDestroy();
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

package dallafen.frisian.istar;

import util.LogHelper;
import util.LogUtil;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.HashMap;

import app.handlers.AppConstants;
import app.handlers.LocaleContextWrapper;
import app.handlers.VodPlayback;
import app.storage.RecentStore;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.IjkVideoView;

/**
 * IJK movie player of TV boxes and tablets, started by the detail screen's Play (request 99). It
 * plays the "url" extra with the movie's name, poster and plot shown, offers to resume at the
 * position RecentStore keeps under the "name" extra, and keeps the position there when left.
 * OK/Enter pauses and resumes, left and right seek 10 seconds, Back closes.
 */
public class IjkBoxPlayerActivity extends AppCompatActivity {
    public static final String TAG = "IjkBoxPlayerActivity";
    public IjkVideoView videoView;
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
            if (videoView != null && videoView.isPlaying()) {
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
        findViewById(R.id.vod_video_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showControls();
            }
        });

        // The IJK view takes the place of the surface in the video frame.
        FrameLayout frame = (FrameLayout) findViewById(R.id.vod_video_frame);
        frame.removeAllViews();
        videoView = new IjkVideoView(this);
        videoView.setFocusable(false);
        frame.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Log.e(TAG, "onError: " + what + " " + extra);
                showError();
                return true;
            }
        });
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", AppConstants.userAgent);
        videoView.setVideoURI(Uri.parse(url), headers);

        recentStore = new RecentStore(this);
        offerResume();
        handler.post(progressUpdater);
        handler.postDelayed(hideControls, 5000);
    }

    /**
     * Starts at once when nothing is saved; otherwise the player waits until the dialog is
     * answered: resume seeks to the saved position, start over begins at 0.
     */
    public final void offerResume() {
        final long position = VodPlayback.savedPosition(recentStore, name);
        if (position <= 0) {
            videoView.start();
            return;
        }
        final Dialog dialog = VodPlayback.resumeDialog(this, position);
        dialog.findViewById(R.id.vod_resume_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.seekTo((int) position);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.findViewById(R.id.vod_start_over_button).setOnClickListener(new DismissDialogClickListener(dialog));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (videoView != null) {
                    videoView.start();
                }
            }
        });
        dialog.show();
    }

    public void showError() {
        Dialog dialog = VodPlayback.errorDialog(this);
        dialog.findViewById(R.id.vod_error_ok).setOnClickListener(new DismissDialogClickListener(dialog));
        dialog.show();
    }

    public final void togglePause() {
        if (videoView == null) {
            return;
        }
        boolean play = !videoView.isPlaying();
        if (play) {
            videoView.start();
        } else {
            videoView.pause();
        }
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
        if (videoView == null) {
            return;
        }
        int position = videoView.getCurrentPosition();
        int duration = videoView.getDuration();
        if (duration > 0) {
            seekBar.setProgress((int) ((long) position * 100 / duration));
        }
        VodPlayback.showTime(timeView, position, duration);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (videoView != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                togglePause();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                int step = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 10000 : -10000;
                videoView.seekTo(Math.max(0, videoView.getCurrentPosition() + step));
                showControls();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            VodPlayback.savePosition(recentStore, name, videoView.getCurrentPosition(), videoView.getDuration());
            videoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
        super.onDestroy();
    }

    public static final class DismissDialogClickListener implements View.OnClickListener {
        public final Dialog dialog;

        public DismissDialogClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View v) {
            // The isShowing check keeps repeated clicks harmless after the dialog has closed.
            if (dialog.isShowing()) { dialog.dismiss(); }
        }
    }

    /**
     * Logs request errors under the tag ExoNewMoviesPlayerAct and does nothing else.
     */
    public static final class PlayerVolleyErrorListener implements Response.ErrorListener {
        @Override
        public final void onErrorResponse(VolleyError error) {
            LogUtil.logError(error, LogHelper.builder("Volley error : "), "ExoNewMoviesPlayerAct"); }
    }
}

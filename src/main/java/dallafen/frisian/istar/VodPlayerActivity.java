package dallafen.frisian.istar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import app.handlers.LocaleContextWrapper;
import app.handlers.VodPlayback;
import app.storage.RecentStore;

/**
 * What the movie players share: the screen (activity_vod_player with the movie's name, poster and
 * plot), the extras they read, the seek bar and time redrawn once a second, the controls hidden
 * five seconds after they were shown, the resume-or-start-over question, the error dialog, the
 * keys (OK/Enter pauses and resumes, left and right seek 10 seconds) and the position kept in
 * RecentStore under the "name" extra when the screen is left. Each engine's player supplies the
 * player calls.
 */
public abstract class VodPlayerActivity extends AppCompatActivity {
    public View controlsPanel;
    public View pauseOverlay;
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
            if (hasPlayer() && playerPlaying()) {
                controlsPanel.setVisibility(View.GONE);
            }
        }
    };

    /** True while a player is open. */
    public abstract boolean hasPlayer();

    /** True while the player plays (or is meant to). */
    public abstract boolean playerPlaying();

    /** Position in ms. */
    public abstract long playerPosition();

    /** Length in ms, 0 or less while not known. */
    public abstract long playerDuration();

    public abstract void playerStart();

    public abstract void playerPause();

    public abstract void playerSeek(long position);

    /** Stops and frees the player; a second call does nothing. */
    public abstract void releasePlayer();

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    /**
     * Shows the screen (full screen, kept on; the system bars hidden when hideUi), reads the
     * extras, fills in name, poster and plot, and makes the play/pause button call togglePause.
     */
    public final void setUpScreen(String tag, boolean hideUi) {
        setContentView(R.layout.activity_vod_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (hideUi) {
            HomeActivity.hideSystemUi(this);
        }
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
        Log.d(tag, "onCreate: " + url);

        controlsPanel = findViewById(R.id.vod_controls_panel);
        pauseOverlay = findViewById(R.id.vod_pause_overlay);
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
        findViewById(R.id.vod_play_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePause();
            }
        });
        recentStore = new RecentStore(this);
    }

    /**
     * Starts at once when nothing is saved; otherwise the player waits until the dialog is
     * answered: resume seeks to the saved position, start over begins at 0.
     */
    public final void offerResume() {
        final long position = VodPlayback.savedPosition(recentStore, name);
        if (position <= 0) {
            playerStart();
            return;
        }
        final Dialog dialog = VodPlayback.resumeDialog(this, position);
        dialog.findViewById(R.id.vod_resume_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerSeek(position);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.findViewById(R.id.vod_start_over_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (hasPlayer()) {
                    playerStart();
                }
            }
        });
        dialog.show();
    }

    /** The "cannot be played" dialog; OK closes it. */
    public void showError() {
        showErrorDialog(false);
    }

    /** The "cannot be played" dialog; OK closes it, and the screen too when close. */
    public final void showErrorDialog(final boolean close) {
        final Dialog dialog = VodPlayback.errorDialog(this);
        dialog.findViewById(R.id.vod_error_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (close) {
                    finish();
                }
            }
        });
        dialog.show();
    }

    public void togglePause() {
        if (!hasPlayer()) {
            return;
        }
        boolean play = !playerPlaying();
        if (play) {
            playerStart();
        } else {
            playerPause();
        }
        pauseOverlay.setVisibility(play ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.vod_play_pause).setBackgroundResource(play ? R.drawable.pause_back : android.R.drawable.ic_media_play);
        showControls();
    }

    public void showControls() {
        controlsPanel.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideControls);
        handler.postDelayed(hideControls, 5000);
    }

    public final void updateProgress() {
        if (!hasPlayer()) {
            return;
        }
        long position = playerPosition();
        long duration = playerDuration();
        if (duration > 0) {
            seekBar.setProgress((int) (position * 100 / duration));
        }
        VodPlayback.showTime(timeView, position, duration);
    }

    /** False where the screen leaves the keys to the system. */
    public boolean usesKeys() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (usesKeys() && hasPlayer()) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                togglePause();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                long step = keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 10000 : -10000;
                playerSeek(Math.max(0, playerPosition() + step));
                showControls();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (hasPlayer()) {
            VodPlayback.savePosition(recentStore, name, playerPosition(), playerDuration());
            playerPause();
        }
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        releasePlayer();
        super.onDestroy();
    }
}

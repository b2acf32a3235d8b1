package dallafen.frisian.istar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import app.handlers.LocaleContextWrapper;
import app.storage.EpisodeProgress;

/**
 * What the episode players share: the screen (title, season and episode, play/pause, start over,
 * seek bar, time), the resume dialog, the exit dialog on Back, and the watch marks of
 * EpisodeProgress. Each engine's player supplies its layout and the player calls.
 */
public abstract class SeriesPlayerActivity extends AppCompatActivity {
    public String url;
    public EpisodeProgress progress;
    /** Play/pause button and the marker shown while it has focus. */
    public View focusView, focusIcon;
    /** Start over button and its marker. */
    public View controlView, controlIcon;
    /** Seek bar and its marker. */
    public View focusTarget, focusIndicator;
    /** The pause image in the middle, shown while play/pause has focus. */
    public ImageView overlayImage;
    /** Resume dialog options (resume, start over, cancel) and their markers. */
    public View firstOptionView, firstOptionMarker, secondOptionView, secondOptionMarker, thirdOptionView, thirdOptionMarker;
    public SeekBar seekBar;
    public TextView timeText;
    public Dialog resumeDialog;
    public Handler handler = new Handler();
    /** Shows position and length once a second. */
    public Runnable ticker = new Runnable() {
        @Override
        public void run() {
            long duration = getDuration();
            long position = getPosition();
            if (duration > 0) {
                seekBar.setProgress((int) (position * 100 / duration));
            }
            timeText.setText(formatTime(position) + " / " + formatTime(Math.max(duration, 0)));
            handler.postDelayed(this, 1000);
        }
    };

    public abstract int layoutId();

    /** Opens the url and starts playing. */
    public abstract void startPlayer(String url);

    /** Position in ms. */
    public abstract long getPosition();

    /** Length in ms, 0 or less while not known. */
    public abstract long getDuration();

    public abstract void seekTo(long position);

    public abstract boolean isPlaying();

    public abstract void setPaused(boolean paused);

    /** Stops the player and frees it; a second call does nothing. */
    public abstract void stopPlayer();

    /** True while a player is open. */
    public abstract boolean hasPlayer();

    /** Puts the focus listeners on the controls; the engines with their own listeners override it. */
    public void attachFocusListeners() {
        focusView.setOnFocusChangeListener(new MarkerFocusListener(focusIcon));
        controlView.setOnFocusChangeListener(new MarkerFocusListener(controlIcon));
        focusTarget.setOnFocusChangeListener(new MarkerFocusListener(focusIndicator));
    }

    /** Puts the focus listeners on the resume dialog options. */
    public void attachOptionListeners() {
        firstOptionView.setOnFocusChangeListener(new MarkerFocusListener(firstOptionMarker));
        secondOptionView.setOnFocusChangeListener(new MarkerFocusListener(secondOptionMarker));
        thirdOptionView.setOnFocusChangeListener(new MarkerFocusListener(thirdOptionMarker));
    }

    /** The resume dialog's cancel button: closes the dialog, the episode plays on from the start. */
    public View.OnClickListener cancelListener(final Dialog dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
    }

    /** The exit dialog's yes button: saves the position, frees the player, back to the detail screen. */
    public View.OnClickListener exitListener(final Dialog dialog) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                releasePlayer();
                finish();
            }
        };
    }

    /** The exit dialog's no button. */
    public View.OnClickListener stayListener(final Dialog dialog) {
        return cancelListener(dialog);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(layoutId());
        url = getIntent().getStringExtra("url");
        progress = new EpisodeProgress(getIntent());

        ((TextView) findViewById(R.id.series_title_text)).setText(progress.seriesName);
        ((TextView) findViewById(R.id.series_episode_text)).setText("S" + progress.season + " E" + progress.episode);
        focusView = findViewById(R.id.series_play_pause_btn);
        focusIcon = findViewById(R.id.series_play_pause_marker);
        controlView = findViewById(R.id.series_restart_btn);
        controlIcon = findViewById(R.id.series_restart_marker);
        seekBar = findViewById(R.id.series_seekbar);
        focusTarget = seekBar;
        focusIndicator = findViewById(R.id.series_seekbar_marker);
        overlayImage = findViewById(R.id.series_overlay_img);
        timeText = findViewById(R.id.series_time_text);
        attachFocusListeners();
        focusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPaused(isPlaying());
            }
        });
        controlView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekTo(0);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                if (fromUser && getDuration() > 0) {
                    seekTo(getDuration() * value / 100);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });

        progress.markWatched(this);
        startPlayer(url);
        long saved = progress.savedPosition(this);
        if (saved > 0) {
            showResumeDialog(saved);
        }
        handler.post(ticker);
    }

    /** Offers to go on from the saved position, to start over (dropping it), or to cancel. */
    public void showResumeDialog(final long saved) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.series_resume_dialog);
        try {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) dialog.findViewById(R.id.resume_text)).setText(getString(R.string.series_resume_text, formatTime(saved)));
        firstOptionView = dialog.findViewById(R.id.resume_option_one);
        firstOptionMarker = dialog.findViewById(R.id.resume_option_one_marker);
        secondOptionView = dialog.findViewById(R.id.resume_option_two);
        secondOptionMarker = dialog.findViewById(R.id.resume_option_two_marker);
        thirdOptionView = dialog.findViewById(R.id.resume_option_three);
        thirdOptionMarker = dialog.findViewById(R.id.resume_option_three_marker);
        attachOptionListeners();
        firstOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                seekTo(saved);
            }
        });
        secondOptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                progress.forget(SeriesPlayerActivity.this);
                seekTo(0);
            }
        });
        thirdOptionView.setOnClickListener(cancelListener(dialog));
        resumeDialog = dialog;
        dialog.show();
        firstOptionView.requestFocus();
    }

    /** Back asks before leaving the episode. */
    @Override
    public void onBackPressed() {
        final Dialog dialog = new Dialog(this);
        View view = getLayoutInflater().inflate(R.layout.app_history_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        try {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) view.findViewById(R.id.history_text)).setText(getString(R.string.series_stop_playing) + progress.seriesName + "?");
        ((Button) view.findViewById(R.id.dialog_yes)).setOnClickListener(exitListener(dialog));
        ((Button) view.findViewById(R.id.dialog_no)).setOnClickListener(stayListener(dialog));
        dialog.show();
    }

    /** Saves the position, then stops and frees the player. */
    public void releasePlayer() {
        savePosition();
        stopPlayer();
    }

    public void savePosition() {
        if (hasPlayer()) {
            progress.save(this, getPosition(), getDuration());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        savePosition();
        if (hasPlayer() && isPlaying()) {
            setPaused(true);
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(ticker);
        releasePlayer();
        super.onDestroy();
    }

    /** ms as m:ss, or h:mm:ss from an hour on. */
    public static String formatTime(long ms) {
        long s = ms / 1000;
        if (s >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }

    /** Shows a marker exactly while its view has focus. */
    public static final class MarkerFocusListener implements View.OnFocusChangeListener {
        public final View marker;

        public MarkerFocusListener(View marker) {
            this.marker = marker;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            marker.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
        }
    }
}

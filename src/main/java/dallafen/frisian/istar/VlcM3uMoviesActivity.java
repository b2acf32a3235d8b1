package dallafen.frisian.istar;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;

import org.videolan.libvlc.MediaPlayer;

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
public class VlcM3uMoviesActivity extends VlcVodPlayerActivity {
    public static final String TAG = "VlcM3uMoviesActivity";
    /** Set again by every instance, on its own context. */
    public static RecentStore recentStore;
    /** The RecentStore key: the "name" extra. */
    public String currentMovie;
    public MediaPlayer player;
    public View pausePanel;
    public View playPauseButton;
    /** Armed by prepareResume: a seek asked for before the stream plays waits for Playing. */
    public boolean seekWhenPlaying;

    /** The LibVLC player seen as a MediaPlayerControl, for the resume listeners and the keys. */
    public MediaController.MediaPlayerControl playerControl = new VlcControl();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(TAG, true);
        currentMovie = name;
        pausePanel = controlsPanel;
        playPauseButton = findViewById(R.id.vod_play_pause);
        player = openVlc();
        setVlcMedia();

        // The static store the resume listeners read is the screen's own.
        recentStore = super.recentStore;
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
        updateProgress();
    }

    @Override
    public final MediaPlayer vlcPlayer() {
        return player;
    }

    @Override
    public final boolean seekLater() {
        return seekWhenPlaying && !player.isPlaying();
    }

    @Override
    public final void onPlaying() {
        seekWhenPlaying = false;
    }

    @Override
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

    /** After a seek by key the controls stay shown. */
    @Override
    public final void showControls() {
        pausePanel.setVisibility(View.VISIBLE);
    }
}

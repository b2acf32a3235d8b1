package dallafen.frisian.istar;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;

import org.videolan.libvlc.MediaPlayer;

import app.handlers.ResumePlaybackListener;
import app.handlers.VodPlayback;

/**
 * LibVLC movie player of phones, started by the detail screen's Play and the M3U movie list
 * (request 99). The media is set and played only once the resume question is answered when
 * RecentStore keeps a position under the "name" extra: resume (ResumePlaybackListener) or start
 * over. The position is kept there when the screen is left. A tap shows or hides the controls.
 */
public class VlcMoviesMobileActivity extends VlcVodPlayerActivity {
    public static final String TAG = "VlcMoviesMobileActivity";
    public MediaPlayer mediaPlayer;
    public View infoPanel;
    public ImageView playPauseIcon;

    /** The LibVLC player seen as a MediaPlayerControl. */
    public MediaController.MediaPlayerControl mediaControls = new VlcControl();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(TAG, false);
        infoPanel = findViewById(R.id.vod_info_panel);
        playPauseIcon = (ImageView) findViewById(R.id.vod_play_pause);
        findViewById(R.id.vod_video_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int shown = controlsPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                controlsPanel.setVisibility(shown);
                infoPanel.setVisibility(shown);
            }
        });

        mediaPlayer = openVlc();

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
        setVlcMedia();
    }

    @Override
    public final MediaPlayer vlcPlayer() {
        return mediaPlayer;
    }

    /** LibVLC seeks only while playing. */
    @Override
    public final boolean seekLater() {
        return !mediaPlayer.isPlaying();
    }

    /** The keys are left to the system. */
    @Override
    public final boolean usesKeys() {
        return false;
    }

    public final void startPlayback() {
        mediaPlayer.play();
        pauseOverlay.setVisibility(View.INVISIBLE);
        playPauseIcon.setImageResource(R.drawable.pauseplay);
    }

    @Override
    public final void togglePause() {
        if (mediaPlayer.isPlaying()) {
            mediaControls.pause();
            pauseOverlay.setVisibility(View.VISIBLE);
            playPauseIcon.setImageResource(android.R.drawable.ic_media_play);
        } else {
            startPlayback();
        }
    }

    /** The "cannot be played" dialog; OK closes the screen. */
    @Override
    public final void showError() {
        showErrorDialog(true);
    }
}

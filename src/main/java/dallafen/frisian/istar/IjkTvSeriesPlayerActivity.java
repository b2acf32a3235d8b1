package dallafen.frisian.istar;

import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import java.util.HashMap;

import app.handlers.ControlsVisibilityListener;
import app.handlers.IjkTvSeriesControlFocusListener;
import app.handlers.IjkTvSeriesFocusListener;
import app.handlers.IjkTvSeriesFocusListenerOne;
import app.handlers.IjkTvSeriesFocusListenerTwo;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.IjkVideoView;

/**
 * Episode player of the TV series detail screen (TV box, tablet) with IJK, started as in
 * IjkMobileTvSectionActivity. Its resume dialog has two options, resume and start over.
 */
public class IjkTvSeriesPlayerActivity extends SeriesPlayerActivity {
    public IjkVideoView player;

    @Override
    public int layoutId() {
        return R.layout.activity_series_player_ijk;
    }

    @Override
    public void attachFocusListeners() {
        focusView.setOnFocusChangeListener(new IjkTvSeriesFocusListener(this));
        controlView.setOnFocusChangeListener(new IjkTvSeriesControlFocusListener(this));
        focusTarget.setOnFocusChangeListener(new ControlsVisibilityListener(this));
    }

    @Override
    public void attachOptionListeners() {
        firstOptionView.setOnFocusChangeListener(new IjkTvSeriesFocusListenerOne(this));
        secondOptionView.setOnFocusChangeListener(new IjkTvSeriesFocusListenerTwo(this));
        thirdOptionView.setVisibility(View.GONE);
    }

    @Override
    public View.OnClickListener stayListener(Dialog dialog) {
        return new DismissDialogOnClickListener(dialog);
    }

    @Override
    public void startPlayer(String url) {
        player = findViewById(R.id.series_video_view);
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                Toast.makeText(IjkTvSeriesPlayerActivity.this, getResources().getString(R.string.stream_error), Toast.LENGTH_LONG).show();
                return true;
            }
        });
        try {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("User-Agent", "cardimumtea_new");
            player.setVideoURI(Uri.parse(url), headers);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public void seekTo(long position) {
        if (player != null) {
            player.seekTo((int) position);
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void setPaused(boolean paused) {
        if (player != null) {
            if (paused) {
                player.pause();
            } else {
                player.start();
            }
        }
    }

    @Override
    public boolean hasPlayer() {
        return player != null;
    }

    @Override
    public void stopPlayer() {
        if (player != null) {
            player.stopPlayback();
            player = null;
        }
    }

    public static final class DismissDialogOnClickListener implements View.OnClickListener {
        public final Dialog dialog;

        public DismissDialogOnClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View v) {
            // The isShowing check keeps repeated clicks harmless after the dialog has closed.
            if (dialog.isShowing()) { dialog.dismiss(); }
        }
    }
}

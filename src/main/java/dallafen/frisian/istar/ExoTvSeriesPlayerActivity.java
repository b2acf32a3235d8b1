package dallafen.frisian.istar;

import android.app.Dialog;
import android.net.Uri;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import app.handlers.ExoTvSeriesFocusListener;
import app.handlers.ExoTvSeriesFocusListenerOne;
import app.handlers.ExoTvSeriesFocusListenerThree;
import app.handlers.ExoTvSeriesFocusListenerTwo;
import app.handlers.PlayerFocusListener;

/**
 * Episode player of the TV series detail screen (TV box, tablet) with ExoPlayer, set up as in
 * TvBoxExoNormalTvPlayerActivity: HLS for m3u/m3u8 urls, a progressive source otherwise.
 */
public class ExoTvSeriesPlayerActivity extends SeriesPlayerActivity {
    public SimpleExoPlayer exoPlayer;
    public SurfaceView surfaceView;

    @Override
    public int layoutId() {
        return R.layout.activity_series_player_exo;
    }

    @Override
    public void attachFocusListeners() {
        super.attachFocusListeners();
        final ExoTvSeriesFocusListener iconListener = new ExoTvSeriesFocusListener(this);
        final PlayerFocusListener overlayListener = new PlayerFocusListener(this);
        focusView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                iconListener.onFocusChange(v, hasFocus);
                overlayListener.onFocusChange(v, hasFocus);
            }
        });
    }

    @Override
    public void attachOptionListeners() {
        firstOptionView.setOnFocusChangeListener(new ExoTvSeriesFocusListenerOne(this));
        secondOptionView.setOnFocusChangeListener(new ExoTvSeriesFocusListenerTwo(this));
        thirdOptionView.setOnFocusChangeListener(new ExoTvSeriesFocusListenerThree(this));
    }

    @Override
    public View.OnClickListener cancelListener(Dialog dialog) {
        return new CloseDialogListener(dialog);
    }

    @Override
    public View.OnClickListener stayListener(Dialog dialog) {
        return new DismissDialogListener(dialog);
    }

    @Override
    public void startPlayer(String url) {
        try {
            surfaceView = findViewById(R.id.series_video_view);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory());
            exoPlayer = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this)).setTrackSelector(trackSelector).setLoadControl(new DefaultLoadControl()).build();
            exoPlayer.setVideoSurfaceView(surfaceView);
            exoPlayer.addListener(new Player.EventListener() {
                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    Toast.makeText(ExoTvSeriesPlayerActivity.this, getResources().getString(R.string.stream_error), Toast.LENGTH_LONG).show();
                }
            });
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, new DefaultBandwidthMeter(), new DefaultHttpDataSource.Factory());
            String extension = Uri.parse(url).getLastPathSegment();
            MediaSource mediaSource;
            if (extension != null && extension.toLowerCase().contains("m3u")) {
                mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(url)));
            } else {
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(url)));
            }
            exoPlayer.setMediaSource(mediaSource);
            exoPlayer.prepare();
            exoPlayer.setPlayWhenReady(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getPosition() {
        return exoPlayer == null ? 0 : exoPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return exoPlayer == null ? 0 : exoPlayer.getDuration();
    }

    @Override
    public void seekTo(long position) {
        if (exoPlayer != null) {
            exoPlayer.seekTo(position);
        }
    }

    @Override
    public boolean isPlaying() {
        return exoPlayer != null && exoPlayer.getPlayWhenReady();
    }

    @Override
    public void setPaused(boolean paused) {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(!paused);
        }
    }

    @Override
    public boolean hasPlayer() {
        return exoPlayer != null;
    }

    @Override
    public void stopPlayer() {
        if (exoPlayer != null) {
            exoPlayer.stop();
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
}

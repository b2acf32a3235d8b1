package dallafen.frisian.istar.VlcPlayer;

import android.net.Uri;
import android.view.SurfaceView;
import android.widget.Toast;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import java.util.ArrayList;

import dallafen.frisian.istar.R;
import dallafen.frisian.istar.SeriesPlayerActivity;

/**
 * Episode player of the TV series detail screen (TV box, tablet) with LibVLC, set up and released
 * as in LiveTv.M3uTvBoxVlcTvPlayerActivity.
 */
public class VlcTvSeriesPlayerActivity extends SeriesPlayerActivity implements IVLCVout.Callback, IVLCVout.OnNewVideoLayoutListener {
    public LibVLC libVlc;
    public MediaPlayer mediaPlayer;
    public SurfaceView surfaceView;

    @Override
    public int layoutId() {
        return R.layout.activity_series_player_vlc;
    }

    @Override
    public void startPlayer(String url) {
        try {
            surfaceView = findViewById(R.id.series_video_view);
            ArrayList<String> options = new ArrayList<>();
            options.add("--aout=opensles");
            options.add("--audio-time-stretch");
            options.add("--vout=android-display");
            libVlc = new LibVLC(this, options);
            mediaPlayer = new MediaPlayer(libVlc);
            mediaPlayer.setEventListener(new MediaPlayer.EventListener() {
                @Override
                public void onEvent(MediaPlayer.Event event) {
                    if (event.type == MediaPlayer.Event.EncounteredError) {
                        Toast.makeText(VlcTvSeriesPlayerActivity.this, getResources().getString(R.string.stream_error), Toast.LENGTH_LONG).show();
                    }
                }
            });
            IVLCVout vout = mediaPlayer.getVLCVout();
            vout.setVideoView(surfaceView);
            vout.setWindowSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            vout.addCallback(this);
            vout.attachViews(this);
            Media media = new Media(libVlc, Uri.parse(url));
            mediaPlayer.setMedia(media);
            media.release();
            mediaPlayer.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getTime();
    }

    @Override
    public long getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getLength();
    }

    @Override
    public void seekTo(long position) {
        if (mediaPlayer != null) {
            mediaPlayer.setTime(position);
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void setPaused(boolean paused) {
        if (mediaPlayer != null) {
            if (paused) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.play();
            }
        }
    }

    @Override
    public boolean hasPlayer() {
        return libVlc != null;
    }

    /** Stops first, then detaches the views, then releases LibVLC. */
    @Override
    public void stopPlayer() {
        if (libVlc == null) {
            return;
        }
        mediaPlayer.stop();
        IVLCVout vout = mediaPlayer.getVLCVout();
        vout.removeCallback(this);
        vout.detachViews();
        mediaPlayer.release();
        libVlc.release();
        libVlc = null;
        mediaPlayer = null;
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

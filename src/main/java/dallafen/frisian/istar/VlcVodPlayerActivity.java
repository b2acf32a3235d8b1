package dallafen.frisian.istar;

import android.net.Uri;
import android.view.SurfaceView;
import android.widget.MediaController;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import java.util.ArrayList;

import app.handlers.AppConstants;

/**
 * What the LibVLC movie players share: LibVLC and its player shown in vod_surface, the movie's
 * address given to it, a seek asked for before the stream plays done when Playing arrives, and
 * the player seen as a MediaPlayerControl. Each screen keeps its player in its own field.
 */
public abstract class VlcVodPlayerActivity extends VodPlayerActivity implements IVLCVout.Callback, IVLCVout.OnNewVideoLayoutListener {
    public LibVLC libVlc;
    public SurfaceView surfaceView;
    /** A seek asked for before the stream plays, done when Playing arrives; -1 for none. */
    public long pendingSeek = -1;

    /** The screen's player, null before openVlc. */
    public abstract MediaPlayer vlcPlayer();

    /** True when a seek now must wait for Playing (LibVLC seeks only while playing). */
    public abstract boolean seekLater();

    /** Called when the stream starts playing, after a waiting seek is done. */
    public void onPlaying() {
    }

    /** The LibVLC player seen as a MediaPlayerControl. */
    public class VlcControl implements MediaController.MediaPlayerControl {
        @Override
        public void start() {
            vlcPlayer().play();
        }

        @Override
        public void pause() {
            vlcPlayer().pause();
        }

        @Override
        public int getDuration() {
            return (int) vlcPlayer().getLength();
        }

        @Override
        public int getCurrentPosition() {
            return (int) vlcPlayer().getTime();
        }

        @Override
        public void seekTo(int pos) {
            playerSeek(pos);
        }

        @Override
        public boolean isPlaying() {
            return vlcPlayer().isPlaying();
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
    }

    /** LibVLC and a new player shown in vod_surface; an error calls showError. */
    public final MediaPlayer openVlc() {
        surfaceView = (SurfaceView) findViewById(R.id.vod_surface);
        ArrayList<String> options = new ArrayList<>();
        options.add("--aout=opensles");
        options.add("--audio-time-stretch");
        libVlc = new LibVLC(this, options);
        libVlc.setUserAgent("User-Agent", AppConstants.userAgent);
        final MediaPlayer player = new MediaPlayer(libVlc);
        player.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {
                if (event.type == MediaPlayer.Event.Playing) {
                    if (pendingSeek >= 0) {
                        player.setTime(pendingSeek);
                        pendingSeek = -1;
                    }
                    onPlaying();
                } else if (event.type == MediaPlayer.Event.EncounteredError) {
                    showError();
                }
            }
        });
        IVLCVout vout = player.getVLCVout();
        vout.setVideoView(surfaceView);
        vout.addCallback(this);
        vout.attachViews(this);
        return player;
    }

    /** Gives the player the movie's address. */
    public final void setVlcMedia() {
        Media media = new Media(libVlc, Uri.parse(url));
        vlcPlayer().setMedia(media);
        media.release();
    }

    @Override
    public final boolean hasPlayer() {
        return vlcPlayer() != null;
    }

    @Override
    public final boolean playerPlaying() {
        return vlcPlayer().isPlaying();
    }

    @Override
    public final long playerPosition() {
        return vlcPlayer().getTime();
    }

    @Override
    public final long playerDuration() {
        return vlcPlayer().getLength();
    }

    @Override
    public final void playerStart() {
        vlcPlayer().play();
    }

    @Override
    public final void playerPause() {
        vlcPlayer().pause();
    }

    @Override
    public final void playerSeek(long position) {
        if (seekLater()) {
            pendingSeek = position;
        } else {
            vlcPlayer().setTime(position);
        }
    }

    /** Stop, detach the views, then free the player and LibVLC; a second call does nothing. */
    @Override
    public final void releasePlayer() {
        if (libVlc == null) {
            return;
        }
        vlcPlayer().stop();
        IVLCVout vout = vlcPlayer().getVLCVout();
        vout.removeCallback(this);
        vout.detachViews();
        vlcPlayer().release();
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

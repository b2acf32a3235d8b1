package dallafen.frisian.istar;

import util.LogHelper;
import util.LogUtil;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;

import app.handlers.AppConstants;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.IjkVideoView;

/**
 * IJK movie player of TV boxes and tablets, started by the detail screen's Play (request 99). It
 * plays the "url" extra with the movie's name, poster and plot shown, offers to resume at the
 * position RecentStore keeps under the "name" extra, and keeps the position there when left.
 * OK/Enter pauses and resumes, left and right seek 10 seconds, Back closes.
 */
public class IjkBoxPlayerActivity extends VodPlayerActivity {
    public static final String TAG = "IjkBoxPlayerActivity";
    public IjkVideoView videoView;
    public ImageView playPauseButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpScreen(TAG, true);
        playPauseButton = (ImageView) findViewById(R.id.vod_play_pause);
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

        offerResume();
        handler.post(progressUpdater);
        handler.postDelayed(hideControls, 5000);
    }

    @Override
    public final boolean hasPlayer() {
        return videoView != null;
    }

    @Override
    public final boolean playerPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public final long playerPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public final long playerDuration() {
        return videoView.getDuration();
    }

    @Override
    public final void playerStart() {
        videoView.start();
    }

    @Override
    public final void playerPause() {
        videoView.pause();
    }

    @Override
    public final void playerSeek(long position) {
        videoView.seekTo((int) position);
    }

    /** Stops and frees the player; a second call does nothing. */
    @Override
    public final void releasePlayer() {
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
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

package dallafen.frisian.istar;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import app.handlers.DismissDialogFinishClickListener;
import app.handlers.VodPlayback;

/**
 * ExoPlayer player of phones: the TV-box player with touch (a tap on the picture shows the
 * controls) and an error dialog that closes the screen. It plays movies (from the detail screen
 * and the M3U list) and series episodes (MobileEpisodeClickListener, which also sends the series
 * extras read here); the watched position is kept under the "name" extra either way.
 */
public class ExoMoviesMobilePlayerActivity extends ExoNewMoviesPlayerActivity {
    public boolean isM3uSeries;
    public String seasonNo;
    public String seasonNameNumberIs;
    public int episodePosition;
    public String seriesStreamId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        isM3uSeries = extras.getBoolean("isM3uSeries");
        seasonNo = String.valueOf(extras.get("seasonNo"));
        seasonNameNumberIs = String.valueOf(extras.get("seasonNameNumberIs"));
        episodePosition = extras.getInt("epPos");
        seriesStreamId = extras.getString("series_stream_id");
        findViewById(R.id.vod_video_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showControls();
            }
        });
    }

    @Override
    public final void showError() {
        Dialog dialog = VodPlayback.errorDialog(this);
        dialog.findViewById(R.id.vod_error_ok).setOnClickListener(new DismissDialogFinishClickListener(this, dialog));
        dialog.show();
    }
}

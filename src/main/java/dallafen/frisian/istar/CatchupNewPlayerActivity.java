package dallafen.frisian.istar;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import app.handlers.LocaleContextWrapper;

/**
 * Catch-up player of every device, started by EpgListingsActivity.openCatchupPlayer() (request
 * 7645). It plays the "url" extra, the panel's timeshift address ending in .ts or .m3u8, and shows
 * the programme's title ("orgName"), its description, the channel's logo, number and name and the
 * programme's time. OK/Enter pauses and resumes, Back closes.
 */
public class CatchupNewPlayerActivity extends AppCompatActivity {
    public static final String TAG = "CatchupNewPlayerAct";
    public SimpleExoPlayer player;
    public SurfaceView surfaceView;
    public View progressView;
    public ImageView logoView;
    public TextView titleView;
    public TextView channelView;
    public TextView descriptionView;
    public String url, description, logo, isTv, name, orgName, vodOrSeries, category, programTime, channelNumber, channelName;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catchup_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        HomeActivity.hideSystemUi(this);
        Bundle extras = getIntent().getExtras();
        url = extras.getString("url");
        description = extras.getString("description");
        logo = extras.getString("logo");
        isTv = extras.getString("isTv");
        name = extras.getString("name");
        orgName = extras.getString("orgName");
        vodOrSeries = extras.getString("vodOrSeries");
        category = extras.getString("chCategory");
        programTime = extras.getString("selProgramTime");
        channelNumber = extras.getString("chNumberIs");
        channelName = extras.getString("chNameIs");
        Log.d(TAG, "onCreate: " + name);

        surfaceView = (SurfaceView) findViewById(R.id.catchup_surface);
        progressView = findViewById(R.id.catchup_progress);
        logoView = (ImageView) findViewById(R.id.catchup_logo);
        titleView = (TextView) findViewById(R.id.catchup_title);
        channelView = (TextView) findViewById(R.id.catchup_channel);
        descriptionView = (TextView) findViewById(R.id.catchup_description);
        titleView.setText(orgName);
        channelView.setText(channelNumber + ". " + channelName + "   " + programTime);
        descriptionView.setText(description);
        try {
            if (logo == null || logo.isEmpty()) {
                Glide.with(this).load(R.drawable.placefinal2).into(logoView);
            } else {
                Glide.with(this).load(logo).placeholder(R.drawable.placefinal2).error(R.drawable.placefinal2).into(logoView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        player = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this)).build();
        player.setVideoSurfaceView(surfaceView);
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY) {
                    progressView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.e(TAG, "onPlayerError: " + error);
                progressView.setVisibility(View.GONE);
                Toast.makeText(CatchupNewPlayerActivity.this, getResources().getString(R.string.stream_error), Toast.LENGTH_LONG).show();
            }
        });
        play(url);
    }

    /** As the live screens: HLS when the last path segment names an m3u playlist, else progressive. */
    public final void play(String streamUrl) {
        try {
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, new DefaultHttpDataSource.Factory());
            Uri uri = Uri.parse(streamUrl);
            MediaSource source;
            if (uri.getLastPathSegment().toLowerCase().contains("m3u")) {
                source = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            } else {
                source = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(uri));
            }
            player.setMediaSource(source);
            player.prepare();
            player.setPlayWhenReady(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (player != null && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) {
            player.setPlayWhenReady(!player.getPlayWhenReady());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public final void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}

package dallafen.frisian.istar;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import app.adapter.ChannelItemAdapter;
import app.handlers.AdultsCategoryListener;
import app.handlers.AdultsErrorListener;
import app.handlers.AdultsMobilePostRequest;
import app.handlers.AdultsMobileResponseListener;
import app.handlers.AdultsStreamRequest;
import app.handlers.AppConstants;
import app.handlers.LocaleContextWrapper;
import app.handlers.PlayerEventListener;
import app.handlers.TrackItem;
import app.handlers.TrackListLoader;
import model.Channel;

/**
 * Adult channels on phones, opened from Settings' hidden PIN dialog (the PIN is checked there). It
 * loads the live categories (AdultsCategoryListener keeps the first whose name contains "adult"),
 * then that category's channels (AdultsMobileResponseListener), and plays the first; a tap in the
 * list plays another. After a player error PlayerEventListener shows errorView for 2 s and replays
 * the stream 4 s later.
 */
public class AdultsMobileActivity extends AppCompatActivity {
    /** The form of the next panel request (AdultsMobilePostRequest and AdultsStreamRequest send it). */
    public HashMap<String, String> requestParams;
    public Vector<Channel> items = new Vector<>();
    public ChannelItemAdapter adapter;
    public ListView listView;
    public int selectedIndex;
    public SurfaceView surfaceView;
    public TextView channelNameText;
    public SimpleExoPlayer player;
    public DefaultTrackSelector trackSelector;
    public ArrayList<TrackItem> audioTracks = new ArrayList<>();
    public ArrayList<TrackItem> videoTracks = new ArrayList<>();
    public ArrayList<TrackItem> subtitleTracks = new ArrayList<>();
    public TextView videoQualityText;
    public String videoQuality = "";
    public View errorView;
    public String streamUrl;
    public Handler handler = new Handler();
    public RequestQueue requestQueue;
    public Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            play();
        }
    };

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adults_mobile);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        listView = (ListView) findViewById(R.id.chan_list);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        channelNameText = (TextView) findViewById(R.id.channel_full_name);
        videoQualityText = (TextView) findViewById(R.id.channel_resolution);
        errorView = findViewById(R.id.adults_error);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                selectItem(items.get(position));
            }
        });

        requestQueue = Volley.newRequestQueue(this);
        requestParams = new HashMap<>();
        requestParams.put("username", AppConstants.username);
        requestParams.put("password", AppConstants.password);
        requestParams.put("action", "get_live_categories");
        send(this, new AdultsMobilePostRequest(this, AppConstants.baseUrl + AppConstants.apiPath,
                new AdultsCategoryListener(this), new AdultsErrorListener(this)));
    }

    /** Asks the panel for the live streams of the category requestParams names. */
    public static void fetchStreams(AdultsMobileActivity activity) {
        send(activity, new AdultsStreamRequest(activity, AppConstants.baseUrl + AppConstants.apiPath,
                new AdultsMobileResponseListener(activity), new AdultsErrorListener(activity)));
    }

    private static void send(AdultsMobileActivity activity, Request<?> request) {
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        activity.requestQueue.add(request);
    }

    /** Plays the channel from the panel's live address (as the phone live screen builds it). */
    public final void selectItem(Channel channel) {
        channelNameText.setText(channel.number + ". " + channel.name);
        streamUrl = AppConstants.baseUrl + "/" + AppConstants.username + "/" + AppConstants.password + "/" + channel.streamId;
        play();
    }

    public final void play() {
        handler.removeCallbacks(retryRunnable);
        try {
            if (player == null) {
                trackSelector = new DefaultTrackSelector(this);
                player = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this)).setTrackSelector(trackSelector).build();
                player.setVideoSurfaceView(surfaceView);
                player.addListener(new PlayerEventListener(this));
                player.addVideoListener(new TrackListLoader(this));
            }
            player.stop();
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, new DefaultHttpDataSource.Factory());
            player.setMediaSource(new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory())
                    .createMediaSource(MediaItem.fromUri(Uri.parse(streamUrl))));
            player.prepare();
            player.setPlayWhenReady(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        handler.removeCallbacks(retryRunnable);
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (player == null && streamUrl != null) {
            play();
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        if (streamUrl != null) {
            play();
        }
    }

    @Override
    public final void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (requestQueue != null) {
            requestQueue.stop();
        }
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}

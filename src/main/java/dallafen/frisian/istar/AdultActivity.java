package dallafen.frisian.istar;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import app.handlers.AdultCategoriesListener;
import app.handlers.AdultCategoryResponseListener;
import app.handlers.AdultErrorLogListener;
import app.handlers.AdultFormRequest;
import app.handlers.AdultRequest;
import app.handlers.AppConstants;
import app.handlers.LocaleContextWrapper;
import app.handlers.TrackItem;
import app.handlers.TrackLoadListener;
import lists.ChannelListAdapter;
import model.Channel;

/**
 * Adult channels on TV boxes and tablets, opened from Settings' hidden PIN dialog (the PIN is
 * checked there). It loads the live categories (AdultCategoryResponseListener keeps the first whose
 * name contains "adult"), then that category's channels (AdultCategoriesListener), and plays the
 * first; a click in the channel list plays another.
 */
public class AdultActivity extends AppCompatActivity {
    public Vector<Channel> channels = new Vector<>();
    public ListView categoryList;
    public ListView channelList;
    public ChannelListAdapter channelAdapter;
    public int currentIndex;
    public int totalCount;
    public int selectedPosition;
    public TextView countText;
    public TextView channelNameText;
    public DisplayMetrics displayMetrics;
    /** The form of the next panel request (AdultFormRequest and AdultRequest send it). */
    public HashMap<String, String> requestParams;
    public View progressView;
    public SurfaceView surfaceView;
    public DefaultTrackSelector trackSelector;
    public SimpleExoPlayer player;
    public ArrayList<TrackItem> audioTracks = new ArrayList<>();
    public ArrayList<TrackItem> videoTracks = new ArrayList<>();
    public ArrayList<TrackItem> subtitleTracks = new ArrayList<>();
    public Channel currentChannel;
    public RequestQueue requestQueue;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adult);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        categoryList = (ListView) findViewById(R.id.cat_list);
        channelList = (ListView) findViewById(R.id.chan_list);
        countText = (TextView) findViewById(R.id.channels_count);
        channelNameText = (TextView) findViewById(R.id.channel_full_name);
        progressView = findViewById(R.id.adult_progress);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition = position;
                currentIndex = position + 1;
                countText.setText("(" + currentIndex + " / " + totalCount + ")");
                loadChannel(channels.get(position));
            }
        });

        requestQueue = Volley.newRequestQueue(this);
        requestParams = new HashMap<>();
        requestParams.put("username", AppConstants.username);
        requestParams.put("password", AppConstants.password);
        requestParams.put("action", "get_live_categories");
        send(this, new AdultFormRequest(this, AppConstants.baseUrl + AppConstants.apiPath,
                new AdultCategoryResponseListener(this), new AdultErrorLogListener(this)));
    }

    /** Asks the panel for the live streams of the category requestParams names. */
    public static void fetchLiveStreams(AdultActivity activity) {
        send(activity, new AdultRequest(activity, AppConstants.baseUrl + AppConstants.apiPath,
                new AdultCategoriesListener(activity), new AdultErrorLogListener(activity)));
    }

    private static void send(AdultActivity activity, Request<?> request) {
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        activity.requestQueue.add(request);
    }

    public final void initPlayer() {
        trackSelector = new DefaultTrackSelector(this);
        player = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this)).setTrackSelector(trackSelector).build();
        player.setVideoSurfaceView(surfaceView);
        player.addVideoListener(new TrackLoadListener(this));
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.e("AdultActivity", "onPlayerError: " + error);
                Toast.makeText(AdultActivity.this, getResources().getString(R.string.stream_error), Toast.LENGTH_LONG).show();
            }
        });
    }

    /** Plays the channel from the panel's live address (as the phone live screen builds it). */
    public final void loadChannel(Channel channel) {
        currentChannel = channel;
        channelNameText.setText(channel.number + ". " + channel.name);
        progressView.setVisibility(View.VISIBLE);
        try {
            if (player == null) {
                initPlayer();
            }
            player.stop();
            Uri uri = Uri.parse(AppConstants.baseUrl + "/" + AppConstants.username + "/" + AppConstants.password + "/" + channel.streamId);
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, new DefaultHttpDataSource.Factory());
            MediaSource source = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(uri));
            player.setMediaSource(source);
            player.prepare();
            player.setPlayWhenReady(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        if (currentChannel != null) {
            loadChannel(currentChannel);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (player == null && currentChannel != null) {
            loadChannel(currentChannel);
        }
    }

    @Override
    public final void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}

/*
 * Plays live TV channels in a SurfaceView beside a category list and a channel list, with
 * full-screen viewing, favourites, history, a PIN-guarded category path, search, and short-EPG
 * text and progress. A pick goes through playChannel, which records currentChannel and arms
 * debounced Handler runnables. channelSwitchRunnable then builds the stream URL and starts a
 * StreamLoader thread, which may resolve one redirect before posting back to the UI thread to feed
 * ExoPlayer. State sits in public fields shared by the runnables, the listener classes and the
 * static helpers. onCreate must run first, since it creates the stores, formats, views and
 * listeners the rest use.
 */
package dallafen.frisian.istar.OldLiveTv;

import util.InputValidator;
import util.LogHelper;
import util.LogUtil;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomTarget;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.DefaultRetryPolicy;

import app.adapter.CategoryListAdapter;
import app.adapter.CategoryListAdapterTv;
import lists.ChannelListAdapter;
import app.adapter.ChannelAdapterTv;
import app.adapter.ChannelListAdapterTv;
import app.handlers.AppConstants;
import app.handlers.CategoryOrderComparator;
import app.handlers.ErrorStackListener;
import app.handlers.ChannelRepository;
import app.handlers.LocaleContextWrapper;
import app.handlers.TrackItem;
import app.handlers.VideoSizeHelper;
import app.listeners.ChannelEpgLegacyListener;
import app.listeners.ChannelEpgListener;
import app.listeners.SearchButtonClick;
import app.listeners.SearchButtonKey;
import app.listeners.SearchButtonRunnable;
import app.listeners.ShortEpgListener;
import app.listeners.ShortEpgNowListener;
import app.livetv.Category;
import model.Channel;
import model.EpgEntry;
import app.storage.FavouriteStore;
import app.storage.HistoryStore;
import app.storage.LastPlayedStore;
import progress.ProgressCalculator;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.android.volley.toolbox.Volley;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.MediaItem;




import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.TimeUnit;


import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.Rearrange.RearrangeLiveTvCat;
import dallafen.frisian.istar.Rearrange.RearrangeLiveTvChannels;
import dallafen.frisian.istar.R;


/**
 * Lifecycle and playback are tied together. onPause releases the player and clears canPlay.
 * StreamLoader recreates the player through initPlayer when it is needed. onRestart replays
 * currentChannel. onDestroy sets destroyed, so the self-rescheduling runnables stop posting.
 */
public class ONExoTvPlayerActivity extends AppCompatActivity {

    /**
     * Display size in pixels from the last onCreate, snapped there to 1080 or 720 for heights and
     * to 1920 or 1280 for widths inside the checked ranges. Both fields are static, so any other
     * instance reads the same values.
     */
    public static int screenHeight;
    public static int screenWidth;
    /**
     * Shared by every instance of this activity. onCreate builds it only while it is null, so
     * later instances keep using the first store.
     */
    public static FavouriteStore favouriteStore;
    /**
     * Set in the static block before any instance exists, so the instance fields epgTimeFormat and
     * progressTimeFormat are built with the HH:mm pattern.
     */
    public static String datePattern;
    public static String timePattern;

    /**
     * Milliseconds before retryRunnable replays the channel after the player reports buffering or
     * ended. The 9000 default applies only when the PrefTimePlayer preferences hold no
     * PrefTimePlayerName value.
     */
    public int retryDelay = 9000;
    public RelativeLayout topLayout;
    public RelativeLayout videoViewLayout;
    public TextView channelsCount;
    public TextView viewingChannelProgram, viewingChannelDesc, currentProgramDateTime, nextFullProgram, nextProgramDateTime;
    public ImageView channelFullLogo, playingEpgDelayView, epgDelayView, categoryDelayView, channelSwitchDelayView;
    public TextView viewingChannelText, channelFullName, channelFullProgram, channelsCategory, secForward;
    public Button searchButton;
    public TextView clockText;
    public TextView channelResolution;
    public ListView categoryList, channelList, shortEpgList;
    public ChannelListAdapter channelAdapter;
    public ChannelAdapterTv shortEpgAdapter;
    public ChannelListAdapterTv shortEpgTvAdapter;
    public SimpleExoPlayer player;
    public SurfaceView surfaceView;
    public DefaultTrackSelector trackSelector;
    public View channelInfoLayout;
    public SeekBar currentProgramProgress, channelInfoProgress;
    public LinearLayout forwardBackwardLayout;
    public RequestQueue requestQueue;
    public ProgressCalculator progressCalculator;
    /**
     * Short-EPG entries, shared by reference with whichever short-EPG adapter onCreate builds.
     * epgProgressRunnable treats element 0 as the programme now on and skips its work while the
     * vector is empty.
     */
    public Vector<EpgEntry> epgEntries = new Vector<>();
    public UiModeManager uiModeManager;
    /**
     * Settings
     */
    public String manageDrill;
    /**
     * Together with manageDrill, each of these switches is on only when the stored string equals
     * "yes". The empty default leaves redirect resolving, EPG loading, the /live/ URL form and the
     * .m3u8 suffix off.
     */
    public String manageEpg;
    public String useFormat;
    public String useM3uFormat;
    public boolean isTablet;
    public DisplayMetrics displayMetrics;

    /**
     * Set first in onDestroy. Once it is true, clockRunnable and epgProgressRunnable stop
     * reposting, and a StreamLoader that finishes afterwards builds no media source.
     */
    public boolean destroyed;
    /**
     * Uptime in milliseconds when the channel info panel was last shown or refreshed.
     * hideInfoRunnable hides the panel once more than 5000 ms have passed since this value.
     */
    public long infoShownTime;
    public int forwardCount, backwardCount;
    public String resolution;
    /**
     * One-based position shown in the "(n / total)" label, so row 0 reads as 1.
     */
    public int selectedChannelPosition = 0;
    public int channelCount;
    public int selectedCategoryPosition;
    /**
     * Row in channels of the channel being played. It is -1 until a list click, a restore or
     * loadFirstCategory sets it. onKeyDown steps it up or down, and exitFullScreen selects that
     * row again.
     */
    public int currentChannelIndex = -1;
    public String longPressChannelName = "";
    /**
     * longPressActive is set by a long press and cleared when its dialog buttons finish, or 800 ms
     * after a refusal; while it is set, channel clicks do nothing. favouriteMode and historyMode
     * record which list is loaded and choose the long-press dialog's wording and action.
     */
    public boolean longPressActive = false, favouriteMode = false, historyMode = false;

    public String categoryId, categoryName;

    public HistoryStore historyStore;

    /**
     * Each debounced action below pairs a timestamp with a done flag. A key press or pick
     * refreshes the timestamp. The matching runnable polls every 100 ms and acts once the
     * timestamp is old enough, then sets the flag so polling stops.
     */
    public long epgKeyTime;
    public boolean epgKeyDone;
    public boolean categoryDelayDone;
    public boolean playingEpgDone;
    public boolean channelSwitchDone;
    public long categorySelectTime;
    public long playingEpgTime;
    public long channelSwitchTime;
    /**
     * Cleared in onPause and set again in onCreate, onResume, onRestart and onActivityResult.
     * StreamLoader prepares the player only while it is true.
     */
    public boolean canPlay;
    /**
     * False until the category list has reported one selection. The selection fired when the list
     * first fills therefore starts no category load.
     */
    public boolean categoryReady;
    /**
     * Allows automatic replays. A second player error in a row clears it, and a channel click or a
     * full-screen channel step sets it again.
     */
    public boolean retryEnabled;
    /**
     * currentChannel is what playChannel last received and what the EPG loaders and retries use.
     * selectedChannel is the row highlighted in the channel list, which need not be the one
     * playing.
     */
    public Channel currentChannel;
    public Channel selectedChannel;

    public String username;
    public String password;
    public LastPlayedStore lastPlayedStore;
    public boolean fullScreen;

    /**
     * Markers stored in lastKeyPress by the channel list's D-pad handler. epgKeyRunnable compares
     * against keyDownPress to choose its bounds check.
     */
    public String keyUpPress = "keyUpPress";
    public String keyDownPress = "keyDownPress";
    public String lastKeyPress = "";
    /**
     * dateFormat and timeFormat use datePattern and timePattern. serverZone, localZone and the two
     * DateTimeFormatters are set only on API 26 and above.
     */
    public SimpleDateFormat dateFormat, timeFormat;
    public ZoneId serverZone, localZone;
    public DateTimeFormatter timeFormatter, dateFormatter;
    /**
     * todayDate and the two calendars are refreshed by each EPG loader before its request is
     * queued.
     */
    public String todayDate;
    public Calendar requestCalendar, currentCalendar;
    /**
     * Never reassigned, only cleared and refilled, because each ChannelListAdapter is built over this
     * Vector.
     */
    public Vector<Channel> channels = new Vector<>();

    /**
     * Every retryRunnable post goes through this one Handler. That is why removeCallbacks on it in
     * playChannel, the player listeners and onDestroy cancels any pending replay.
     */
    public Handler retryHandler = new Handler();

    /**
     * Player errors since the last ready state or first rendered frame. onPlayerError allows one
     * retry and gives up on the second.
     */
    public int errorCount;

    /**
     * infoHidden stops hideInfoRunnable from polling once it has hidden the panel. seekHidden does
     * the same job for seekHideRunnable.
     */
    public boolean infoHidden = false;
    public boolean seekHidden;

    /**
     * Rebuilt from the track selector's mapped tracks when a first frame renders; null until then.
     */
    public ArrayList<TrackItem> audioTracks;
    public ArrayList<TrackItem> subtitleTracks;
    public ArrayList<TrackItem> videoTracks;

    /**
     * listNowTitle and listNextTitle are cleared by loadChannelEpg and loadChannelEpgLegacy before
     * their request. The six current and next fields below are cleared by the two playing-EPG
     * loaders instead.
     */
    public String listNowTitle = null;
    public String listNextTitle = null;
    public String currentTitle, currentTime, currentDescription, nextTitle, nextTime, nextDescription;
    public String programStart, clockNow, programEnd, epgDetails;
    /**
     * Both use HH:mm. progressTimeFormat formats the clock and parses EPG start and end times for
     * the progress bars, so all three times share one day-less format.
     */
    public SimpleDateFormat epgTimeFormat = new SimpleDateFormat(timePattern);
    public SimpleDateFormat progressTimeFormat = new SimpleDateFormat(timePattern);

    static {
        new LinkedList<>();
        favouriteStore = null;
        datePattern = "yyyy-MM-dd";
        timePattern = "HH:mm";
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleContextWrapper before the activity uses it, so
        // resources resolve through the wrapped context.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 12219 replays currentChannel with canPlay set again. Other request codes are
        // only logged.
        LogHelper.logPair("onActivityResult req=", requestCode, ", res=", resultCode, "OExoTvPlayerAct");
        if (requestCode == 12219) {
            canPlay = true;
            playChannel(currentChannel);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retry delay comes from the PrefTimePlayer preferences. With no stored value, the
        // field keeps 9000.
        retryDelay = getSharedPreferences("PrefTimePlayer", Context.MODE_PRIVATE).getInt("PrefTimePlayerName", retryDelay);

        isTablet = getResources().getBoolean(R.bool.isTablet);

        displayMetrics = new DisplayMetrics();
        // LogUtil.readMetrics receives the empty displayMetrics. The fields logged after it, above
        // all densityDpi, are the ones later TV-layout checks read from displayMetrics.
        Log.d("OExoTvPlayerAct", LogUtil.readMetrics(getWindowManager().getDefaultDisplay(), displayMetrics, "onCreate 11: ")
                .append(isTablet).append(" ").append(displayMetrics.densityDpi).append(" ").append(displayMetrics.density)
                .append(" ").append(displayMetrics.widthPixels).append(" ").append(displayMetrics.heightPixels).toString());
        uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        // Devices that HomeActivity.isTvDevice treats as TV, judged from the UI mode and density,
        // get the _tv layout. The view lookups below do not branch on which layout was chosen.
        if (!HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
            setContentView(R.layout.activity_on_exo_tv_player);
        } else {
            setContentView(R.layout.activity_on_exo_tv_player_tv);
        }

        // Feature switches are read once per creation, so a change takes effect in a new instance
        // of the activity.
        SharedPreferences sharedPref = getSharedPreferences("backgroundPref", Context.MODE_PRIVATE);
        manageDrill = sharedPref.getString("more_options_manage_drill", "");
        manageEpg = sharedPref.getString("more_options_manage_epg", "");
        useFormat = sharedPref.getString("more_options_use_format", "");
        useM3uFormat = sharedPref.getString("more_options_use_m3u_format", "");
        errorCount = 0;
        retryEnabled = true;

        // Tablets also hide the action bar and the system UI. Both paths keep the screen on and
        // full screen.
        if (isTablet) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);

            ActionBar actionBar = getActionBar();
            if (actionBar != null){
                actionBar.hide();
            }

            HomeActivity.hideSystemUi(this);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The background image loads asynchronously. The settings colour shows while it loads and
        // stays if loading fails. The catch uses the same colour if the Glide call itself throws.
        try {
            topLayout = (RelativeLayout) findViewById(R.id.top_relative_layout);
            Glide.with(this).load(R.drawable.live_tv_back1).into(new CustomTarget<Drawable>() {
                @Override
                public final void onLoadFailed(Drawable errorDrawable) {
                    topLayout.setBackgroundColor(ContextCompat.getColor(ONExoTvPlayerActivity.this, R.color.colorSettingBackground));
                }

                @Override
                public final void onLoadStarted(Drawable placeholder) {
                    topLayout.setBackgroundColor(ContextCompat.getColor(ONExoTvPlayerActivity.this, R.color.colorSettingBackground));
                }

                @Override
                public final void onLoadCleared(Drawable placeholder) {
                }

                @Override
                public final void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    topLayout.setBackground(resource);
                }
            });
        } catch (Exception e1) {
            topLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorSettingBackground));
            e1.printStackTrace();
        }
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.d("OExoTvPlayerAct", "metrics density: " + metrics.density);

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Heights near common panel sizes are snapped: 1200 becomes 1080 and 768 becomes 720,
        // while 900 or 1440 stay as read.
        screenHeight = wm.getDefaultDisplay().getHeight();
        LogUtil.logValue(LogHelper.builder("Height: "), screenHeight, "OExoTvPlayerAct");
        if (screenHeight > 1000 && screenHeight < 1400) {
            screenHeight = 1080;
        } else if (screenHeight > 650 && screenHeight < 800) {
            screenHeight = 720;
        }

        screenWidth = wm.getDefaultDisplay().getWidth();
        LogUtil.logValue(LogHelper.builder("Width: "), screenWidth, "OExoTvPlayerAct");
        // Widths are snapped the same way: 1900 becomes 1920 and 1300 becomes 1280. Values outside
        // 1851–1999 and 1201–1349 stay as read.
        if (screenWidth > 1850 && screenWidth < 2000) {
            screenWidth = 1920;
        } else if (screenWidth > 1200 && screenWidth < 1350) {
            screenWidth = 1280;
        }
        ImageView shortEpgAdHolder = (ImageView) findViewById(R.id.l_shape_ad);

        shortEpgList = (ListView) findViewById(R.id.short_epg);
        ArrayAdapter listAdapter;
        // The short-EPG adapter is built over epgEntries itself, so filling that vector and
        // notifying the adapter updates the list. Only one of the two adapter fields is set,
        // matching the device type.
        if (HomeActivity.isTvDevice(uiModeManager, metrics.densityDpi)) {
            listAdapter = shortEpgTvAdapter = new ChannelListAdapterTv(epgEntries, this);
        } else {
            listAdapter = shortEpgAdapter = new ChannelAdapterTv(epgEntries, this);
        }
        shortEpgList.setAdapter(listAdapter);
        // Not focusable, so D-pad focus does not land on the short-EPG rows.
        shortEpgList.setFocusable(false);

        playingEpgDelayView = (ImageView) findViewById(R.id.playing_sample_img);
        epgDelayView = (ImageView) findViewById(R.id.epg_sample_img);
        channelSwitchDelayView = (ImageView) findViewById(R.id.next_prev_iv);
        try {
            // The search button starts invisible. SearchButtonRunnable gets the activity and runs
            // 1300 ms later, and the click and key listeners receive the activity too. A failure
            // here is logged and the rest of onCreate continues.
            searchButton = (Button) findViewById(R.id.search_button);
            searchButton.setVisibility(View.INVISIBLE);
            new Handler().postDelayed(new SearchButtonRunnable(this), 1300);
            searchButton.setOnClickListener(new SearchButtonClick(this));
            searchButton.setOnKeyListener(new SearchButtonKey(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewingChannelProgram = (TextView) findViewById(R.id.viewing_channel_program);
        viewingChannelDesc = (TextView) findViewById(R.id.viewing_channel_desc);
        viewingChannelText = (TextView) findViewById(R.id.viewing_channel_text);
        channelsCount = (TextView) findViewById(R.id.channels_count);
        channelInfoLayout = findViewById(R.id.channel_info_layout);
        channelFullLogo = (ImageView) findViewById(R.id.channel_full_logo);
        channelFullName = (TextView) findViewById(R.id.channel_full_name);
        channelFullProgram = (TextView) findViewById(R.id.channel_full_program);
        channelsCategory = (TextView) findViewById(R.id.channels_category);
        currentProgramDateTime = (TextView) findViewById(R.id.current_program_date_time);
        nextFullProgram = (TextView) findViewById(R.id.channel_next_full_program);
        nextProgramDateTime = (TextView) findViewById(R.id.next_program_date_time);

        currentProgramProgress = (SeekBar) findViewById(R.id.progressBar);
        // Both bars run from 0 to 100 and start at 0. The EPG helpers set them from
        // ProgressCalculator results.
        currentProgramProgress.setProgress(0);
        currentProgramProgress.setMax(100);
        channelInfoProgress = (SeekBar) findViewById(R.id.progressBar2);
        channelInfoProgress.setProgress(0);
        channelInfoProgress.setMax(100);
        progressCalculator = new ProgressCalculator();
        forwardCount = 0;
        backwardCount = 0;

        secForward = (TextView) findViewById(R.id.sec_forward);
        forwardBackwardLayout = (LinearLayout) findViewById(R.id.forward_backward_layout);
        forwardBackwardLayout.setVisibility(View.GONE);

        try {
            username = AppConstants.username;
            password = AppConstants.password;
            favouriteMode = false;
            canPlay = true;
            categoryReady = false;

            // Created only while the static field is empty, so a new instance of this activity
            // reuses the existing store.
            if (favouriteStore == null) {
                favouriteStore = new FavouriteStore(this);
            }

            historyStore = new HistoryStore(this);
            lastPlayedStore = new LastPlayedStore(this);
            // "no" rebuilds ChannelRepository.favouriteNames without touching channelAdapter,
            // which does not exist yet at this point.
            updateFavouriteChNameList("no");
            surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
            // Logs the 16:9 height for the snapped width; for example, a width of 1920 gives 1080.
            Log.d("OExoTvPlayerAct", "onCreate: " + (screenWidth * 9) / 16);
            // The surface starts without focus, so the lists keep D-pad focus. A tap switches
            // between full screen and the windowed layout.
            surfaceView.clearFocus();
            surfaceView.setFocusable(false);
            surfaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (!fullScreen) {
                        enterFullScreen();
                    } else {
                        exitFullScreen();
                    }
                }
            });

            categoryList = (ListView) findViewById(R.id.cat_list);
            channelList = (ListView) findViewById(R.id.chan_list);
            categoryDelayView = (ImageView) findViewById(R.id.sample_img);
            channelResolution = (TextView) findViewById(R.id.channel_resolution);
            videoViewLayout = (RelativeLayout) findViewById(R.id.video_view_rl);

            try {
                // The clock shows the current HH:mm at once. clockRunnable refreshes it every 20
                // s, starting after the first 20 s delay.
                clockText = (TextView) findViewById(R.id.vod_date_time);
                Calendar mcurrentTime1 = Calendar.getInstance();
                DateFormat clockFormat = new SimpleDateFormat("HH:mm");
                clockText.setText(clockFormat.format(mcurrentTime1.getTime()));
                new Handler().postDelayed(clockRunnable, 20000);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // Zones and java.time formatters are created only on API 26 and above. Those same
            // devices take the non-legacy EPG loaders in the runnables below.
            dateFormat = new SimpleDateFormat(datePattern);
            timeFormat = new SimpleDateFormat(timePattern);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serverZone = ZoneId.of(AppConstants.serverTimeZone);
                localZone = ZoneId.of(TimeZone.getDefault().getID());
                timeFormatter = DateTimeFormatter.ofPattern(timePattern);
                dateFormatter = DateTimeFormatter.ofPattern(datePattern);
                Log.d("OExoTvPlayerAct", "onCreate: " + AppConstants.serverTimeZone + " " + serverZone + " " + localZone);
            }

            categoryList.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public final boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Right from the categories moves focus to row 0 of the channel list. The
                    // search button is unfocusable for 500 ms so focus lands on the list.
                    // Returning false lets the list still handle the key.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                        try {
                            searchButton.setFocusable(false);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    searchButton.setFocusable(true);
                                }
                            }, 500);
                            channelList.setSelection(0);
                            channelList.requestFocus();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    return false;
                }
            });
            channelList.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public final boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                        try {
                            categoryList.requestFocus();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Up and down record the direction. With EPG enabled, they start or extend
                        // a 700 ms quiet window, after which epgKeyRunnable loads the short EPG of
                        // the highlighted row. A visible epgDelayView marks a pending load, so
                        // repeated presses only refresh epgKeyTime instead of posting a second
                        // chain.
                        try {
                            lastKeyPress = keyDownPress;
                            if (manageEpg.equals("yes")) {
                                if (epgDelayView.getVisibility() == View.VISIBLE) {
                                    epgKeyTime = SystemClock.uptimeMillis();
                                } else {
                                    epgKeyDone = false;
                                    new Handler().postDelayed(epgKeyRunnable, 100);
                                    epgKeyTime = SystemClock.uptimeMillis();
                                    epgDelayView.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                        try {
                            lastKeyPress = keyUpPress;
                            if (manageEpg.equals("yes")) {
                                if (epgDelayView.getVisibility() == View.VISIBLE) {
                                    epgKeyTime = SystemClock.uptimeMillis();
                                } else {
                                    epgKeyDone = false;
                                    new Handler().postDelayed(epgKeyRunnable, 100);
                                    epgKeyTime = SystemClock.uptimeMillis();
                                    epgDelayView.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
            });

            // The order kept by the TV-box screen's Rearrange lists.
            RearrangeLiveTvCat.applySavedOrder(this, ChannelRepository.categories);
            RearrangeLiveTvChannels.applySavedOrder(this, ChannelRepository.categories);
            // The list is sorted after both saved orders are applied to it, and the sorted list is
            // what the adapters below receive.
            Collections.sort(ChannelRepository.categories, CategoryOrderComparator.INSTANCE);
            if (HomeActivity.isTvDevice(uiModeManager, metrics.densityDpi)) {
                // The adapter receives the categories from index 2 to the end as a subList view.
                // Its last argument is 1 on TV and 0 elsewhere.
                categoryList.setAdapter(new CategoryListAdapterTv(ONExoTvPlayerActivity.this, ChannelRepository.getCategories().subList(2, ChannelRepository.categories.size()), 1));
            } else {
                categoryList.setAdapter(new CategoryListAdapter(ONExoTvPlayerActivity.this, ChannelRepository.getCategories().subList(2, ChannelRepository.categories.size()), 0));
            }

            // The progress refresh starts 3 s after creation, and only when EPG is enabled. After
            // that it reposts itself every 8 s until destroyed.
            if (manageEpg.equals("yes"))
                new Handler().postDelayed(epgProgressRunnable, 3000);

            categoryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        Log.d("OExoTvPlayerAct", "onItemSelected: catlist...");
                        TextView catname = (TextView) view.findViewById(R.id.cat_name);
                        if (catname != null && channelsCategory != null)
                            channelsCategory.setText("" + catname.getText().toString());

                        // With categoryReady false, this call only sets it. Later selections store
                        // the row and start or extend a 500 ms quiet window, so scrolling through
                        // categories loads only the row left highlighted. A visible
                        // categoryDelayView marks a pending load.
                        if (categoryReady) {
                            selectedCategoryPosition = position;
                            if (categoryDelayView.getVisibility() == View.VISIBLE) {
                                categorySelectTime = SystemClock.uptimeMillis();
                            } else {
                                categoryDelayDone = false;
                                new Handler().postDelayed(categoryLoadRunnable, 100);
                                categorySelectTime = SystemClock.uptimeMillis();
                                categoryDelayView.setVisibility(View.VISIBLE);
                            }
                        }

                        categoryReady = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public final void onNothingSelected(AdapterView<?> parent) {

                }
            });

            channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // A click in full screen only leaves full screen. A click that follows a
                        // long press is ignored while longPressActive is set.
                        if (fullScreen) {
                            exitFullScreen();
                        } else if (longPressActive) {
                        } else {
                            Channel clickedChannel = channels.get(position);
                            retryEnabled = true;
                            // The clicked row counts as the playing channel when both channels are
                            // non-null and one of two tests passes. Either the numbers match
                            // ignoring case and the current name contains the clicked name
                            // ignoring case, or the names match ignoring case. For example,
                            // current "5" "Sports HD" and clicked "5" "Sports" count as the same
                            // channel, so a ready player just goes full screen without restarting
                            // the stream.
                            if (clickedChannel != null && currentChannel != null && (currentChannel.number != null && currentChannel.number.equalsIgnoreCase(clickedChannel.number) && currentChannel.name.toLowerCase().contains(clickedChannel.name.toLowerCase()) || currentChannel.name.equalsIgnoreCase(clickedChannel.name))) {
                                // 3: player is ready
                                if (player.getPlaybackState() == 3) {
                                    enterFullScreen();
                                }
                            } else {
                                Log.d("LiveTvDebug", "ijkVideoView Starts ");
                                // For a different channel, the row is remembered for D-pad
                                // stepping and play starts through the debounced playChannel path,
                                // staying in the windowed layout.
                                currentChannelIndex = position;
                                Channel channelItem = channels.get(position);
                                playChannel(channelItem);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            channelList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Highlighting a row only updates selectedChannel, the position label and
                        // the name text; nothing plays until a click.
                        Channel highlightedChannel = channels.get(position);
                        selectedChannel = highlightedChannel;
                        try {
                            // Converts the zero-based row to the one-based label: row 0 of 20
                            // channels shows "(1 / 20)".
                            selectedChannelPosition = position + 1;
                            if (channelsCount != null)
                                channelsCount.setText("(" + selectedChannelPosition + " / " + channelCount + ")");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        highlightedChannel = selectedChannel;
                        viewingChannelText.setText(highlightedChannel.name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public final void onNothingSelected(AdapterView<?> parent) {

                }
            });

            channelList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public final boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long id) {
                    // Set before any check, so a click that follows this long press does nothing.
                    // The refusal and dialog paths below clear it again.
                    longPressActive = true;
                    // Favourites cannot be changed for these category names. Returning true
                    // consumes the long press. "adult" is matched in any case, the other
                    // contains checks are case-sensitive; the last two compare whole names
                    // ignoring case.
                    if (categoryName.contains("adults") || categoryName.toLowerCase().contains("adult") || categoryName.contains("ADULT") || categoryName.contains("ADULTS") || categoryName.contains("xxx") || categoryName.contains("XXX") || categoryName.contains("porn") || categoryName.contains("PORN") || categoryName.contains("18+") || categoryName.equalsIgnoreCase("FOR ADULTS") || categoryName.equalsIgnoreCase("ADULTS")) {
                        // After the refusal toast, longPressActive is cleared 800 ms later, so a
                        // click arriving within that time is ignored.
                        Toast.makeText(ONExoTvPlayerActivity.this, getResources().getString(R.string.cannot_add_to_fav), Toast.LENGTH_SHORT).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                longPressActive = false;
                            }
                        }, 800);
                        return true;
                    }
                    final Channel pressedChannel = channels.get(position);
                    if (pressedChannel != null) {
                        longPressChannelName = pressedChannel.name;
                        // A new dialog is built per press. The name is kept in
                        // longPressChannelName, which the buttons read when clicked.
                        final Dialog dialog1 = new Dialog(ONExoTvPlayerActivity.this);
                        View mView = getLayoutInflater().inflate(R.layout.app_fav_dialog, null);
                        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog1.setContentView(mView);
                        try {
                            dialog1.getWindow().setBackgroundDrawableResource(
                                    android.R.color.transparent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        TextView item_title = (TextView) mView.findViewById(R.id.fav_text);
                        Button dialogOkay = (Button) mView.findViewById(R.id.dialog_okay);
                        Button dialogCancel = (Button) mView.findViewById(R.id.dialog_cancel);

                        if (historyMode) {
                            dialogOkay.setText(getResources().getString(R.string.remove));
                            item_title.setText(getResources().getString(R.string.do_you_want_to_remove_channels) + longPressChannelName + getResources().getString(R.string.from_recents));
                            // The dialog cannot be closed by back or an outside touch, so it ends
                            // through its two buttons, which clear longPressActive when they
                            // complete.
                            dialog1.setCancelable(false);

                            dialogOkay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    try {
                                        // Entries are keyed as favouritePrefix + channel name, the same
                                        // form addToHistory writes.
                                        historyStore.removeLiveHistory(AppConstants.favouritePrefix + longPressChannelName);
                                        // After removal, the History list is rebuilt in place from
                                        // the store. Entries whose name no longer resolves through
                                        // Channel.channelsById are skipped.
                                        channels.clear();
                                        Vector<String> favi = historyStore.getLiveHistory();
                                        // Read from last to first, so the list shows the store's
                                        // order reversed, the same order the History category
                                        // uses.
                                        for (int k = favi.size() - 1; k >= 0; k--) {
                                            String favID = favi.get(k);
                                            if (favID.startsWith(AppConstants.favouritePrefix) && Channel.channelsById.get(favID.substring(AppConstants.favouritePrefix.length())) != null) {
                                                channels.add(Channel.channelsById.get(favID.substring(AppConstants.favouritePrefix.length())));
                                            }
                                        }

                                        // The adapter is notified after the vector changes in
                                        // place. This updates the screen only while channelAdapter
                                        // wraps this same channels vector.
                                        channelAdapter.notifyDataSetChanged();
                                        channelList.invalidate();
                                        channelList.setSelection(0);
                                        try {
                                            // The selection moves to row 0, so the position resets
                                            // to 1 and the total becomes the new list size.
                                            selectedChannelPosition = 1;
                                            channelCount = channels.size();
                                            if (channelsCount != null)
                                                channelsCount.setText("" + selectedChannelPosition + " / " + channelCount);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        longPressActive = false;
                                        if (dialog1.isShowing())
                                            dialog1.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            // Cancel clears longPressActive and closes the dialog without touching
                            // the store.
                            dialogCancel.setOnClickListener(new DialogCancelListener(dialog1));
                        } else if (favouriteMode) {
                            dialogOkay.setText(getResources().getString(R.string.remove));
                            item_title.setText(getResources().getString(R.string.do_you_want_to_remove_channels) + longPressChannelName + getResources().getString(R.string.from_favourites));
                            dialog1.setCancelable(false);
                            dialogOkay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    try {
                                        // Uses the same favouritePrefix + name key as the add path, so
                                        // channels sharing a name share one favourite entry.
                                        favouriteStore.removeFavourite(AppConstants.favouritePrefix + longPressChannelName);
                                        // The Favourite list and favouriteNames are both rebuilt
                                        // from the store in its own order, so the removed channel
                                        // leaves both together.
                                        channels.clear();

                                        ChannelRepository.favouriteNames.clear();
                                        for (String favID : favouriteStore.getFavourites()) {
                                            if (favID.startsWith(AppConstants.favouritePrefix) && Channel.channelsById.get(favID.substring(AppConstants.favouritePrefix.length())) != null) {
                                                channels.add(Channel.channelsById.get(favID.substring(AppConstants.favouritePrefix.length())));
                                                ChannelRepository.favouriteNames.add(Channel.channelsById.get(favID.substring(AppConstants.favouritePrefix.length())).name);
                                            }
                                        }
                                        Log.d("OExoTvPlayerAct", "onClick: " + channels.size());
                                        channelAdapter.notifyDataSetChanged();
                                        channelList.invalidate();
                                        categoryList.clearFocus();
                                        Toast.makeText(getBaseContext(), getResources().getString(R.string.removed_from_favourites), Toast.LENGTH_LONG).show();
                                        longPressActive = false;
                                        if (dialog1.isShowing())
                                            dialog1.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            dialogCancel.setOnClickListener(new DialogCancelListener(dialog1));
                        } else {
                            // Outside Favourite and History, the dialog offers add or remove
                            // depending on whether the store already holds the prefixed name. The
                            // button text is fixed when the dialog opens.
                            Vector<String> favi = favouriteStore.getFavourites();
                            if (LogHelper.listContains(new StringBuilder().append(AppConstants.favouritePrefix), longPressChannelName, favi)) {
                                dialogOkay.setText(getResources().getString(R.string.remove));
                                item_title.setText(getResources().getString(R.string.do_you_want_to_remove_channels) + longPressChannelName + getResources().getString(R.string.from_favourites));
                            } else {
                                dialogOkay.setText(getResources().getString(R.string.add));
                                item_title.setText(getResources().getString(R.string.do_you_want_to_add_channel) + longPressChannelName + getResources().getString(R.string.to_favourite));
                            }
                            dialog1.setCancelable(false);
                            dialogOkay.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    try {
                                        // The toggle re-reads the store at click time: a present
                                        // key is removed and an absent one is added.
                                        // favouriteNames is then rebuilt and the visible list
                                        // redrawn through updateFavouriteChNameList("yes").
                                        String favID = AppConstants.favouritePrefix + longPressChannelName;
                                        Vector<String> favi = favouriteStore.getFavourites();
                                        if (favi.contains(favID)) {
                                            favouriteStore.removeFavourite(favID);
                                            Toast.makeText(getBaseContext(), getResources().getString(R.string.removed_from_favourites), Toast.LENGTH_LONG).show();
                                        } else {
                                            Log.d("LiveTvDebug", "channel is added to Db " + AppConstants.favouritePrefix.length() + " " + AppConstants.favouritePrefix + longPressChannelName);
                                            favouriteStore.addFavourite(AppConstants.favouritePrefix + longPressChannelName);
                                            Toast.makeText(getBaseContext(), getResources().getString(R.string.added_to_favourites), Toast.LENGTH_LONG).show();
                                        }
                                        updateFavouriteChNameList("yes");
                                        longPressActive = false;
                                        if (dialog1.isShowing())
                                            dialog1.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            dialogCancel.setOnClickListener(new DialogCancelListener(dialog1));
                        }

                        dialog1.show();
                    }
                    // Returning false leaves the long press unconsumed after the dialog opens;
                    // longPressActive covers any click that follows.
                    return false;
                }
            });

            categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // In full screen a category click is ignored. Otherwise the tapped
                        // category loads at once, without the 500 ms window used for selection.
                        if (fullScreen) {
                            return;
                        }
                        selectedCategoryPosition = position;
                        // channels is cleared before the switch, so a row whose PIN dialog is
                        // cancelled leaves the list empty.
                        channels.clear();
                        switch (position) {
                            case 0:
                                categoryId = "0";
                                categoryName = "Favourite";
                                ChannelRepository.favouriteNames.clear();
                                favouriteMode = true;
                                historyMode = false;
                                // Favourites keep the store's order. Each entry must start with
                                // favouritePrefix and name a channel found in
                                // Channel.channelsById, or it is skipped. A failure on one entry
                                // is logged and the loop continues.
                                for (String favID : favouriteStore.getFavourites()) {
                                    try {
                                        if (favID.startsWith(AppConstants.favouritePrefix) && Channel.channelsById.get(favID.substring(AppConstants.favouritePrefix.length())) != null) {
                                            channels.add(Channel.channelsById.get(favID.substring(AppConstants.favouritePrefix.length())));
                                            ChannelRepository.favouriteNames.add(Channel.channelsById.get(favID.substring(AppConstants.favouritePrefix.length())).name);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                channelAdapter.notifyDataSetChanged();
                                channelList.invalidate();
                                channelList.setSelection(0);
                                break;
                            case 1:
                                categoryId = "1";
                                categoryName = "History";
                                favouriteMode = false;
                                historyMode = true;
                                // History rows come from the store read last to first. Only
                                // favouriteMode and historyMode change here; favouriteNames is
                                // left as it was.
                                Vector<String> favi = historyStore.getLiveHistory();
                                for (int k = favi.size() - 1; k >= 0; k--) {
                                    String favID = favi.get(k);
                                    if (favID.startsWith(AppConstants.favouritePrefix) && Channel.channelsById.get(favID.substring(AppConstants.favouritePrefix.length())) != null) {
                                        channels.add(Channel.channelsById.get(favID.substring(AppConstants.favouritePrefix.length())));
                                    }
                                }
                                channelAdapter.notifyDataSetChanged();
                                channelList.invalidate();
                                channelList.setSelection(0);
                                break;
                            default:
                                favouriteMode = false;
                                historyMode = false;
                                Log.d("OExoTvPlayerAct", "run: else called...");
                                // List rows are the rows of ChannelRepository.categories, whose
                                // rows 0 and 1 (Favourite, History) are handled above.
                                final Category cat = ChannelRepository.categories.get(position);
                                categoryId = cat.catId;
                                categoryName = cat.name;
                                // Names containing "adult" in any case, which covers "adults", or
                                // "top xxx" ignoring case go through showPinDialog. That dialog
                                // fills channels only after a correct PIN.
                                if (cat.name.toLowerCase().contains("adults") || cat.name.toLowerCase().contains("adult") || cat.name.toLowerCase().contains("top xxx")) {
                                    showPinDialog(cat);
                                } else {
                                    // Other categories copy their channels into the shared vector
                                    // and notify the adapter. Selecting row 0 puts the highlight
                                    // at the top.
                                    channels.addAll(cat.channels);
                                    channelAdapter.notifyDataSetChanged();
                                    channelList.invalidate();
                                    channelList.setSelection(0);
                                }
                        }

                        try {
                            // selectedChannel follows the first row of the new list; an empty list
                            // keeps the previous one.
                            if (!channels.isEmpty()) {
                                selectedChannel = channels.get(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // The total becomes the new list size, while the position keeps the
                            // value from the last highlight.
                            channelCount = channels.size();
                            if (channelsCount != null)
                                channelsCount.setText("(" + selectedChannelPosition + " / " + channelCount + ")");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Runs last, once the lists, listeners and stores exist. It rebuilds the last saved
            // list and starts its channel, or falls back to loadFirstCategory.
            restoreLastPlayed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Debounced short-EPG load for the highlighted channel row. It is first posted 100 ms after a
     * D-pad up or down and reposts itself every 100 ms until epgKeyTime is more than 700 ms old.
     * For example, presses at uptime 0, 300 and 600 keep it polling until the check near 1400, the
     * first one more than 700 ms after 600. Only the row highlighted then is requested.
     */
    public Runnable epgKeyRunnable = new Runnable() {
        @Override
        public final void run() {
            try {

                long realtime = SystemClock.uptimeMillis();

                if ((realtime - epgKeyTime) > 700) {
                    // Marks the load done and hides the delay view before loading, so the next key
                    // press starts a fresh chain.
                    epgKeyDone = true;
                    epgDelayView.setVisibility(View.GONE);
                    try {
                        // The down branch skips a row at or past the end of channels, and the up
                        // branch skips a negative row.
                        if (lastKeyPress.equals(keyDownPress)) {
                            if (channelList == null) {
                                return;
                            }
                            int position = channelList.getSelectedItemPosition();
                            // API 26 and above use ChannelEpgListener; older versions use
                            // ChannelEpgLegacyListener. The short-EPG URL carries the account as
                            // query parameters and asks for at most 50 entries for the row's
                            // stream id.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if (channels == null || channels.isEmpty() || position >= channels.size()) {
                                    return;
                                }
                                String url = AppConstants.baseUrl + AppConstants.apiPath + "?username=" + AppConstants.username + "&password=" + AppConstants.password + "&action=get_short_epg&stream_id=" + channels.get(position).streamId + "&limit=50";
                                loadChannelEpg(ONExoTvPlayerActivity.this, url, channels.get(position));
                            } else {
                                if (channels == null || channels.isEmpty() || position >= channels.size()) {
                                    return;
                                }
                                String url = AppConstants.baseUrl + AppConstants.apiPath + "?username=" + AppConstants.username + "&password=" + AppConstants.password + "&action=get_short_epg&stream_id=" + channels.get(position).streamId + "&limit=50";
                                loadChannelEpgLegacy(ONExoTvPlayerActivity.this, url, channels.get(position));
                            }
                        } else {
                            if (channelList == null) {
                                return;
                            }
                            int position = channelList.getSelectedItemPosition();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if (channels == null || channels.isEmpty() || position < 0) {
                                    return;
                                }
                                String url = AppConstants.baseUrl + AppConstants.apiPath + "?username=" + AppConstants.username + "&password=" + AppConstants.password + "&action=get_short_epg&stream_id=" + channels.get(position).streamId + "&limit=50";
                                loadChannelEpg(ONExoTvPlayerActivity.this, url, channels.get(position));
                            } else {
                                if (channels == null || channels.isEmpty() || position < 0) {
                                    return;
                                }
                                String url = AppConstants.baseUrl + AppConstants.apiPath + "?username=" + AppConstants.username + "&password=" + AppConstants.password + "&action=get_short_epg&stream_id=" + channels.get(position).streamId + "&limit=50";
                                loadChannelEpgLegacy(ONExoTvPlayerActivity.this, url, channels.get(position));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Keeps polling while the quiet window is still open. Once the done flag is
                    // set, any duplicate chain stops here.
                    if (!epgKeyDone) {
                        new Handler().postDelayed(epgKeyRunnable, 100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Debounced short-EPG load for currentChannel, armed by playChannel when EPG is on. It waits
     * until playingEpgTime is more than 700 ms old, so stepping quickly through channels requests
     * the EPG only for the channel finally kept. The response goes to ShortEpgNowListener or
     * ShortEpgListener, depending on the API level.
     */
    public Runnable playingEpgRunnable = new Runnable() {
        @Override
        public final void run() {
            try {
                long realtime = SystemClock.uptimeMillis();
                if ((realtime - playingEpgTime) > 700) {
                    playingEpgDone = true;
                    playingEpgDelayView.setVisibility(View.GONE);
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            String shortEpg = AppConstants.baseUrl + AppConstants.apiPath + "?username=" + AppConstants.username + "&password=" + AppConstants.password + "&action=get_short_epg&stream_id=" + currentChannel.streamId + "&limit=50";
                            loadPlayingEpg(ONExoTvPlayerActivity.this, shortEpg, currentChannel);
                        } else {
                            String shortEpg = AppConstants.baseUrl + AppConstants.apiPath + "?username=" + AppConstants.username + "&password=" + AppConstants.password + "&action=get_short_epg&stream_id=" + currentChannel.streamId + "&limit=50";
                            loadPlayingEpgLegacy(ONExoTvPlayerActivity.this, shortEpg, currentChannel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!playingEpgDone) {
                        new Handler().postDelayed(playingEpgRunnable, 100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Posted on retryHandler by the player listener. It replays currentChannel through
     * playChannel, so a replay also passes the 500 ms switch window, saves last-played and starts
     * a new StreamLoader. It does nothing once retryEnabled is false.
     */
    public Runnable retryRunnable = new Runnable() {
        @Override
        public final void run() {
            if (!retryEnabled) {
                return;
            }
            playChannel(currentChannel);
        }
    };

    /**
     * Debounced category load after a list selection. It polls every 100 ms and loads
     * selectedCategoryPosition once categorySelectTime is more than 500 ms old. It repeats the
     * click handler's switch, so both paths set favouriteMode, historyMode, categoryId and
     * categoryName the same way.
     */
    public Runnable categoryLoadRunnable = new Runnable() {
        @Override
        public final void run() {
            try {
                long realtime = SystemClock.uptimeMillis();
                if ((realtime - categorySelectTime) > 500) {
                    categoryDelayDone = true;
                    categoryDelayView.setVisibility(View.GONE);
                    try {
                        // A selection that settles in full screen loads nothing, so channels and
                        // currentChannelIndex stay as they were for D-pad stepping.
                        // categoryDelayDone is already true, so polling ends here too.
                        if (fullScreen) {
                            return;
                        }
                        channels.clear();
                        // Rows 0 and 1 of the category list are the Favourite and History entries;
                        // real categories start at row 2, as in ChannelRepository.categories, hence
                        // categories.get(selectedCategoryPosition). loadFirstCategory selects row 2
                        // for categories.get(2).
                        switch (selectedCategoryPosition) {
                            case 0:
                                categoryId = "0";
                                categoryName = "Favourite";
                                ChannelRepository.favouriteNames.clear();
                                favouriteMode = true;
                                historyMode = false;
                                for (String favID : favouriteStore.getFavourites()) {
                                    try {
                                        if (favID.startsWith(AppConstants.favouritePrefix) && Channel.channelsById.get(favID.substring(AppConstants.favouritePrefix.length())) != null) {
                                            channels.add(Channel.channelsById.get(favID.substring(AppConstants.favouritePrefix.length())));
                                            ChannelRepository.favouriteNames.add(Channel.channelsById.get(favID.substring(AppConstants.favouritePrefix.length())).name);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                channelAdapter.notifyDataSetChanged();
                                channelList.invalidate();
                                channelList.setSelection(0);
                                break;
                            case 1:
                                categoryId = "1";
                                categoryName = "History";
                                favouriteMode = false;
                                historyMode = true;
                                Vector<String> favi = historyStore.getLiveHistory();
                                for (int k = favi.size() - 1; k >= 0; k--) {
                                    String favID = favi.get(k);
                                    if (favID.startsWith(AppConstants.favouritePrefix) && Channel.channelsById.get(favID.substring(AppConstants.favouritePrefix.length())) != null) {
                                        channels.add(Channel.channelsById.get(favID.substring(AppConstants.favouritePrefix.length())));
                                    }
                                }
                                channelAdapter.notifyDataSetChanged();
                                channelList.invalidate();
                                channelList.setSelection(0);
                                break;
                            default:
                                favouriteMode = false;
                                historyMode = false;
                                Log.d("OExoTvPlayerAct", "run: else called...");
                                // Uses the same row-to-category lookup and PIN rule as the
                                // category click handler.
                                Category cat = ChannelRepository.categories.get(selectedCategoryPosition);
                                categoryId = cat.catId;
                                categoryName = cat.name;
                                if (cat.name.toLowerCase().contains("adults") || cat.name.toLowerCase().contains("adult") || cat.name.toLowerCase().contains("top xxx")) {
                                    showPinDialog(cat);
                                } else {
                                    channels.addAll(cat.channels);
                                    channelAdapter.notifyDataSetChanged();
                                    channelList.invalidate();
                                    channelList.setSelection(0);
                                }
                        }

                        try {
                            if (!channels.isEmpty()) {
                                selectedChannel = channels.get(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            channelCount = channels.size();
                            if (channelsCount != null)
                                channelsCount.setText("(" + selectedChannelPosition + " / " + channelCount + ")");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!categoryDelayDone) {
                        new Handler().postDelayed(categoryLoadRunnable, 100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Refreshes the HH:mm clock text and reposts itself every 20 s until destroyed is set. The
     * repost sits inside the try, so an exception ends the chain.
     */
    public Runnable clockRunnable = new Runnable() {
        @Override
        public final void run() {
            try {
                Calendar mcurrentTime = Calendar.getInstance();
                DateFormat clockFormat = new SimpleDateFormat("HH:mm");
                if (clockText != null) {
                    clockText.setText(clockFormat.format(mcurrentTime.getTime()));
                }
                if (!destroyed) {
                    new Handler().postDelayed(clockRunnable, 20000);
                }
            } catch (Exception e) {
                Log.d("LiveTvDebug", "Exception in setTime");
            }
        }
    };

    /**
     * Hides the channel info panel once infoShownTime is more than 5000 ms old, checking once a
     * second. For example, a panel shown at uptime 0 and refreshed at 3000 hides at the check near
     * 9000. The show paths post this only when the panel was not visible, so one chain runs at a
     * time.
     */
    public Runnable hideInfoRunnable = new Runnable() {
        @Override
        public final void run() {
            try {
                long realtime = SystemClock.uptimeMillis();
                if ((realtime - infoShownTime) > 5000) {
                    infoHidden = true;
                    if (channelInfoLayout != null)
                        channelInfoLayout.setVisibility(View.GONE);
                } else {
                    if (!infoHidden) {
                        new Handler().postDelayed(hideInfoRunnable, 1000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Clears the forward and backward counts, hides their layout and shows the channel info panel
     * through showChannelInfo. That work is done only when secForward exists.
     */
    public Runnable seekHideRunnable = new Runnable() {
        @Override
        public final void run() {
            try {
                long realtime = SystemClock.uptimeMillis();
                if (realtime > 1000) {
                    seekHidden = true;
                    if (secForward != null) {
                        forwardCount = 0;
                        backwardCount = 0;
                        forwardBackwardLayout.setVisibility(View.GONE);
                        showChannelInfo(ONExoTvPlayerActivity.this);
                    }
                } else {
                    if (!seekHidden) {
                        new Handler().postDelayed(seekHideRunnable, 100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds the player with adaptive track selection and the default load control, then attaches
     * it to surfaceView. StreamLoader calls this lazily whenever player is null: at first play,
     * and after onPause or onDestroy released it.
     */
    public final void initPlayer() {
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();

        player = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this)).setTrackSelector(trackSelector).setLoadControl(loadControl).build();

        player.setVideoSurfaceView(surfaceView);
        // Decides replays. Buffering and ended fall through to arm retryRunnable after retryDelay,
        // ready cancels it, and other states change nothing.
        player.addListener(new Player.EventListener() {
            @Override
            public final void onPlayerStateChanged(boolean playWhenReady, int state) {
                if (state == 2) {
                    // buffering
                    if (player == null || currentChannel == null)
                        return;

                    // Any older pending replay is dropped first, so each buffering report restarts
                    // the full delay. With retryDelay 9000, a stream that starts buffering and
                    // never becomes ready is replayed about 9 s later. Reaching ready in between
                    // cancels the replay.
                    retryHandler.removeCallbacks(retryRunnable);
                } else if (state == 3) {
                    // ready
                    errorCount = 0;
                    retryHandler.removeCallbacks(retryRunnable);
                    if (videoViewLayout != null)
                        videoViewLayout.setVisibility(View.GONE);

                    // Shows the decoded size as width x height, such as 1920 x 1080. When there is
                    // no video format, getVideoFormat returns null and the catch logs the
                    // exception.
                    if (player != null && channelResolution != null) {
                        try {
                            resolution = player.getVideoFormat().width + " x " + player.getVideoFormat().height;
                            channelResolution.setText(resolution);

                            try {
                                if (currentChannel != null) {
                                    // The video width is passed to VideoSizeHelper on each ready
                                    // report while a channel is set.
                                    VideoSizeHelper.updateWidth(player.getVideoFormat().width);
                                    currentChannel.name.contains("HEVC");
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                } else if (state == 4) {
                    // ended
                    if (player == null || currentChannel == null)
                        return;

                    Log.e("OExoTvPlayerAct", "onPlayerStateChanged: ENDDDDDDD");
                } else {
                    return;
                }
                // Reached only from buffering or ended, since ready and all other states return
                // earlier.
                retryHandler.postDelayed(retryRunnable, retryDelay);
            }

            @Override
            public final void onPlayerError(ExoPlaybackException error) {
                Log.e("OExoTvPlayerAct", LogHelper.builder("onPlayerError: called ").append(errorCount).append(" ").append(retryEnabled).toString());
                try {
                    if (!retryEnabled) {
                        return;
                    }
                    if (player != null && currentChannel != null) {
                        if (errorCount++ < 1) {
                            retryEnabled = true;
                            // The panel flashes only when it was hidden, so a panel already on
                            // screen keeps its own hide timer.
                            if (channelInfoLayout.getVisibility() == View.GONE) {
                                channelInfoLayout.setVisibility(View.VISIBLE);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                        channelInfoLayout.setVisibility(View.GONE);
                                    }
                                }, 2000);
                            }
                            retryHandler.postDelayed(retryRunnable, 8000);
                        } else {
                            retryEnabled = false;
                            retryHandler.removeCallbacks(retryRunnable);
                            errorCount = 0;
                            Toast.makeText(ONExoTvPlayerActivity.this, getResources().getString(R.string.stream_error), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        // The first rendered frame counts as success. Errors reset, any pending replay is
        // cancelled and videoViewLayout is hidden, then the track lists are collected.
        player.addVideoListener(new VideoListener() {
            @Override
            public final void onRenderedFirstFrame() {
                Log.e("OExoTvPlayerAct", "play");
                errorCount = 0;
                retryHandler.removeCallbacks(retryRunnable);

                if (videoViewLayout != null)
                    videoViewLayout.setVisibility(View.GONE);

                // Mapped track info is null before tracks are selected, and the lists then stay
                // empty.
                MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
                // The three lists are rebuilt from scratch each time onRenderedFirstFrame runs.
                // Every format of every group gets its own item, so items from one group share the
                // index jj.
                subtitleTracks = new ArrayList<>();
                audioTracks = new ArrayList<>();
                videoTracks = new ArrayList<>();
                if (trackInfo != null) {
                    // Walks renderer, then group, then format, and the renderer's type decides the
                    // list. A group of three audio formats therefore yields three audio items
                    // sharing one group index.
                    for (int ii = 0; ii < trackInfo.getRendererCount(); ii++) {
                        TrackGroupArray trackGroupArr = trackInfo.getTrackGroups(ii);
                        for (int jj = 0; jj < trackGroupArr.length; jj++) {
                            TrackGroup trackGroup = trackGroupArr.get(jj);
                            for (int kk = 0; kk < trackGroup.length; kk++) {
                                Format format = trackGroup.getFormat(kk);
                                switch (player.getRendererType(ii)) {
                                    case 1:
                                        // audio
                                        audioTracks.add(new TrackItem(jj, trackGroupArr, ii, format.language));
                                        break;
                                    case 2:
                                        // video
                                        videoTracks.add(new TrackItem(jj, trackGroupArr, ii, String.valueOf(format.bitrate)));
                                        break;
                                    case 3:
                                        // text
                                        if (!format.sampleMimeType.equals("application/cea-608")) {
                                            subtitleTracks.add(new TrackItem(jj, trackGroupArr, ii, format.language));
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    // When any subtitle exists, an item with index -1, no group and renderer -1 is
                    // put first, so real subtitle items start at position 1.
                    if (subtitleTracks.size() > 0) subtitleTracks.add(0, new TrackItem(-1, null, -1, "dddddd"));
                }
            }

            @Override
            public final void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

            }

            @Override
            public final void onSurfaceSizeChanged(int width, int height) {

            }
        });

    }


    @Override
    public final void onPause() {
        super.onPause();
        try {
            canPlay = false;
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        // Only re-enables playback. The replay after returning comes from onRestart, which Android
        // calls before onResume.
        super.onResume();
        canPlay = true;
    }


    @Override
    public final void onRestart() {
        super.onRestart();
        try {
            if (currentChannel != null) {
                if (categoryName != null) {
                    if (categoryName.equalsIgnoreCase("FOR ADULTS") || categoryName.equalsIgnoreCase("ADULTS")) {
                        loadFirstCategory();
                    } else {
                        canPlay = true;
                        playChannel(currentChannel);
                    }
                } else {
                    canPlay = true;
                    playChannel(currentChannel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final void onDestroy() {
        // destroyed is set before the player is released, so self-posting runnables and a late
        // StreamLoader callback see it. The pending replay is removed and the EPG request queue is
        // stopped.
        destroyed = true;
        retryHandler.removeCallbacks(retryRunnable);
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    // Counts the loaders started; only the latest one plays.
    private int loadGeneration;

    /**
     * A two-stage loader. run executes on a worker thread and may resolve a redirect over
     * HttpURLConnection. It then posts the media-source setup to the UI thread, where the player
     * lives.
     */
    public final class StreamLoader implements Runnable {
        public ONExoTvPlayerActivity activity;
        public String streamUrl;
        /**
         * Taken when the loader is built in channelSwitchRunnable on the main thread, so each new
         * loader supersedes all earlier ones.
         */
        private final int generation = ++loadGeneration;

        public StreamLoader(ONExoTvPlayerActivity activity, String streamUrl) {
            this.activity = activity;
            this.streamUrl = streamUrl;
        }

        @Override
        public final void run() {
            // With drill enabled, one request is made without following redirects. A 301, 302 or
            // 303 replaces the URL with its Location header. Any other status, including 200,
            // keeps the original URL.
            if (manageDrill.equals("yes")) {
                String resolvedUrl = streamUrl;
                HttpURLConnection connection = null;
                try {
                    // follow a single redirect by hand to get the final stream address
                    URL url = new URL(resolvedUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    // The fixed User-Agent is sent only with this probe. The player's own requests
                    // use a DefaultHttpDataSource.Factory with default settings.
                    connection.setRequestProperty("User-Agent", "cardimumtea_new");
                    connection.setInstanceFollowRedirects(false);
                    connection.connect();
                    connection.setReadTimeout(5000);
                    int responseCode = connection.getResponseCode();
                    Log.v("OExoTvPlayerAct", " - Status: " + responseCode);
                    String location;
                    if (responseCode != 200) {
                        switch (responseCode) {
                            case 301:
                            case 302:
                            case 303:
                                location = connection.getHeaderField("Location");
                                // A Location starting with "/" is resolved against the request
                                // URL, so it keeps the request's scheme, host and port.
                                if (location.startsWith("/")) {
                                    location = new URL(url, location).toString();
                                }
                                break;
                            default:
                                Log.d("OExoTvPlayerAct", "- default call...");
                                location = resolvedUrl;
                                break;
                        }
                    } else {
                        location = resolvedUrl;
                    }
                    resolvedUrl = location;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                streamUrl = resolvedUrl;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // The UI part uses the enclosing activity; the activity field serves only for
                    // runOnUiThread. In channelSwitchRunnable both refer to the same instance.
                    ONExoTvPlayerActivity playerActivity = ONExoTvPlayerActivity.this;
                    String url = streamUrl;
                    // A loader for an earlier channel, or one that ends after destroy, plays nothing.
                    if (destroyed || generation != loadGeneration) {
                        return;
                    }
                    try {
                        // The player is created on demand here, so a release in onPause is undone
                        // on the next play.
                        if (playerActivity.player == null) {
                            playerActivity.initPlayer();
                        }
                        // Stopping first ends the previous stream before the new source is set.
                        playerActivity.player.stop();

                        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory();
                        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(playerActivity, bandwidthMeter, httpDataSourceFactory);

                        // The source type comes from the URL's last path segment. A segment of
                        // 42.m3u8 gives HLS, 42.mpd gives DASH, and 42.ts or a bare 42 gives a
                        // progressive source. A URL with no path segment throws here, and the
                        // catch leaves the player stopped.
                        String lastPathSegment = Uri.parse(url).getLastPathSegment();
                        MediaSource videoSource;
                        if (lastPathSegment.contains("m3u8") || lastPathSegment.contains("m3u") || lastPathSegment.contains("M3U8") || lastPathSegment.contains("M3U")) {
                            DefaultHlsExtractorFactory streamExtractor = new DefaultHlsExtractorFactory();
                            HlsMediaSource.Factory hlsMediaSourceFactory = new HlsMediaSource.Factory(dataSourceFactory);
                            hlsMediaSourceFactory.setExtractorFactory(streamExtractor);
                            videoSource = hlsMediaSourceFactory.createMediaSource(Uri.parse(url));
                        } else if (lastPathSegment.contains("mpd") || lastPathSegment.contains("MPD")) {
                            videoSource = new DashMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));
                        } else {
                            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                            DefaultLoadErrorHandlingPolicy loadErrorPolicy = new DefaultLoadErrorHandlingPolicy();
                            Uri uri = Uri.parse(url);
                            // The progressive source checks whether to keep loading every 1 MiB
                            // (1024 * 1024 bytes) and uses the default load-error policy.
                            videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).setLoadErrorHandlingPolicy(loadErrorPolicy).setContinueLoadingCheckIntervalBytes(1024 * 1024).createMediaSource(MediaItem.fromUri(uri));
                        }

                        // While paused, the source is built but not set, so nothing starts playing
                        // in the background.
                        if (playerActivity.canPlay) {
                            playerActivity.player.setMediaSource(videoSource);
                            playerActivity.player.prepare();
                            playerActivity.player.setPlayWhenReady(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Refreshes the channel-info progress bar for epgEntries element 0 every 8 s. When that
     * entry's end time equals the current HH:mm, the playing EPG is requested again. Ticks are 8 s
     * apart, so several ticks in that minute can each send a request.
     */
    public Runnable epgProgressRunnable = new Runnable() {
        @Override
        public final void run() {
            try {
                if (currentChannel != null && epgEntries != null && !epgEntries.isEmpty()) {
                    Calendar calendar = Calendar.getInstance();
                    // The comparison is an exact string match of endTime against the HH:mm clock,
                    // ignoring case. An endTime in any other form does not trigger the request.
                    if (epgEntries.get(0).endTime.equalsIgnoreCase(progressTimeFormat.format(calendar.getTime()))) {
                        Log.d("OExoTvPlayerAct", "run: update please...");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            String shortEpg = AppConstants.baseUrl + AppConstants.apiPath + "?username=" + AppConstants.username + "&password=" + AppConstants.password + "&action=get_short_epg&stream_id=" + currentChannel.streamId + "&limit=50";
                            loadPlayingEpg(ONExoTvPlayerActivity.this, shortEpg, currentChannel);
                        } else {
                            String shortEpg = AppConstants.baseUrl + AppConstants.apiPath + "?username=" + AppConstants.username + "&password=" + AppConstants.password + "&action=get_short_epg&stream_id=" + currentChannel.streamId + "&limit=50";
                            loadPlayingEpgLegacy(ONExoTvPlayerActivity.this, shortEpg, currentChannel);
                        }
                    }

                    if (!epgEntries.isEmpty()) {
                        programStart = String.valueOf(epgEntries.get(0).startTime);
                        clockNow = progressTimeFormat.format(calendar.getTime());
                        programEnd = String.valueOf(epgEntries.get(0).endTime);

                        // All three times are parsed with the same HH:mm format, so they fall on
                        // one reference day and their differences are times within a day.
                        Date sd = progressTimeFormat.parse(programStart);
                        Date date = progressTimeFormat.parse(clockNow);
                        Date ed = progressTimeFormat.parse(programEnd);

                        int progress;
                        // This branch is taken unless the start contains PM and the clock contains
                        // AM, in either case.
                        if (!programStart.contains("PM") && !programStart.contains("pm") || !clockNow.contains("AM") && !clockNow.contains("am")) {
                            // Elapsed time is split into whole hours, minutes and seconds, rebuilt
                            // as seconds, then scaled to milliseconds like the total. For example,
                            // start 20:00, now 20:30 and end 21:00 pass 1,800,000 and 3,600,000 ms
                            // to getProgressPercentage.
                            long diffInMilSec = date.getTime() - sd.getTime();
                            int hour = (int) (diffInMilSec / (1000 * 60 * 60));
                            int min = (int) (diffInMilSec / (1000 * 60)) % 60;
                            long second = (int) (diffInMilSec / 1000) % 60;
                            long diffSec = TimeUnit.HOURS.toSeconds(hour) + TimeUnit.MINUTES.toSeconds(min) + second;
                            diffInMilSec = ed.getTime() - sd.getTime();
                            hour = (int) (diffInMilSec / (1000 * 60 * 60));
                            min = (int) (diffInMilSec / (1000 * 60)) % 60;
                            second = (int) (diffInMilSec / 1000) % 60;
                            long diffTotalSec = (TimeUnit.HOURS.toSeconds(hour) + TimeUnit.MINUTES.toSeconds(min) + second) * 1000;
                            diffSec = diffSec * 1000;
                            // Take start 23:30 and end 00:30: the total is negative, so it becomes
                            // (24:00 − 23:30) + (00:30 − 00:00) = 3,600,000 ms. At 00:10 the
                            // elapsed −84,000,000 ms gets a full day added and becomes 2,400,000
                            // ms; at 23:45 it stays 900,000. The lenient parser rolls 24:00 over
                            // to the next day.
                            if (diffTotalSec < 0) {
                                // programme runs past midnight
                                Date maxDate = progressTimeFormat.parse("24:00");
                                Date minDate = progressTimeFormat.parse("00:00");
                                diffInMilSec = maxDate.getTime() - sd.getTime();
                                diffTotalSec = ed.getTime() - minDate.getTime();
                                diffTotalSec += diffInMilSec;
                                if (diffSec < 0) {
                                    diffSec += maxDate.getTime() - minDate.getTime();
                                }
                                progress = progressCalculator.getProgressPercentage(diffSec, diffTotalSec);
                            } else {
                                progress = progressCalculator.getProgressPercentage(diffSec, diffTotalSec);
                            }
                        } else {
                            // started in the PM, now in the AM: count from the other side of the day
                            long diffInMilSec = sd.getTime() - date.getTime();
                            int hour = (int) (diffInMilSec / (1000 * 60 * 60));
                            int min = (int) (diffInMilSec / (1000 * 60)) % 60;
                            long second = (int) (diffInMilSec / 1000) % 60;
                            long diffSec = TimeUnit.HOURS.toSeconds(hour) + TimeUnit.MINUTES.toSeconds(min) + second;
                            // In this branch, elapsed is a day minus the gap from now back to
                            // start. The total is a day minus (end − start). Both are counted in
                            // seconds and then scaled to milliseconds.
                            diffSec = 86400 - diffSec;
                            diffInMilSec = ed.getTime() - sd.getTime();
                            hour = (int) (diffInMilSec / (1000 * 60 * 60));
                            min = (int) (diffInMilSec / (1000 * 60)) % 60;
                            second = (int) (diffInMilSec / 1000) % 60;
                            long diffTotalSec = (TimeUnit.HOURS.toSeconds(hour) + TimeUnit.MINUTES.toSeconds(min) + second);
                            diffTotalSec = (86400 - diffTotalSec) * 1000;
                            progress = progressCalculator.getProgressPercentage(diffSec * 1000, diffTotalSec);
                        }
                        // Only the info-panel bar is set here; updateProgress also sets
                        // currentProgramProgress.
                        channelInfoProgress.setProgress(progress);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The repost sits outside the try, so a parse failure on one tick does not stop the
            // refresh.
            if (!destroyed) {
                new Handler().postDelayed(epgProgressRunnable, 8000);
            }
        }
    };

    /**
     * Starts the stream once channelSwitchTime is more than 500 ms old, checking every 100 ms, so
     * fast D-pad stepping loads only the channel left on. In order, it saves the last-played
     * entry, starts a StreamLoader thread for the built URL, then adds the name to history.
     */
    public Runnable channelSwitchRunnable = new Runnable() {
        @Override
        public final void run() {
            try {
                long realtime = SystemClock.uptimeMillis();
                if ((realtime - channelSwitchTime) > 500) {
                    channelSwitchDone = true;
                    channelSwitchDelayView.setVisibility(View.GONE);
                    try {
                        if (currentChannel == null)
                            return;
                        // Saved before the loader starts, so the last-played entry reflects the
                        // pick even if the stream later fails.
                        saveLastPlayed(ONExoTvPlayerActivity.this, currentChannel.name);

                        String linkToPlay = buildStreamUrl(ONExoTvPlayerActivity.this, currentChannel.streamId);
                        new Thread(new StreamLoader(ONExoTvPlayerActivity.this, linkToPlay)).start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If building the URL or starting the loader fails, history is left
                        // untouched.
                        return;
                    }
                    try {
                        addToHistory(ONExoTvPlayerActivity.this, currentChannel.name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!channelSwitchDone) {
                        new Handler().postDelayed(channelSwitchRunnable, 100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * PIN gate for a category whose name matched the adult checks. The caller has already cleared
     * channels and set categoryId and categoryName. Only a PIN equal to AppConstants.parentalPin
     * fills the list.
     */
    public final void showPinDialog(final Category cat) {
        try {
            final Dialog dialog1 = new Dialog(this);
            View mView = getLayoutInflater().inflate(R.layout.lock_dialog, null);
            final EditText pinInput = (EditText) mView.findViewById(R.id.lock_et);
            Button btn_ok = (Button) mView.findViewById(R.id.lock_ok_button);
            Button btn_cancel = (Button) mView.findViewById(R.id.lock_cancel_button);
            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog1.setContentView(mView);
            try {
                dialog1.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // An empty field shows a toast and keeps the dialog open. A wrong PIN does the
                    // same with a different toast, so the user can try again.
                    if (InputValidator.matches(pinInput, "") || (InputValidator.isEmpty(pinInput))) {
                        Toast.makeText(ONExoTvPlayerActivity.this, getResources().getString(R.string.field_cannot_empty), Toast.LENGTH_SHORT).show();
                    } else if (InputValidator.matches(pinInput, AppConstants.parentalPin)) {
                        // channels was emptied by the caller, so a correct PIN shows exactly this
                        // category's channels.
                        channels.addAll(cat.channels);
                        channelAdapter.notifyDataSetChanged();
                        channelList.invalidate();
                        channelList.setSelection(0);
                        if (dialog1.isShowing()) {
                            dialog1.dismiss();
                        }
                    } else {
                        Toast.makeText(ONExoTvPlayerActivity.this, getResources().getString(R.string.incorrect_pin), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Cancelling only closes the dialog; channels stays as the caller left it.
            btn_cancel.setOnClickListener(new PinCancelListener(dialog1));
            dialog1.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Search dialog whose layout follows the device type. OK filters the full channel set by name
     * into the shared list.
     */
    public final void showSearchDialog() {
        try {
            final Dialog dialog1 = new Dialog(this);
            View mView;
            if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
                mView = getLayoutInflater().inflate(R.layout.live_tv_search_dialog, null);
            } else {
                mView = getLayoutInflater().inflate(R.layout.live_search_dialog, null);
            }
            final EditText searchInput = (EditText) mView.findViewById(R.id.search_et);
            Button btn_ok = (Button) mView.findViewById(R.id.search_ok_button);
            Button btn_cancel = (Button) mView.findViewById(R.id.search_cancel_button);
            dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog1.setContentView(mView);
            try {
                dialog1.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Empty input keeps the dialog open with a toast; any other text closes the
                    // dialog first.
                    if (searchInput != null && InputValidator.isEmpty(searchInput)) {
                        Toast.makeText(ONExoTvPlayerActivity.this, getResources().getString(R.string.no_text_found_to_search), Toast.LENGTH_SHORT).show();
                    } else {
                        if (dialog1.isShowing()) {
                            dialog1.dismiss();
                        }
                        String query = searchInput.getText().toString();
                        try {
                            // The match is a case-insensitive substring test over
                            // ChannelRepository.allChannels, so "news" finds "World NEWS HD". The
                            // count label, the mode flags and categoryName keep their earlier
                            // values.
                            if (query.length() != 0) {
                                channels.clear();
                                for (Channel channelItem : ChannelRepository.allChannels) {
                                    if (channelItem.name.toLowerCase().contains(query.toLowerCase())) {
                                        channels.add(channelItem);
                                    }
                                }
                                channelAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            btn_cancel.setOnClickListener(new SearchCancelListener(dialog1));
            dialog1.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallback when nothing can be restored. It shows ChannelRepository.categories.get(2), which
     * sits at row 2 of the category list, builds a fresh channel adapter and plays its first
     * channel. An empty categories list throws and the catch absorbs it.
     */
    public final void loadFirstCategory() {
        try {
            channels.clear();
            categoryList.requestFocus();
            categoryList.setSelection(2);
            Category cat = ChannelRepository.categories.get(2);
            channels.addAll(cat.channels);
            channelCount = cat.channels.size();
            categoryId = cat.catId;
            categoryName = cat.name;
            // A new ChannelListAdapter over the same channels vector replaces the old one. The row
            // layout is chosen by device type.
            if (HomeActivity.isTvDevice((UiModeManager) getSystemService(UI_MODE_SERVICE), displayMetrics.densityDpi)) {
                channelAdapter = new ChannelListAdapter(ONExoTvPlayerActivity.this, R.layout.text_item_androidtv, channels);
            } else {
                channelAdapter = new ChannelListAdapter(ONExoTvPlayerActivity.this, R.layout.text_item7, channels);
            }
            channelAdapter.notifyDataSetChanged();
            channelList.setAdapter(channelAdapter);
            Vector<Channel> catChannels = cat.channels;
            if (catChannels != null && !catChannels.isEmpty()) {
                // Playback starts at row 0 through playChannel, so it passes the usual 500 ms
                // switch window. An empty category leaves nothing playing.
                currentChannelIndex = 0;
                playChannel(cat.channels.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list saved by saveLastPlayed and plays its channel in full screen. Favourite
     * and History names go to their own loaders. Other categories are looked up in Category.cache
     * by id, and the channel by exact name. Each failed step ends in loadFirstCategory, with a log
     * line naming which check failed.
     */
    public final void restoreLastPlayed() {
        try {

            channels.clear();
            // An empty or missing category id means nothing has been saved yet.
            String catId = lastPlayedStore.getCategoryId();
            String logMessage;
            if (catId != null && !catId.isEmpty()) {
                Log.d("OExoTvPlayerAct", "onCreate: reload...");
                catId = lastPlayedStore.getCategoryId();
                String niceCatName = lastPlayedStore.getCategoryName();
                String chName = lastPlayedStore.getChannelName();

                // All three saved values must be non-empty. If one is empty, it falls back to
                // loadFirstCategory.
                if (catId == null || catId.isEmpty() || niceCatName == null || niceCatName.isEmpty() || chName == null || chName.isEmpty()) {
                    loadFirstCategory();
                    return;
                }

                Log.d("OExoTvPlayerAct", "onCreate: " + catId);
                Log.d("OExoTvPlayerAct", "onCreate: " + niceCatName);
                Log.d("OExoTvPlayerAct", "onCreate: " + chName);

                // Compared ignoring case, matching the categoryName values that the Favourite and
                // History paths save.
                if (niceCatName.equalsIgnoreCase("Favourite")) {
                    loadFavouriteChannel("" + chName);
                    return;
                } else if (niceCatName.equalsIgnoreCase("History")) {
                    loadHistoryChannel("" + chName);
                    return;
                }

                // The saved id is the key into Category.cache. An id that is not in the cache
                // falls back to the first category.
                final Category cat = (Category) Category.cache.get(catId);

                if (cat != null) {
                    channels.addAll(cat.channels);
                    channelCount = cat.channels.size();
                    categoryId = cat.catId;
                    categoryName = cat.name;
                    if (HomeActivity.isTvDevice((UiModeManager) getSystemService(UI_MODE_SERVICE), displayMetrics.densityDpi)) {
                        channelAdapter = new ChannelListAdapter(ONExoTvPlayerActivity.this, R.layout.text_item_androidtv, channels);
                    } else {
                        channelAdapter = new ChannelListAdapter(ONExoTvPlayerActivity.this, R.layout.text_item7, channels);
                    }

                    channelAdapter.notifyDataSetChanged();
                    channelList.setAdapter(channelAdapter);
                    if (channels != null) {
                        int index = -1;
                        // The first channel whose name equals the saved one exactly is used. A
                        // renamed or missing channel falls back.
                        for (int i = 0; i < channels.size(); i++) {
                            if (channels.get(i).name.equals(chName)) {
                                index = i;
                                break;
                            }
                        }

                        if (index != -1) {
                            Log.d("OExoTvPlayerAct", "onCreate channel index: " + index);
                            currentChannelIndex = index;
                            channelsCategory.setText("" + cat.name);
                            try {
                                selectedChannelPosition = index + 1;
                                channelCount = channels.size();
                                if (channelsCount != null)
                                    channelsCount.setText("(" + selectedChannelPosition + " / " + channelCount + ")");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            int catIndex = ChannelRepository.getCategories().indexOf(niceCatName);
                            Log.d("OExoTvPlayerAct", "onCreate: cat index: " + catIndex);
                            if (catIndex != -1) {
                                categoryList.setSelection(catIndex);
                            }
                            Channel channelItem = channels.get(index);
                            if (channelItem != null) {
                                channelList.setSelection(index);
                                // Full screen is entered before play starts, so the restored
                                // channel opens filling the screen.
                                enterFullScreen();
                                playChannel(channelItem);
                                return;
                            }
                            logMessage = "Fresh Load: 1";
                        } else {
                            logMessage = "Fresh Load: 2";
                        }
                    } else {
                        logMessage = "Fresh Load: 3";
                    }
                } else {
                    logMessage = "Fresh Load: 4";
                }
            } else {
                logMessage = "Fresh Load: 5";
            }
            Log.d("OExoTvPlayerAct", logMessage);
            loadFirstCategory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && fullScreen) {
            try {
                retryEnabled = true;
                Channel nextChannel = currentChannel;
                if ((currentChannelIndex + 1) < channels.size()) {
                    currentChannelIndex++;
                    nextChannel = channels.get(currentChannelIndex);
                }
                playChannel(nextChannel);

                // The info panel is shown or its timer refreshed, so it stays up for 5 s after the
                // last step.
                if (fullScreen) {
                    if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                        infoShownTime = SystemClock.uptimeMillis();
                    } else {
                        infoHidden = false;
                        new Handler().postDelayed(hideInfoRunnable, 1000);
                        infoShownTime = SystemClock.uptimeMillis();
                        channelInfoLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && fullScreen) {
            try {
                retryEnabled = true;
                Channel previousChannel = currentChannel;
                if ((currentChannelIndex - 1) >= 0) {
                    currentChannelIndex--;
                    previousChannel = channels.get(currentChannelIndex);
                }

                playChannel(previousChannel);
                if (fullScreen) {
                    if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                        infoShownTime = SystemClock.uptimeMillis();
                    } else {
                        infoHidden = false;
                        new Handler().postDelayed(hideInfoRunnable, 1000);
                        infoShownTime = SystemClock.uptimeMillis();
                        channelInfoLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Back first closes the info panel, then full screen. Only outside full screen does it
        // finish the activity, and it then passes the event on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fullScreen) {
                if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                    channelInfoLayout.setVisibility(View.GONE);
                } else {
                    exitFullScreen();
                }
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves categoryId, categoryName and the channel name only when all three are set and the
     * category name passes the same adult-name checks used for history and the favourite refusal.
     * Favourite and History pass with ids "0" and "1", and restoreLastPlayed sends those to their
     * own loaders.
     */
    public static void saveLastPlayed(ONExoTvPlayerActivity activity, String chName) {
        try {
            if (activity.lastPlayedStore != null && activity.categoryId != null && activity.categoryName != null && chName != null && !activity.categoryName.contains("adults") && !activity.categoryName.toLowerCase().contains("adult") && !activity.categoryName.contains("ADULT") && !activity.categoryName.contains("ADULTS") && !activity.categoryName.contains("xxx") && !activity.categoryName.contains("XXX") && !activity.categoryName.contains("porn") && !activity.categoryName.contains("PORN") && !activity.categoryName.contains("18+") && !activity.categoryName.equalsIgnoreCase("FOR ADULTS") && !activity.categoryName.equalsIgnoreCase("ADULTS"))
                activity.lastPlayedStore.save(activity.categoryId, activity.categoryName, chName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner class, unlike the two below, because it clears the activity's longPressActive as
     * well as closing the dialog.
     */
    private class DialogCancelListener implements View.OnClickListener {
        private Dialog dialog;

        public DialogCancelListener(Dialog dialog1) {
            dialog = dialog1;
        }

        @Override
        public void onClick(View v) {
            try {
                longPressActive = false;
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static final class PinCancelListener implements View.OnClickListener {
        private final Dialog dialog;

        public PinCancelListener(Dialog dialog1) {
            dialog = dialog1;
        }

        @Override
        public void onClick(View v) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    private static final class SearchCancelListener implements View.OnClickListener {
        private final Dialog dialog;

        public SearchCancelListener(Dialog dialog1) {
            dialog = dialog1;
        }

        @Override
        public void onClick(View v) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Stretches both the surface and videoViewLayout to their parent and moves focus to the
     * surface. Both lists become unfocusable, so they cannot take D-pad focus while the video
     * fills the screen. The info panel is then shown for 5 s.
     */
    public final void enterFullScreen() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.alignWithParent = true;
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.rightMargin = 0;
        surfaceView.setLayoutParams(layoutParams);
        surfaceView.setFocusable(true);
        surfaceView.requestFocus();

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
        layoutParams1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams1.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams1.alignWithParent = true;
        layoutParams1.leftMargin = 0;
        layoutParams1.topMargin = 0;
        layoutParams1.rightMargin = 0;
        videoViewLayout.setLayoutParams(layoutParams1);

        categoryList.setFocusable(false);
        channelList.setFocusable(false);

        fullScreen = true;
        // hideInfoRunnable is posted only when the panel was hidden, which avoids a second polling
        // chain. A visible panel just gets a fresh time.
        if (channelInfoLayout.getVisibility() == View.VISIBLE) {
            infoShownTime = SystemClock.uptimeMillis();
        } else {
            infoHidden = false;
            new Handler().postDelayed(hideInfoRunnable, 1000);
            infoShownTime = SystemClock.uptimeMillis();
            channelInfoLayout.setVisibility(View.VISIBLE);
        }
        HomeActivity.hideSystemUi(this);
    }


    /**
     * Shrinks the video back to its windowed size, hides the info panel, returns focus to the
     * channel list and re-selects the playing row.
     */
    public final void exitFullScreen() {

        try {
            // currentChannelIndex may point past a list that has since been shortened; the bound
            // test keeps setSelection within the list.
            if (currentChannelIndex < channels.size()) {
                channelList.setSelection(currentChannelIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            // TV windows are 515 x 290 dp and others 622 x 350 dp, converted by density: at
            // density 2.0 that is 1030 x 580 or 1244 x 700 pixels. The surface uses fresh metrics,
            // while the overlay uses displayMetrics from onCreate.
            layoutParams.width = (int) (515 * metrics.density);
            layoutParams.height = (int) (290 * metrics.density);
            channelInfoLayout.setVisibility(View.GONE);
            surfaceView.setLayoutParams(layoutParams);
            surfaceView.clearFocus();
            surfaceView.setFocusable(false);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
            layoutParams1.width = (int) (515 * displayMetrics.density);
            layoutParams1.height = (int) (290 * displayMetrics.density);
            videoViewLayout.setLayoutParams(layoutParams1);
            categoryList.setFocusable(true);
            channelList.setFocusable(true);
            fullScreen = false;
            channelList.requestFocus();
            HomeActivity.hideSystemUi(this);
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            layoutParams.width = (int) (622 * metrics.density);
            layoutParams.height = (int) (350 * metrics.density);
            channelInfoLayout.setVisibility(View.GONE);
            surfaceView.setLayoutParams(layoutParams);
            surfaceView.clearFocus();
            surfaceView.setFocusable(false);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
            layoutParams1.width = (int) (622 * displayMetrics.density);
            layoutParams1.height = (int) (350 * displayMetrics.density);
            videoViewLayout.setLayoutParams(layoutParams1);
            categoryList.setFocusable(true);
            channelList.setFocusable(true);
            fullScreen = false;
            channelList.requestFocus();
            HomeActivity.hideSystemUi(this);
        }
    }

    /**
     * Entry point for every play request. It sets currentChannel at once and arms or extends the
     * 500 ms channel-switch window. With EPG on, it also arms the 700 ms playing-EPG window. It
     * then updates the info panel's name and logo. The stream itself starts later in
     * channelSwitchRunnable.
     */
    public final void playChannel(Channel channel) {
        if (channel == null)
            return;

        ProgressBar progressBar = channelInfoProgress;
        if (progressBar != null)
            progressBar.setProgress(0);
        // A pending retry for the previous channel is dropped, so it cannot replay after the
        // switch.
        retryHandler.removeCallbacks(retryRunnable);
        currentChannel = channel;
        try {
            // A visible channelSwitchDelayView means a switch is already pending. Only its time is
            // refreshed, and the pending runnable picks up the new currentChannel.
            if (channelSwitchDelayView.getVisibility() == View.VISIBLE) {
                channelSwitchTime = SystemClock.uptimeMillis();
            } else {
                channelSwitchDone = false;
                new Handler().postDelayed(channelSwitchRunnable, 100);
                channelSwitchTime = SystemClock.uptimeMillis();
                channelSwitchDelayView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (manageEpg.equals("yes")) {
                if (playingEpgDelayView.getVisibility() == View.VISIBLE) {
                    playingEpgTime = SystemClock.uptimeMillis();
                } else {
                    playingEpgDone = false;
                    new Handler().postDelayed(playingEpgRunnable, 100);
                    playingEpgTime = SystemClock.uptimeMillis();
                    playingEpgDelayView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Shown as number, a dot and the name, such as "12. Sports".
        channelFullName.setText(channel.number + ". " + channel.name);
        try {
            RequestBuilder<Drawable> logoRequest;
            // An empty logo string shows the placeholder directly. A logo URL loads with the same
            // placeholder shown while loading and on error.
            if (channel.logo.isEmpty()) {
                logoRequest = Glide.with(this).load(Integer.valueOf(R.drawable.placefinal2));
            } else {
                logoRequest = Glide.with(this).load(channel.logo)
                        .placeholder(R.drawable.placefinal2)
                        .error(R.drawable.placefinal2);
            }
            logoRequest.into(channelFullLogo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("LiveTvDebug", "at the end of play LiveChannels ");
    }

    /**
     * Adds favouritePrefix + name unless the category name matches the adult-name checks or the entry
     * already exists, so replaying a channel keeps its place in History. A null categoryName
     * throws, and the catch leaves history unchanged.
     */
    public static void addToHistory(ONExoTvPlayerActivity activity, String chName) {
        try {
            if (activity.historyStore != null && !activity.categoryName.contains("adults") && !activity.categoryName.toLowerCase().contains("adult") && !activity.categoryName.contains("ADULT") && !activity.categoryName.contains("ADULTS") && !activity.categoryName.contains("xxx") && !activity.categoryName.contains("XXX") && !activity.categoryName.contains("porn") && !activity.categoryName.contains("PORN") && !activity.categoryName.contains("18+") && !activity.categoryName.equalsIgnoreCase("FOR ADULTS") && !activity.categoryName.equalsIgnoreCase("ADULTS") && !activity.historyStore.getLiveHistory().contains(AppConstants.favouritePrefix + chName)) {
                activity.historyStore.addLiveChannelHistory(AppConstants.favouritePrefix + chName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same show-or-refresh rule as enterFullScreen. A hidden panel is shown and a 1 s polling hide
     * is posted; a visible one only gets a new infoShownTime.
     */
    public static void showChannelInfo(ONExoTvPlayerActivity activity) {
        try {
            if (activity.channelInfoLayout.getVisibility() == View.VISIBLE) {
                activity.infoShownTime = SystemClock.uptimeMillis();
            } else {
                activity.infoHidden = false;
                new Handler().postDelayed(activity.hideInfoRunnable, 1000);
                activity.infoShownTime = SystemClock.uptimeMillis();
                activity.channelInfoLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds ChannelRepository.favouriteNames from the store, keeping only entries under the
     * current favouritePrefix that resolve to a channel. "yes", in any case, also refreshes the channel
     * list, which requires channelAdapter to exist.
     */
    public final void updateFavouriteChNameList(String ids) {
        try {
            if (favouriteStore != null) {
                ChannelRepository.favouriteNames.clear();
                Log.d("OExoTvPlayerAct", "updateFavouriteChNameList: clear...");
                for (String favID : favouriteStore.getFavourites()) {
                    try {
                        if (favID.startsWith(AppConstants.favouritePrefix) && Channel.channelsById.get(favID.substring(AppConstants.favouritePrefix.length())) != null) {
                            ChannelRepository.favouriteNames.add(Channel.channelsById.get(favID.substring(AppConstants.favouritePrefix.length())).name);
                            Log.d("OExoTvPlayerAct", "updateFavouriteChNameList: please...");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (ids.equalsIgnoreCase("yes")) {
                Log.d("OExoTvPlayerAct", "updateFavouriteChIdsList: called... " + ChannelRepository.favouriteNames.size());
                channelAdapter.notifyDataSetChanged();
                channelList.invalidate();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores Favourite as the current list and plays cName in full screen. The list follows the
     * favourites store's order. If the store is null, the list is empty or cName is absent,
     * loadFirstCategory takes over.
     */
    public final void loadFavouriteChannel(String cName) {
        try {
            favouriteMode = true;
            historyMode = false;
            channels.clear();
            ChannelRepository.favouriteNames.clear();
            categoryId = "0";
            categoryName = "Favourite";
            channelsCategory.setText("Favourite");
            String logMessage;
            if (favouriteStore != null) {
                for (String favID : favouriteStore.getFavourites()) {
                    try {
                        if (favID.startsWith(AppConstants.favouritePrefix) && Channel.channelsById.get(favID.substring(AppConstants.favouritePrefix.length())) != null) {
                            channels.add(Channel.channelsById.get(favID.substring(AppConstants.favouritePrefix.length())));
                            ChannelRepository.favouriteNames.add(Channel.channelsById.get(favID.substring(AppConstants.favouritePrefix.length())).name);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                int index = -1;
                // The adapter is replaced only for a non-empty list. An empty list goes straight
                // to loadFirstCategory, which builds its own adapter.
                if (channels != null && !channels.isEmpty()) {
                    if (HomeActivity.isTvDevice((UiModeManager) getSystemService(UI_MODE_SERVICE), displayMetrics.densityDpi)) {
                        channelAdapter = new ChannelListAdapter(ONExoTvPlayerActivity.this, R.layout.text_item_androidtv, channels);
                    } else {
                        channelAdapter = new ChannelListAdapter(ONExoTvPlayerActivity.this, R.layout.text_item7, channels);
                    }
                    channelAdapter.notifyDataSetChanged();
                    channelList.setAdapter(channelAdapter);
                    for (int i = 0; i < channels.size(); i++) {
                        if (channels.get(i).name.equals(cName)) {
                            index = i;
                            break;
                        }
                    }
                }
                if (index != -1) {
                    currentChannelIndex = index;
                    // Row 0 of the category list is selected to match the Favourite list.
                    categoryList.setSelection(0);

                    Channel channelItem = channels.get(index);
                    if (channelItem != null) {
                        channelList.setSelection(index);
                        // Full screen is entered before playChannel, then the position label is
                        // set to the found row.
                        enterFullScreen();
                        playChannel(channelItem);
                        try {
                            selectedChannelPosition = index + 1;
                            channelCount = channels.size();
                            if (channelsCount != null)
                                channelsCount.setText("(" + selectedChannelPosition + " / " + channelCount + ")");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    logMessage = "Fav Fresh Load: 1";
                } else {
                    logMessage = "Fav Fresh Load: 2";
                }
            } else {
                logMessage = "Fav Fresh Load: 5";
            }
            Log.d("OExoTvPlayerAct", logMessage);
            loadFirstCategory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores History as the current list and plays cName in full screen. It falls back to
     * loadFirstCategory when the store is null or the name is not in the rebuilt list.
     */
    public final void loadHistoryChannel(String cName) {
        try {
            // index is both the loop counter and the result. found is needed because a failed
            // search leaves index at the list size.
            int index = 0;
            favouriteMode = false;
            historyMode = true;
            channels.clear();
            categoryId = "1";
            categoryName = "History";
            channelsCategory.setText("History");
            String logMessage;
            if (historyStore != null) {
                Vector<String> favi = historyStore.getLiveHistory();
                // History is read last to first, the same order the History category shows.
                for (int k = favi.size() - 1; k >= 0; k--) {
                    String favID = favi.get(k);
                    if (favID.startsWith(AppConstants.favouritePrefix) && Channel.channelsById.get(favID.substring(AppConstants.favouritePrefix.length())) != null) {
                        channels.add(Channel.channelsById.get(favID.substring(AppConstants.favouritePrefix.length())));
                    }
                }
                boolean found = false;
                if (channels != null && !channels.isEmpty()) {
                    if (HomeActivity.isTvDevice((UiModeManager) getSystemService(UI_MODE_SERVICE), displayMetrics.densityDpi)) {
                        channelAdapter = new ChannelListAdapter(ONExoTvPlayerActivity.this, R.layout.text_item_androidtv, channels);
                    } else {
                        channelAdapter = new ChannelListAdapter(ONExoTvPlayerActivity.this, R.layout.text_item7, channels);
                    }
                    channelAdapter.notifyDataSetChanged();
                    channelList.setAdapter(channelAdapter);
                    for (; index < channels.size(); index++) {
                        if (channels.get(index).name.equals(cName)) {
                            found = true;
                            break;
                        }
                    }
                }
                if (found) {
                    currentChannelIndex = index;
                    // Row 1 of the category list is selected to match History.
                    categoryList.setSelection(1);
                    Channel channelItem = channels.get(index);
                    if (channelItem != null) {
                        channelList.setSelection(index);
                        enterFullScreen();
                        playChannel(channelItem);
                        try {
                            selectedChannelPosition = index + 1;
                            channelCount = channels.size();
                            if (channelsCount != null)
                                channelsCount.setText("(" + selectedChannelPosition + " / " + channelCount + ")");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    logMessage = "His Fresh Load: 1";
                } else {
                    logMessage = "His Fresh Load: 2";
                }
            } else {
                logMessage = "His Fresh Load: 5";
            }
            Log.d("OExoTvPlayerAct", logMessage);
            loadFirstCategory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a short-EPG request for the playing channel, answered by ShortEpgListener; used below
     * API 26. It clears the six current and next fields first, so the listener starts from empty
     * values.
     */
    public static void loadPlayingEpgLegacy(ONExoTvPlayerActivity activity, String shortEpg, Channel channelItem) {
        // The four EPG loaders lock the same activity, so their shared field resets do not
        // interleave with one another.
        synchronized (activity) {
            try {
                activity.currentCalendar = Calendar.getInstance();
                activity.requestCalendar = Calendar.getInstance();
                // todayDate is formatted with datePattern from the request time before the request
                // is queued.
                activity.todayDate = activity.dateFormat.format(activity.requestCalendar.getTime());
                activity.timeFormat.format(activity.requestCalendar.getTime());
                // The Volley queue is created on first use and stopped in onDestroy.
                if (activity.requestQueue == null)
                    activity.requestQueue = Volley.newRequestQueue(activity);

                activity.currentTitle = null;
                activity.currentTime = null;
                activity.currentDescription = null;
                activity.nextTitle = null;
                activity.nextTime = null;
                activity.nextDescription = null;
                activity.epgDetails = "";

                Request request = new StringRequest(Request.Method.GET, shortEpg, new ShortEpgListener(activity, channelItem), new ErrorStackListener());
                // A 4000 ms timeout with zero retries, and caching off, so each request goes to
                // the server.
                request.setRetryPolicy(new DefaultRetryPolicy(4000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                request.setShouldCache(false);
                activity.requestQueue.add(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as loadPlayingEpgLegacy, except that ShortEpgNowListener handles the response; used on
     * API 26 and above.
     */
    public static void loadPlayingEpg(ONExoTvPlayerActivity activity, String shortEpg, Channel channelItem) {
        synchronized (activity) {
            try {
                activity.currentCalendar = Calendar.getInstance();
                activity.requestCalendar = Calendar.getInstance();
                activity.todayDate = activity.dateFormat.format(activity.requestCalendar.getTime());
                activity.timeFormat.format(activity.requestCalendar.getTime());
                if (activity.requestQueue == null)
                    activity.requestQueue = Volley.newRequestQueue(activity);
                activity.currentTitle = null;
                activity.currentTime = null;
                activity.currentDescription = null;
                activity.nextTitle = null;
                activity.nextTime = null;
                activity.nextDescription = null;
                activity.epgDetails = "";
                Request request = new StringRequest(Request.Method.GET, shortEpg, new ShortEpgNowListener(activity, channelItem),
                        new ErrorStackListener());
                request.setRetryPolicy(new DefaultRetryPolicy(4000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                request.setShouldCache(false);
                activity.requestQueue.add(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queues a short-EPG request for a highlighted channel row, answered by ChannelEpgListener on
     * API 26 and above. Unlike the playing loaders, it clears listNowTitle and listNextTitle and
     * leaves the playing channel's current and next fields alone.
     */
    public static void loadChannelEpg(ONExoTvPlayerActivity activity, String shortEpg, Channel channelItem) {
        synchronized (activity) {
            try {
                activity.currentCalendar = Calendar.getInstance();
                activity.requestCalendar = Calendar.getInstance();
                activity.todayDate = activity.dateFormat.format(activity.requestCalendar.getTime());
                activity.timeFormat.format(activity.requestCalendar.getTime());
                if (activity.requestQueue == null)
                    activity.requestQueue = Volley.newRequestQueue(activity);
                activity.listNowTitle = null;
                activity.listNextTitle = null;
                activity.epgDetails = "";
                Request request = new StringRequest(Request.Method.GET, shortEpg, new ChannelEpgListener(activity, channelItem), new ErrorStackListener());
                request.setRetryPolicy(new DefaultRetryPolicy(4000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                request.setShouldCache(false);
                activity.requestQueue.add(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counterpart of loadChannelEpg for devices below API 26, answered by
     * ChannelEpgLegacyListener.
     */
    public static void loadChannelEpgLegacy(ONExoTvPlayerActivity activity, String shortEpg, Channel channelItem) {
        synchronized (activity) {
            try {
                activity.currentCalendar = Calendar.getInstance();
                activity.requestCalendar = Calendar.getInstance();
                activity.todayDate = activity.dateFormat.format(activity.requestCalendar.getTime());
                activity.timeFormat.format(activity.requestCalendar.getTime());
                if (activity.requestQueue == null)
                    activity.requestQueue = Volley.newRequestQueue(activity);
                activity.listNowTitle = null;
                activity.listNextTitle = null;
                activity.epgDetails = "";
                Request request = new StringRequest(Request.Method.GET, shortEpg, new ChannelEpgLegacyListener(activity, channelItem), new ErrorStackListener());
                request.setRetryPolicy(new DefaultRetryPolicy(4000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                request.setShouldCache(false);
                activity.requestQueue.add(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Computes progress through cEpgEntry with the same arithmetic as epgProgressRunnable and sets
     * both progress bars. A start or end time that does not parse as HH:mm throws and leaves both
     * bars unchanged.
     */
    public static void updateProgress(ONExoTvPlayerActivity activity, EpgEntry cEpgEntry) {
        try {
            Calendar mcurrentTime = Calendar.getInstance();
            activity.programStart = String.valueOf(cEpgEntry.startTime);
            activity.clockNow = activity.progressTimeFormat.format(mcurrentTime.getTime());
            activity.programEnd = String.valueOf(cEpgEntry.endTime);

            Date sd = activity.progressTimeFormat.parse(activity.programStart);
            Date date = activity.progressTimeFormat.parse(activity.clockNow);
            Date ed = activity.progressTimeFormat.parse(activity.programEnd);

            int progress;
            if (!activity.programStart.contains("PM") && !activity.programStart.contains("pm") || !activity.clockNow.contains("AM") && !activity.clockNow.contains("am")) {
                long diffInMilSec = date.getTime() - sd.getTime();
                int hour = (int) (diffInMilSec / (1000 * 60 * 60));
                int min = (int) (diffInMilSec / (1000 * 60)) % 60;
                long second = (int) (diffInMilSec / 1000) % 60;
                long diffSec = TimeUnit.HOURS.toSeconds(hour) + TimeUnit.MINUTES.toSeconds(min) + second;
                diffInMilSec = ed.getTime() - sd.getTime();
                hour = (int) (diffInMilSec / (1000 * 60 * 60));
                min = (int) (diffInMilSec / (1000 * 60)) % 60;
                second = (int) (diffInMilSec / 1000) % 60;
                long diffTotalSec = (TimeUnit.HOURS.toSeconds(hour) + TimeUnit.MINUTES.toSeconds(min) + second) * 1000;
                diffSec = diffSec * 1000;
                if (diffTotalSec < 0) {
                    // programme runs past midnight
                    Date maxDate = activity.progressTimeFormat.parse("24:00");
                    Date minDate = activity.progressTimeFormat.parse("00:00");
                    diffInMilSec = maxDate.getTime() - sd.getTime();
                    diffTotalSec = ed.getTime() - minDate.getTime();
                    diffTotalSec += diffInMilSec;
                    if (diffSec < 0) {
                        diffSec += maxDate.getTime() - minDate.getTime();
                    }
                    progress = activity.progressCalculator.getProgressPercentage(diffSec, diffTotalSec);
                } else {
                    progress = activity.progressCalculator.getProgressPercentage(diffSec, diffTotalSec);
                }
            } else {
                // started in the PM, now in the AM: count from the other side of the day
                long diffInMilSec = sd.getTime() - date.getTime();
                int hour = (int) (diffInMilSec / (1000 * 60 * 60));
                int min = (int) (diffInMilSec / (1000 * 60)) % 60;
                long second = (int) (diffInMilSec / 1000) % 60;
                long diffSec = TimeUnit.HOURS.toSeconds(hour) + TimeUnit.MINUTES.toSeconds(min) + second;
                diffSec = 86400 - diffSec;
                diffInMilSec = ed.getTime() - sd.getTime();
                hour = (int) (diffInMilSec / (1000 * 60 * 60));
                min = (int) (diffInMilSec / (1000 * 60)) % 60;
                second = (int) (diffInMilSec / 1000) % 60;
                long diffTotalSec = (TimeUnit.HOURS.toSeconds(hour) + TimeUnit.MINUTES.toSeconds(min) + second);
                diffTotalSec = (86400 - diffTotalSec) * 1000;
                progress = activity.progressCalculator.getProgressPercentage(diffSec * 1000, diffTotalSec);
            }
            activity.currentProgramProgress.setProgress(progress);
            activity.channelInfoProgress.setProgress(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same arithmetic as updateProgress, but it sets only currentProgramProgress and does nothing
     * when channelItem is null.
     */
    public static void updateCurrentProgress(ONExoTvPlayerActivity activity, EpgEntry cEpgEntry, Channel channelItem) {
        if (channelItem != null) {
            try {
                Calendar mcurrentTime = Calendar.getInstance();
                activity.programStart = String.valueOf(cEpgEntry.startTime);
                activity.clockNow = activity.progressTimeFormat.format(mcurrentTime.getTime());
                activity.programEnd = String.valueOf(cEpgEntry.endTime);

                Date sd = activity.progressTimeFormat.parse(activity.programStart);
                Date date = activity.progressTimeFormat.parse(activity.clockNow);
                Date ed = activity.progressTimeFormat.parse(activity.programEnd);

                int progress;
                if (!activity.programStart.contains("PM") && !activity.programStart.contains("pm") || !activity.clockNow.contains("AM") && !activity.clockNow.contains("am")) {
                    long diffInMilSec = date.getTime() - sd.getTime();
                    int hour = (int) (diffInMilSec / (1000 * 60 * 60));
                    int min = (int) (diffInMilSec / (1000 * 60)) % 60;
                    long second = (int) (diffInMilSec / 1000) % 60;
                    long diffSec = TimeUnit.HOURS.toSeconds(hour) + TimeUnit.MINUTES.toSeconds(min) + second;
                    diffInMilSec = ed.getTime() - sd.getTime();
                    hour = (int) (diffInMilSec / (1000 * 60 * 60));
                    min = (int) (diffInMilSec / (1000 * 60)) % 60;
                    second = (int) (diffInMilSec / 1000) % 60;
                    long diffTotalSec = (TimeUnit.HOURS.toSeconds(hour) + TimeUnit.MINUTES.toSeconds(min) + second) * 1000;
                    diffSec = diffSec * 1000;
                    if (diffTotalSec < 0) {
                        // programme runs past midnight
                        Date maxDate = activity.progressTimeFormat.parse("24:00");
                        Date minDate = activity.progressTimeFormat.parse("00:00");
                        diffInMilSec = maxDate.getTime() - sd.getTime();
                        diffTotalSec = ed.getTime() - minDate.getTime();
                        diffTotalSec += diffInMilSec;
                        if (diffSec < 0) {
                            diffSec += maxDate.getTime() - minDate.getTime();
                        }
                        progress = activity.progressCalculator.getProgressPercentage(diffSec, diffTotalSec);
                    } else {
                        progress = activity.progressCalculator.getProgressPercentage(diffSec, diffTotalSec);
                    }
                } else {
                    // started in the PM, now in the AM: count from the other side of the day
                    long diffInMilSec = sd.getTime() - date.getTime();
                    int hour = (int) (diffInMilSec / (1000 * 60 * 60));
                    int min = (int) (diffInMilSec / (1000 * 60)) % 60;
                    long second = (int) (diffInMilSec / 1000) % 60;
                    long diffSec = TimeUnit.HOURS.toSeconds(hour) + TimeUnit.MINUTES.toSeconds(min) + second;
                    diffSec = 86400 - diffSec;
                    diffInMilSec = ed.getTime() - sd.getTime();
                    hour = (int) (diffInMilSec / (1000 * 60 * 60));
                    min = (int) (diffInMilSec / (1000 * 60)) % 60;
                    second = (int) (diffInMilSec / 1000) % 60;
                    long diffTotalSec = (TimeUnit.HOURS.toSeconds(hour) + TimeUnit.MINUTES.toSeconds(min) + second);
                    diffTotalSec = (86400 - diffTotalSec) * 1000;
                    progress = activity.progressCalculator.getProgressPercentage(diffSec * 1000, diffTotalSec);
                }
                activity.currentProgramProgress.setProgress(progress);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the live stream URL from baseUrl, the account and the stream id. With username u,
     * password p and stream 42: format on with M3U on gives baseUrl/live/u/p/42.m3u8, and format
     * on without it gives baseUrl/live/u/p/42.ts. Format off gives baseUrl/u/p/42, which
     * StreamLoader plays as a progressive source.
     */
    public static String buildStreamUrl(ONExoTvPlayerActivity activity, String streamId) {
        String url;
        if (activity.useFormat.equals("yes")) {
            String streamType = activity.useM3uFormat.equals("yes") ? ".m3u8" : ".ts";
            url = AppConstants.baseUrl + "/live/" + activity.username + "/" + activity.password + "/" + streamId + streamType;
        } else {
            url = (AppConstants.baseUrl + "/" + activity.username + "/" + activity.password + "/" + streamId);
        }
        return url;
    }

}

/*
 * Runs a live-TV screen with a category list, a channel list and a video surface that toggles
 * between a window and full screen. onCreate wires views, adapters and listeners, then
 * initChannelList loads the first category and plays its first channel. playChannel sets
 * currentChannel and starts a StreamResolver thread that probes the stream URL; its result returns
 * on the UI thread, where the ExoPlayer is created or reused and given an HLS, DASH or progressive
 * source. Self-reposting Runnables update the clock and programme progress and hide overlays after
 * inactivity, while onPause releases the player and onRestart replays the last channel.
 */
package dallafen.frisian.istar.LiveTv;

import util.InputValidator;
import util.LogUtil;
import util.LogHelper;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.net.HttpURLConnection;
import java.net.URL;

import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import progress.ProgressCalculator;

import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.R;

import app.handlers.AppConstants;
import app.handlers.TrackItem;
import app.handlers.ChannelRepository;
import app.handlers.LocaleContextWrapper;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;

import app.adapter.ChannelAdapterTv;
import app.adapter.CategoryListAdapter;
import app.adapter.CategoryListAdapterTv;
import app.adapter.ChannelListAdapterTv;

import lists.ChannelListAdapter;

import app.storage.FavouriteStore;
import app.storage.HistoryStore;

import app.livetv.player.NormalExoReloadClickListener;
import app.livetv.player.NormalExoFavouriteClickListener;
import app.livetv.player.NormalExoPlayerListener;
import app.livetv.player.NormalExoTrackListener;


import app.livetv.Category;
import model.Channel;
import model.EpgEntry;

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;

import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

/**
 * Nearly all state is public and shared between lifecycle methods, list listeners, the posted
 * Runnables, StreamResolver and helper listener classes that receive the whole activity; the code
 * shown here touches it on the main thread, except StreamResolver's probe, which reads only its
 * own fields.
 */
@SuppressWarnings({ "ConstantConditions", "ReassignedVariable" })
public class M3uTvBoxExoNormalTvPlayerActivity extends AppCompatActivity
{

    // Raised only in onDestroy; clockTask and epgProgressTask stop re-posting once it is true, and
    // a StreamResolver result arriving afterwards is dropped.
    public boolean isDestroyed;
    // Passed to HomeActivity.isTvDevice, which together with a density value chooses between the
    // TV and the regular layout, adapters and window sizes.
    public UiModeManager uiModeManager;
    public TextView categoryText;
    public TextView channelNameText;
    public ImageView channelLogo;
    public TextView dateTimeText;
    public View channelInfoLayout;
    public RelativeLayout topLayout;
    public SimpleExoPlayer player;
    public DefaultTrackSelector trackSelector;
    // True between enterFullScreen and exitFullScreen; while set, D-pad up/down zap channels in
    // onKeyDown, Back first hides the info panel, channel clicks only exit full screen, category
    // clicks are ignored and channelListTask skips its reload.
    public boolean isFullScreen;
    // Index into channels of the channel last started from a list click or zap; -1 until
    // initChannelList sets 0. Callers set it before playChannel, which shows it plus one in the
    // header, and exitFullScreen reselects that row.
    public int currentIndex = -1;
    public SurfaceView surfaceView;
    public TextView viewingChannelText;
    // Static, so one store is shared by every instance of this activity and outlives each of them;
    // onCreate creates it only while still null. Entries starting with
    // AppConstants.favouritePrefix carry a remainder that is looked up in Channel.channelsById.
    public static FavouriteStore favouriteStore = null;
    // Holds the live-channel history rather than favourites: addFavourite appends favouritePrefix
    // plus the playing channel's name, and category row 1 lists the entries newest first.
    public HistoryStore favouriteRepository;
    // True while the channel list holds favourites, i.e. after category row 0 was loaded; every
    // other load resets it.
    public boolean isFavouriteMode = false;
    // Gate for playback: StreamResolver only sets and prepares a media source while it is true.
    // onPause clears it; onCreate, onResume, onRestart and onActivityResult set it.
    public boolean isResumed;
    public boolean isTablet;
    public ImageView channelSampleImg, playingSampleImg, epgSampleImg;
    public DisplayMetrics displayMetrics;
    public RelativeLayout videoViewLayout;
    // False until the category list's first selection event, which then only updates the label;
    // later selection events schedule or extend channelListTask.
    public boolean categoryReady;
    public ZoneId serverZone;
    public ZoneId localZone;
    // Static display size in pixels, taken in onCreate and snapped to 720/1080 heights and
    // 1280/1920 widths when close to them.
    public static int screenHeight;
    public static int screenWidth;
    public static String datePattern = "yyyy-MM-dd";
    public static String timePattern = "HH:mm";

    static {
        new LinkedList<>();
    }

    // Formats and parses HH:mm only, so every Date that epgProgressTask parses lies on the same
    // day; times of day compare directly, and programmes crossing midnight need the special cases
    // there.
    @SuppressWarnings("deprecation")
    public SimpleDateFormat timeFormat = new SimpleDateFormat(timePattern);
    public ListView categoryList, channelList, shortEpgList;
    // Backs channelAdapter, so every row position used by the list listeners, zapping and
    // exitFullScreen indexes this vector; changes show after notifyDataSetChanged.
    public Vector<Channel> channels = new Vector<>();
    // The unfiltered contents of the loaded category, kept beside channels so each search filters
    // from the whole category.
    public Vector<Channel> allChannels = new Vector<>();
    // Shared with the short EPG list adapter; epgProgressTask reads only entry 0, whose startTime
    // and endTime must parse as HH:mm.
    public Vector<EpgEntry> epgEntries = new Vector<>();
    public ArrayList<TrackItem> pendingChannelItems, allChannelItems;
    public ArrayList<TrackItem>  filteredChannelItems;
    public ChannelListAdapter channelAdapter;
    public Channel currentChannel, selectedChannel;
    // Each lastXTouch/xHidden pair drives a polling hide task: callers refresh the timestamp while
    // the overlay is visible, or clear the flag, post the task once and show the overlay when
    // hidden; the task re-posts itself until the timestamp is old enough, then sets the flag and
    // hides the overlay. Timestamps come from SystemClock.uptimeMillis, so wall-clock changes do
    // not affect them.
    public long lastEpgTouch;
    public boolean epgHidden;
    public Button searchButton, favouriteButton;
    public TextView channelCountText;
    public int channelCount;
    // 1-based number of the highlighted channel row shown in the "(position / count)" label; a
    // category reload updates the count but keeps this value until another row is selected.
    public int currentChannelPosition = 0;
    public long lastInfoTouch;
    public boolean infoHidden = false;
    public long lastSampleTouch, lastPlayingSampleTouch;
    public boolean sampleHidden,playingSampleHidden;
    // selectedCategory is the category row: 0 favourites, 1 history, n >= 2
    // ChannelRepository.categories.get(n - 2). The two seek counters are zeroed in onCreate and by
    // seekHideTask.
    public int selectedCategory, seekForwardSeconds, seekBackwardSeconds;
    public LinearLayout forwardBackwardLayout;
    public TextView secondsForwardText;
    public boolean forwardBackwardHidden;
    // uptimeMillis of the last seek key, read by seekHideTask.
    public long lastSeekTouch;
    public SeekBar playbackSeekBar;
    public SeekBar epgProgressBar;
    public TextView resolutionText;
    // Values stored in lastKeyPress for the last up or down key pressed in the channel list, read
    // by epgHideTask.
    public String keyUpTag = "keyUpPress", keyDownTag = "keyDownPress";
    public String lastKeyPress = "";
    public ProgressCalculator progressCalculator;
    public String epgStartText,currentTimeText,epgEndText;
    public String currentUrl;
    // playChannel removes pending replayTask posts from this handler; the timed tasks are posted
    // on separate new Handlers, so removing callbacks here does not cancel them.
    public Handler handler = new Handler();
    // Replays currentChannel when run; playChannel removes any replay already queued on handler,
    // so a pending replay does not restart playback after a new channel starts.
    public Runnable replayTask = new Runnable() {
        @Override
        public void run() {
            playChannel(currentChannel);
        }
    };

    // Wraps the base context through LocaleContextWrapper before the activity attaches it, so the
    // activity's resources and strings come from the wrapped context.
    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }
    // Only request code 12219 is acted on: isResumed is set first, since StreamResolver prepares
    // the player only while it is true, and then currentChannel is played again; nothing happens
    // if it is null.
    @Override
    public final void onActivityResult(int req, int res, Intent data)
    {
        super.onActivityResult(req, res, data);
        LogHelper.logPair("onActivityResult req=", req, ", res=", res, "NormalExoTvAPlayerct");
        if (req == 12219) {
            isResumed = true;
            playChannel(currentChannel);
        }
    }
    // Order matters: the layout is set before any findViewById; both stores exist before
    // refreshFavouriteNames and the list listeners use them; the lists are found and the category
    // adapter set before initChannelList loads and plays the first channel. Most steps sit in
    // their own try/catch, so a failure is logged and later steps still run, except that an
    // exception in the large block skips everything after it within that block.
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        isTablet = getResources().getBoolean(R.bool.isTablet);

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        Log.d("NormalExoTvAPlayerct", "onCreate 11: " + isTablet + " " + displayMetrics.densityDpi + " "
                + displayMetrics.density + " "+ displayMetrics.widthPixels + " "+ displayMetrics.heightPixels);

        uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);

        // TV devices get the _tv layout; the same isTvDevice test later chooses the TV adapters
        // and the smaller 515x290 window in exitFullScreen.
        if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
            setContentView(R.layout.activity_m3u_tv_box_exo_normal_tv_player_tv);
        } else {
            setContentView(R.layout.activity_m3u_tv_box_exo_normal_tv_player);
        }
        // Both branches keep the screen on and request a full-screen window; tablets additionally
        // hide the action bar and the system UI.
        if (isTablet) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            getWindow().getDecorView().setSystemUiVisibility(8);

            ActionBar ab = getActionBar();
            if (ab != null) {
                ab.hide();
            }

            HomeActivity.hideSystemUi(this);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        try {
            topLayout = findViewById(R.id.top_relative_layout);
            topLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorSettingBackground));
        } catch (Exception e) {
            topLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorSettingBackground));
            e.printStackTrace();
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Log.d("NormalExoTvAPlayerct", "metrics density: " + metrics.density);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        screenHeight = wm.getDefaultDisplay().getHeight();

        LogUtil.logValue(LogHelper.builder("Height: "), screenHeight, "NormalExoTvAPlayerct");

        // Snaps near-standard heights to the nominal value: 1050 becomes 1080 and 700 becomes 720,
        // while anything outside 1001-1399 and 651-799 stays as measured.
        if (screenHeight > 1000 && screenHeight < 1400) {
            screenHeight = 1080;
        } else if (screenHeight > 650 && screenHeight < 800) {
            screenHeight = 720;
        }

        screenWidth = wm.getDefaultDisplay().getWidth();

        LogUtil.logValue(LogHelper.builder("Width: "), screenWidth, "NormalExoTvAPlayerct");

        // Same snapping for widths: 1900 becomes 1920 and 1300 becomes 1280; other widths stay as
        // measured.
        if (screenWidth > 1850 && screenWidth < 2000) {
            screenWidth = 1920;
        } else if (screenWidth > 1200 && screenWidth < 1350) {
            screenWidth = 1280;
        }

        shortEpgList = findViewById(R.id.short_epg);
        ArrayAdapter adapter;
        // Both EPG adapters are built over the same epgEntries vector that epgProgressTask reads,
        // so the list and the progress bar describe the same entries.
        if (HomeActivity.isTvDevice(uiModeManager, metrics.densityDpi)) {
            adapter = new ChannelListAdapterTv(epgEntries, this);
        } else {
            adapter = new ChannelAdapterTv(epgEntries, this);
        }
        shortEpgList.setAdapter(adapter);
        // The EPG list itself cannot take D-pad focus.
        shortEpgList.setFocusable(false);

        playingSampleImg = findViewById(R.id.playing_sample_img);
        epgSampleImg = findViewById(R.id.epg_sample_img);

        try {
            searchButton = findViewById(R.id.search_button);
            favouriteButton = findViewById(R.id.favourite_button);

            searchButton.setOnClickListener(new NormalExoReloadClickListener(M3uTvBoxExoNormalTvPlayerActivity.this));

            if (currentChannel != null && favouriteStore != null) {
                if (favouriteStore.getFavourites().contains(AppConstants.favouritePrefix + currentChannel.name)) {
                    favouriteButton.setText(getResources().getString(R.string.remove_from_favourites));
                } else {
                    favouriteButton.setText(getResources().getString(R.string.add_to_favourite));
                }
            }

            favouriteButton.setOnClickListener(new NormalExoFavouriteClickListener(M3uTvBoxExoNormalTvPlayerActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }

            TextView viewingChannelProgram = findViewById(R.id.viewing_channel_program);
            TextView viewingChannelDesc = findViewById(R.id.viewing_channel_desc);
            viewingChannelText = findViewById(R.id.viewing_channel_text);

            channelCountText = findViewById(R.id.channels_count);
            channelInfoLayout = findViewById(R.id.channel_info_layout);
            channelLogo = findViewById(R.id.channel_full_logo);
            channelNameText = findViewById(R.id.channel_full_name);
            TextView channelProgram = findViewById(R.id.channel_full_program);
            categoryText = findViewById(R.id.channels_category);
            TextView epgProgramTime = findViewById(R.id.current_program_date_time);
            TextView channelNextProgram = findViewById(R.id.channel_next_full_program);
            TextView nextProgramTime = findViewById(R.id.next_program_date_time);
            playbackSeekBar = findViewById(R.id.progressBar);
            // Both bars use a 0-100 range; epgProgressTask writes the percentage for the current
            // programme into the second one, and playChannel resets it to 0.
            playbackSeekBar.setProgress(0);
            playbackSeekBar.setMax(100);
            epgProgressBar = findViewById(R.id.progressBar2);
            epgProgressBar.setProgress(0);
            epgProgressBar.setMax(100);
            progressCalculator = new ProgressCalculator();
            seekForwardSeconds = 0;
            seekBackwardSeconds = 0;
            secondsForwardText = findViewById(R.id.sec_forward);
            forwardBackwardLayout = findViewById(R.id.forward_backward_layout);
            // The seek overlay starts hidden; seekHideTask hides it again and shows the info panel
            // once seeking stops.
            forwardBackwardLayout.setVisibility(View.GONE);

            try {
                String api = AppConstants.baseUrl;
                String httpPort = AppConstants.username;

                // isResumed starts true so the StreamResolver started by initChannelList below may
                // start playback; categoryReady starts false so the first category selection event
                // does not reload the channel list.
                isFavouriteMode = false;
                isResumed = true;
                categoryReady = false;

                // Because the field is static, a store created by an earlier instance is reused
                // here.
                if (favouriteStore == null) {
                    favouriteStore = new FavouriteStore(this);
                }
                favouriteRepository = new HistoryStore(this);

                // Rebuilds the favourite-name list only; "no" skips the adapter refresh, and
                // channelAdapter is not created until initChannelList.
                refreshFavouriteNames("no");


                surfaceView = findViewById(R.id.surfaceView);

                Log.d("NormalExoTvAPlayerct", "onCreate: " + (screenWidth * 9 / 16));

                // Outside full screen the surface stays out of D-pad focus; a touch toggles full
                // screen, and enterFullScreen makes it focusable.
                surfaceView.clearFocus();
                surfaceView.setFocusable(false);
                surfaceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isFullScreen) {
                            exitFullScreen();
                        } else {
                            enterFullScreen();
                        }
                    }
                });

                categoryList = findViewById(R.id.cat_list);
                channelList = findViewById(R.id.chan_list);
                channelSampleImg = findViewById(R.id.sample_img);
                resolutionText = findViewById(R.id.channel_resolution);
                videoViewLayout = findViewById(R.id.video_view_rl);

                try {
                    dateTimeText = findViewById(R.id.vod_date_time);
                    Calendar calendar = Calendar.getInstance();
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                    String text = simpleDateFormat.format(calendar.getTime());
                    dateTimeText.setText(text);
                    // Starts clockTask, which rewrites the HH:mm clock every 20 s until the
                    // activity is destroyed.
                    new Handler().postDelayed(clockTask, 20000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                final SimpleDateFormat dfDate = new SimpleDateFormat(datePattern);
                final SimpleDateFormat dfTime = new SimpleDateFormat(timePattern);

                // java.time needs API 26; on older devices serverZone and localZone stay null.
                // serverZone comes from the ID in AppConstants.serverTimeZone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    serverZone = ZoneId.of(AppConstants.serverTimeZone);
                    localZone = ZoneId.of(TimeZone.getDefault().getID());

                    DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern(timePattern);
                    DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern(datePattern);
                    Log.d("NormalExoTvAPlayerct", "onCreate: " + AppConstants.serverTimeZone + " " + serverZone + " " + localZone);
                }

                // D-pad right jumps to the first channel row. The search and favourite buttons are
                // made unfocusable for 500 ms around the move so focus goes to the channel list
                // and not to them; returning false still lets the list see the key.
                categoryList.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int i, KeyEvent keyorAction) {
                        if (i == KeyEvent.KEYCODE_DPAD_RIGHT && keyorAction.getAction() == KeyEvent.ACTION_DOWN) {
                            try {
                                searchButton.setFocusable(false);
                                favouriteButton.setFocusable(false);


                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        searchButton.setFocusable(true);
                                        favouriteButton.setFocusable(true);
                                    }
                                }, 500);

                                Log.d("NormalExoTvAPlayerct", "onKey: calls");
                                channelList.setSelection(0);

                                channelList.requestFocus();
                                Animation animationZoomIn = AnimationUtils
                                        .loadAnimation(getApplicationContext(),
                                                R.anim.tvlist_zoom_out);

                                Animation animationBottom = AnimationUtils
                                        .loadAnimation(getApplicationContext(),
                                                R.anim.bottom_down);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return false;
                    }
                });

                // Left returns focus to the categories; up and down record the direction in
                // lastKeyPress and show the EPG sample image, which epgHideTask hides 500 ms after
                // the last such key. Returning false keeps the list's own scrolling.
                channelList.setOnKeyListener(new View.OnKeyListener() {
                                           @Override
                                           public boolean onKey(View view, int i, KeyEvent keyorAction) {
                                               if (i == KeyEvent.KEYCODE_DPAD_LEFT && keyorAction.getAction() == KeyEvent.ACTION_DOWN) {
                                                   try {
                                                       categoryList.requestFocus();
                                                   } catch (Exception e) {
                                                       e.printStackTrace();
                                                   }
                                               } else if (i == KeyEvent.KEYCODE_DPAD_DOWN && keyorAction.getAction() == KeyEvent.ACTION_DOWN) {
                                                   try {
                                                       lastKeyPress = keyDownTag;

                                                       if (epgSampleImg.getVisibility() == View.VISIBLE) {
                                                           lastEpgTouch = SystemClock.uptimeMillis();
                                                       } else {
                                                           epgHidden = false;
                                                           new Handler().postDelayed(epgHideTask, 100);
                                                           lastEpgTouch = SystemClock.uptimeMillis();
                                                           epgSampleImg.setVisibility(View.VISIBLE);
                                                       }

                                                   } catch (Exception e) {
                                                       e.printStackTrace();
                                                   }
                                               } else if (i == KeyEvent.KEYCODE_DPAD_UP && keyorAction.getAction() == KeyEvent.ACTION_DOWN) {
                                                   try {
                                                       lastKeyPress = keyUpTag;

                                                       if (epgSampleImg.getVisibility() == View.VISIBLE) {
                                                           lastEpgTouch = SystemClock.uptimeMillis();
                                                       } else {
                                                           epgHidden = false;
                                                           new Handler().postDelayed(epgHideTask, 100);
                                                           lastEpgTouch = SystemClock.uptimeMillis();
                                                           epgSampleImg.setVisibility(View.VISIBLE);
                                                       }

                                                   } catch (Exception e) {
                                                       e.printStackTrace();
                                                   }
                                               }
                                               return false;
                                           }
                 });

                channels.clear();
                allChannels.clear();
                ArrayAdapter categoryListAdapter;

                // The category click and reload code map row 0 to favourites, row 1 to history and
                // row n >= 2 to ChannelRepository.categories.get(n - 2); e.g. row 5 shows
                // categories[3].
                if (HomeActivity.isTvDevice(uiModeManager, metrics.densityDpi)) {
                    categoryListAdapter = new CategoryListAdapterTv(this, ChannelRepository.getCategories(), 1);
                } else {
                    categoryListAdapter = new CategoryListAdapter(this, ChannelRepository.getCategories(), 0);
                }
                categoryList.setAdapter(categoryListAdapter);

                Log.d("NormalExoTvAPlayerct", "Fresh Load: 5");
                // Needs categoryList, channelList and channels ready; it creates channelAdapter,
                // which every later list reload notifies.
                initChannelList();

                // First programme-progress update after 3 s; epgProgressTask then repeats every 8
                // s.
                new Handler().postDelayed(epgProgressTask, 3000);

                // Moving over a category row updates the label at once but defers the reload:
                // channelListTask runs 500 ms after the last selection change, so scrolling
                // through categories does not rebuild the channel list at every step. Clicking a
                // row reloads at once.
                categoryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int catPosition, long id) {
                        try {
                            Log.d("NormalExoTvAPlayerct", "onItemSelected: catlist...");

                            TextView catTextView = view.findViewById(R.id.cat_name);
                            if (catTextView != null && categoryText != null) {
                                String categoryName;
                                // Row 0's label is the fixed text "Favourite", whatever the row
                                // view shows.
                                if (catPosition == 0) {
                                    categoryName = "Favourite";
                                } else {
                                    categoryName = "" + catTextView.getText().toString();
                                }
                                categoryText.setText(categoryName);
                            }

                            // The first event after onCreate only sets categoryReady, leaving the
                            // list loaded by initChannelList in place.
                            if (categoryReady) {

                                selectedCategory = catPosition;

                                if (channelSampleImg.getVisibility() == View.VISIBLE) {
                                    lastSampleTouch = SystemClock.uptimeMillis();
                                } else {
                                    sampleHidden = false;
                                    new Handler().postDelayed(channelListTask, 100);
                                    lastSampleTouch = SystemClock.uptimeMillis();
                                    channelSampleImg.setVisibility(View.VISIBLE);
                                }
                            }
                            categoryReady = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });


                // In full screen, a click only exits it. If nothing is playing, the clicked row is
                // played. A click on another row than the playing one switches to it; a click on the
                // playing row enters full screen, and only when the playback state is 3.
                channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                        try {
                            if (isFullScreen) {
                                exitFullScreen();
                            } else {
                                Channel ch = channels.get(position);
                                if (ch == null || currentChannel == null) {
                                    Log.d("Marlo", "ijkVideoView Starts ");
                                    currentIndex = position;
                                    ch = channels.get(currentIndex);
                                    playChannel(ch);
                                } else {
                                    String searchText = ch.name;
                                    // Rows are compared with the playing channel by name, ignoring
                                    // case, so a second row with the same name counts as the
                                    // playing channel.
                                    if (!searchText.equalsIgnoreCase(currentChannel.name)) {
                                        currentIndex = position;
                                        playChannel(ch);
                                        return;
                                    }
                                    if (player.getPlaybackState() == 3) {
                                        enterFullScreen();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Highlighting a row only updates selectedChannel, the counter label and the
                // preview name; playback changes only on click.
                channelList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {

                        try {
                            Channel channel = channels.get(position);
                            selectedChannel = channel;

                            try {
                                // position is 0-based: highlighting the fifth of 20 rows shows "(5
                                // / 20)".
                                currentChannelPosition = position + 1;
                                if (channelCountText != null) {
                                    channelCountText.setText("(" + currentChannelPosition + " / "
                                            + channelCount + ")");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // A null entry throws here; the catch logs it and the preview name
                            // keeps its old text.
                            Objects.requireNonNull(channel);
                            viewingChannelText.setText(channel.name);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }

                });

                // Consumes every long press on channel rows, so no other long-press handling runs
                // for them.
                channelList.setOnItemLongClickListener(new ConsumeLongClickListener());

                // Clicking a category reloads the channel list at once with the same steps as
                // channelListTask; in full screen the click is ignored.
                categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                        try {
                            if (isFullScreen) {
                                return;
                            }

                            selectedCategory = position;
                            channels.clear();
                            allChannels.clear();

                            if (position == 0) {
                                ChannelRepository.favouriteNames.clear();
                                isFavouriteMode = true;
                                // Only entries starting with favouritePrefix whose remainder is a
                                // key in Channel.channelsById are listed, in the store's iteration
                                // order; ChannelRepository.favouriteNames is rebuilt at the same
                                // time.
                                for (String string : favouriteStore.getFavourites()) {
                                    try {
                                        if (string.startsWith(AppConstants.favouritePrefix)) {
                                            Channel channel = Channel.channelsById.get(string.substring(AppConstants.favouritePrefix.length()));
                                            if (channel != null) {
                                                channels.add(Channel.channelsById.get(string.substring(AppConstants.favouritePrefix.length())));
                                                allChannels.add(Channel.channelsById.get(string.substring(AppConstants.favouritePrefix.length())));

                                                Objects.requireNonNull(Channel.channelsById.get(string.substring(AppConstants.favouritePrefix.length())));
                                                ChannelRepository.favouriteNames.add(channel.name);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                channelAdapter.notifyDataSetChanged();
                                channelList.invalidate();
                            } else if (position == 1) {
                                isFavouriteMode = false;
                                Vector<String> history = favouriteRepository.getLiveHistory();
                                // Walks the history from the end so the latest entries come first:
                                // history [a, b, c] lists c, b, a. Entries without the prefix or
                                // without a matching channel are skipped.
                                for (int start = history.size() - 1; start >= 0; start--) {
                                    String s = history.get(start);
                                    if (s.startsWith(AppConstants.favouritePrefix)) {
                                        Channel channel = Channel.channelsById.get(s.substring(AppConstants.favouritePrefix.length()));
                                        if (channel != null) {
                                            channels.add(Channel.channelsById.get(s.substring(AppConstants.favouritePrefix.length())));
                                            allChannels.add(Channel.channelsById.get(s.substring(AppConstants.favouritePrefix.length())));
                                        }
                                    }
                                }

                                channelAdapter.notifyDataSetChanged();
                                channelList.invalidate();
                            } else {
                                isFavouriteMode = false;

                                Log.d("NormalExoTvAPlayerct", "run: else called...");

                                // An index past the end of categories throws; the catch logs it
                                // and both vectors stay empty, since they were already cleared.
                                Category category = ChannelRepository.categories.get(position - 2);
                                channels.addAll(category.channels);
                                allChannels.addAll(category.channels);
                                channelAdapter.notifyDataSetChanged();
                                channelList.invalidate();
                            }
                            // The highlight goes back to the first row; selectedChannel follows
                            // unless the new list is empty, in which case it keeps the previous
                            // channel.
                            channelList.setSelection(0);
                            try {
                                if (!channels.isEmpty()) {
                                    selectedChannel = channels.get(0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // The label gets the new count but still shows the old
                                // currentChannelPosition until a row is selected.
                                channelCount = channels.size();
                                if (channelCountText != null) {
                                    channelCountText.setText("(" + currentChannelPosition + " / " + channelCount + ")");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    // Every 8 s until destroyed, sets epgProgressBar to how far the current time is through
    // epgEntries' first programme. Start, now and end are HH:mm strings parsed by timeFormat, so
    // only the time of day counts. Nothing is set without a current channel or with no entries; a
    // parse error is logged and the task still re-posts.
    public Runnable epgProgressTask = new Runnable() {
        @Override
        public void run() {
            try {


                try {
                    if (currentChannel != null) {
                        if (epgEntries != null && !epgEntries.isEmpty()) {
                            Calendar calendar = Calendar.getInstance();
                            if (epgEntries.get(0).endTime.equalsIgnoreCase(timeFormat.format(calendar.getTime()))) {
                                Log.d("NormalExoTvAPlayerct", "run: update please...");
                            }


                            if (!epgEntries.isEmpty()) {
                                epgStartText = String.valueOf(epgEntries.get(0).startTime);
                                currentTimeText = timeFormat.format(calendar.getTime());
                                epgEndText = String.valueOf(epgEntries.get(0).endTime);

                                Date timeStart = timeFormat.parse(epgStartText);
                                Date currentTime = timeFormat.parse(currentTimeText);
                                Date timeEnd = timeFormat.parse(epgEndText);

                                long differenceInMillis;
                                long differenceInSeconds;
                                int percent = 0;

                                // Programme started before midnight and it is now after midnight
                                if (currentTime.before(timeStart) && timeEnd.before(timeStart)) {

                                    // Elapsed time is a day minus the gap from now back to the
                                    // start: start 23:00, now 00:30 gives 86400 - 81000 = 5400 s.
                                    differenceInMillis = timeStart.getTime() - currentTime.getTime();
                                    // Splitting into hours, minutes and seconds and adding them
                                    // back gives the whole seconds of the difference: 81,000,000
                                    // ms is 22 h 30 min 0 s, i.e. 81000 s. Java's % keeps the
                                    // sign, so negative gaps come out negative.
                                    int hours = (int) (differenceInMillis / (1000 * 60 * 60));
                                    int minutes = (int) (differenceInMillis / (1000 * 60)) % 60;
                                    differenceInSeconds = (int) (differenceInMillis / 1000) % 60;
                                    differenceInSeconds = TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(minutes) + differenceInSeconds;

                                    int secondsInADay = 24 * 60 * 60;
                                    differenceInSeconds = secondsInADay - differenceInSeconds;

                                    // Length is a day plus the negative end-minus-start gap: end
                                    // 01:00 after start 23:00 gives 86400 - 79200 = 7200 s.
                                    differenceInMillis = timeEnd.getTime() - timeStart.getTime();
                                    hours = (int) (differenceInMillis / (1000 * 60 * 60));
                                    minutes = (int) (differenceInMillis / (1000 * 60)) % 60;
                                    long differenceInEndSeconds = (int) (differenceInMillis / 1000) % 60;
                                    differenceInEndSeconds = TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(minutes) + differenceInEndSeconds;

                                    differenceInEndSeconds = secondsInADay + differenceInEndSeconds;

                                    // Both values go in as milliseconds; in the example that is
                                    // 5,400,000 of 7,200,000.
                                    percent = progressCalculator.getProgressPercentage(differenceInSeconds * 1000,
                                            differenceInEndSeconds * 1000);

                                    epgProgressBar.setProgress(percent);

                                } else {
                                    // Same-day case: elapsed is now minus start and length is end
                                    // minus start, e.g. 20:00-21:00 at 20:15 gives 900 of 3600 s.
                                    // When now is still before a same-day start, elapsed comes out
                                    // negative.
                                    differenceInMillis = currentTime.getTime() - timeStart.getTime();
                                    int hours = (int) (differenceInMillis / (1000 * 60 * 60));
                                    int minutes = (int) (differenceInMillis / (1000 * 60)) % 60;
                                    differenceInSeconds = (int) (differenceInMillis / 1000) % 60;
                                    differenceInSeconds = TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(minutes) + differenceInSeconds;

                                    differenceInMillis = timeEnd.getTime() - timeStart.getTime();
                                    hours = (int) (differenceInMillis / (1000 * 60 * 60));
                                    minutes = (int) (differenceInMillis / (1000 * 60)) % 60;
                                    long differenceInEndSeconds = (int) (differenceInMillis / 1000) % 60;
                                    differenceInEndSeconds = TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(minutes) + differenceInEndSeconds;

                                    // Programme ends after midnight
                                    if (differenceInEndSeconds * 1000 < 0) {

                                        // Reached when the end lies before the start but now does
                                        // not: the length is the part up to midnight plus the part
                                        // after it. Start 23:00, end 01:00 gives (24:00 - 23:00) +
                                        // (01:00 - 00:00) = 3600 + 3600 = 7200 s, and at 23:30
                                        // elapsed is 1800 s. "24:00" parses under
                                        // SimpleDateFormat's default lenient mode as the next
                                        // day's 00:00.
                                        Date setCurrent = timeFormat.parse("24:00");
                                        Date setStart = timeFormat.parse("00:00");

                                        long diffStart = setCurrent.getTime() - timeStart.getTime();
                                        int hour = (int) (diffStart / (1000 * 60 * 60));
                                        int min = (int) (diffStart / (1000 * 60)) % 60;
                                        long sec = (int) (diffStart / 1000) % 60;
                                        sec = TimeUnit.HOURS.toSeconds(hour) + TimeUnit.MINUTES.toSeconds(min) + sec;

                                        long diffEnd = timeEnd.getTime() - setStart.getTime();
                                        hour = (int) (diffEnd / (1000 * 60 * 60));
                                        min = (int) (diffEnd / (1000 * 60)) % 60;
                                        long sec1 = (int) (diffEnd / 1000) % 60;
                                        sec1 = TimeUnit.HOURS.toSeconds(hour) + TimeUnit.MINUTES.toSeconds(min) + sec1;

                                        long total = sec + sec1;

                                        percent = progressCalculator.getProgressPercentage(differenceInSeconds * 1000,
                                                total * 1000);

                                    } else {
                                        percent = progressCalculator.getProgressPercentage(differenceInSeconds * 1000,
                                                differenceInEndSeconds * 1000);
                                    }

                                    epgProgressBar.setProgress(percent);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Re-posts on a new Handler until onDestroy sets isDestroyed.
                if (!isDestroyed) {
                    new Handler().postDelayed(epgProgressTask, 8000);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            }
        };

    // Only re-opens the isResumed gate; playback stopped in onPause comes back through a later
    // playChannel call, such as the one in onRestart.
    @Override
    public final void onResume()
    {
        super.onResume();
        isResumed = true;
    }
    // isDestroyed is raised before the player is released, so the re-posting tasks stop and a
    // StreamResolver result still queued is discarded instead of building a new player.
    @Override
    public final void onDestroy()
    {
        isDestroyed = true;
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        super.onDestroy();
    }
    // After the activity was stopped, replays the last channel; onPause released the player, so
    // StreamResolver builds a new one. Nothing is played if no channel has been started.
    @Override
    public final void onRestart()
    {
        super.onRestart();
        Channel channel = currentChannel;
        if (channel != null) {
            isResumed = true;
            playChannel(channel);
        }
        Log.d("NormalExoTvAPlayerct", "onRestart: called");
    }
    // Releases the player on every pause and closes the isResumed gate, so a StreamResolver
    // finishing while paused builds a player but neither sets a source nor prepares it.
    @Override
    public final void onPause()
    {
        super.onPause();
        try {
            isResumed = false;
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // Fills both vectors from ChannelRepository.categories.get(0), builds channelAdapter over
    // channels with a TV or regular row layout, selects category row 2 (which maps to that same
    // category) and plays the first channel with currentIndex 0. With no categories, get(0) throws
    // before channelAdapter exists and the exception is logged.
    public final void initChannelList()
    {
        try {
            channels.clear();
            allChannels.clear();

            Animation animationZoomIn = AnimationUtils
                    .loadAnimation(getApplicationContext(),
                            R.anim.tvlist_zoom_in);


            Animation animationBottom = AnimationUtils
                    .loadAnimation(getApplicationContext(),
                            R.anim.bottom_up);

            categoryList.requestFocus();
            categoryList.setSelection(2);

            Category category = ChannelRepository.categories.get(0);

            channels.addAll(category.channels);
            allChannels.addAll(category.channels);
            channelCount = category.channels.size();

            UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);

            channelAdapter = HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)
                    ? new ChannelListAdapter(this, R.layout.text_item_androidtv, channels)
                    : new ChannelListAdapter(this, R.layout.text_item7, channels);
            channelAdapter.notifyDataSetChanged();
            channelList.setAdapter(channelAdapter);

            // An empty first category leaves an empty list and plays nothing.
            if (category.channels != null && !category.channels.isEmpty()) {
                currentIndex = 0;
                playChannel(category.channels.get(currentIndex));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // Ignores null. Cancels a queued replay, starts a StreamResolver thread for channel.url and
    // sets currentChannel at once; the thread's UI-thread step plays only if its URL still equals
    // currentChannel.url, so the last call wins during quick zapping. It then flashes the playing
    // sample image, adds the channel to history and sets the favourite button text and the header.
    public final void playChannel(Channel channel)
    {
            if (channel != null) {
                if (epgProgressBar != null) {
                    epgProgressBar.setProgress(0);
                }

                // Header number from currentIndex, so callers must update currentIndex first:
                // index 0 shows "1. " before the name.
                int newlySelectedChannelIndex = currentIndex + 1;

                handler.removeCallbacks(replayTask);

                new Thread(new StreamResolver(this, channel.url)).start();

                Log.d("Marlo", "ijkVideoView Actually Starts ");
                // Set right after the thread starts; the thread hands its result to the UI thread,
                // so the stale-result check there compares against this channel.
                currentChannel = channel;
                try {

                    if (playingSampleImg.getVisibility() == View.VISIBLE) {
                        lastPlayingSampleTouch = SystemClock.uptimeMillis();
                    } else {
                        playingSampleHidden = false;
                        new Handler().postDelayed(playingSampleHideTask, 100);
                        lastPlayingSampleTouch = SystemClock.uptimeMillis();
                        playingSampleImg.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Records the channel in the live history once; see addFavourite.
                    addFavourite("");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (currentChannel != null) {
                        if (favouriteStore != null) {
                            // The favourite button reads "remove" when the store holds
                            // favouritePrefix plus this channel's name, otherwise "add".
                            if (favouriteStore.getFavourites().contains(AppConstants.favouritePrefix + currentChannel.name)) {
                                favouriteButton.setText(getResources().getString(R.string.remove_from_favourites));
                            } else {
                                favouriteButton.setText(getResources().getString(R.string.add_to_favourite));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                channelNameText.setText(newlySelectedChannelIndex + ". " + channel.name);

                try {
                    // The logo is always the bundled placeholder drawable, loaded through Glide.
                    Glide.with(this).load(R.drawable.placefinal2).into(channelLogo);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.d("Marlo", "at the end of play LiveChannels ");

            }
    }
    // Rewrites the HH:mm clock every 20 s until destroyed; because the re-post is inside the try,
    // an exception ends the cycle.
    public Runnable clockTask = new Runnable() {
        @Override
        public void run() {
            try {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                String text = simpleDateFormat.format(calendar.getTime());
                if (dateTimeText != null) {
                    dateTimeText.setText(text);
                }
                if (!isDestroyed) {
                    new Handler().postDelayed(clockTask, 20000);
                }
            } catch (Exception e) {
                Log.d("Marlo", "Exception in setTime");
            }

        }
    };
    // In full screen, D-pad up plays the next channel in channels and down the previous one, with
    // no wrap-around: at either end the current channel is replayed, e.g. with 10 channels at
    // index 9 up replays index 9. Each zap shows the info panel. Back first hides a visible info
    // panel, then leaves full screen, and only outside full screen finishes the activity. Every
    // key except Back in full screen also reaches super.onKeyDown.
    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_DPAD_UP && isFullScreen) {
            try {
                if (currentIndex + 1 < channels.size()) {
                    currentIndex++;
                    playChannel(channels.get(currentIndex));
                } else {
                    playChannel(currentChannel);
                }
                if (isFullScreen) {
                    showChannelInfo(M3uTvBoxExoNormalTvPlayerActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (i == KeyEvent.KEYCODE_DPAD_DOWN && isFullScreen) {
            try {
                if (currentIndex - 1 >= 0) {
                    currentIndex--;
                    playChannel(channels.get(currentIndex));
                } else {
                    playChannel(currentChannel);
                }
                if (isFullScreen) {
                    showChannelInfo(M3uTvBoxExoNormalTvPlayerActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (i == KeyEvent.KEYCODE_BACK) {
            if (isFullScreen) {
                if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                    channelInfoLayout.setVisibility(View.GONE);
                } else {
                    exitFullScreen();
                }
                return true;
            } else {
                finish();
            }
        }

        return super.onKeyDown(i, keyEvent);
    }


    // Polls every second and hides the info panel once lastInfoTouch is more than 5 s old: shown
    // at t=0 and zapped at t=3 s, it goes away at the first check after t=8 s.
    public Runnable infoHideTask = new Runnable() {
        @Override
        public void run() {
            try {

                long lastTouchAge = SystemClock.uptimeMillis() - lastInfoTouch;
                if (lastTouchAge > 5000) {
                    infoHidden = true;
                    if (channelInfoLayout != null) {
                        channelInfoLayout.setVisibility(View.GONE);

                    }

                } else if (!infoHidden) {
                    new Handler().postDelayed(infoHideTask, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    // Static helper taking the activity: a visible panel only has its timer extended; a hidden one
    // is shown and one infoHideTask chain is started, so repeated zaps do not stack extra polling
    // chains.
    public static void showChannelInfo(M3uTvBoxExoNormalTvPlayerActivity activity) {

        try {
            if (activity.channelInfoLayout.getVisibility() == View.VISIBLE) {
                activity.lastInfoTouch = SystemClock.uptimeMillis();
            } else {
                activity.infoHidden = false;
                new Handler().postDelayed(activity.infoHideTask, 1000);
                activity.lastInfoTouch = SystemClock.uptimeMillis();
                activity.channelInfoLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Runnable seekHideTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Hides the seek overlay 1 s after the last seek key (lastSeekTouch), polling
                // every 100 ms, and resets both seek counters.
                long lastTouchAge = SystemClock.uptimeMillis() - lastSeekTouch;
                if (lastTouchAge > 1000) {
                    forwardBackwardHidden = true;
                    if (secondsForwardText != null) {
                        seekForwardSeconds = 0;
                        seekBackwardSeconds = 0;
                        forwardBackwardLayout.setVisibility(View.GONE);
                        // After the seek overlay closes, the channel info panel is shown, or its
                        // timer extended if already visible.
                        showChannelInfo(M3uTvBoxExoNormalTvPlayerActivity.this);
                    }

                } else if (!forwardBackwardHidden) {
                    new Handler().postDelayed(seekHideTask, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // Hides the playing-sample image once 500 ms pass without a new playChannel call, polling
    // every 100 ms; fast zapping keeps it on screen.
    public Runnable playingSampleHideTask = new Runnable() {
        @Override
        public void run() {
            try {
                long lastTouchAge = SystemClock.uptimeMillis() - lastPlayingSampleTouch;
                if (lastTouchAge > 500) {
                    playingSampleHidden = true;
                    playingSampleImg.setVisibility(View.GONE);
                } else if (!playingSampleHidden) {
                    new Handler().postDelayed(playingSampleHideTask, 100);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    // Hides the EPG sample image once 500 ms pass without another up or down key in the channel
    // list, polling every 100 ms.
    public Runnable epgHideTask = new Runnable() {
        @Override
        public void run() {
            try {
                long lastTouchAge = SystemClock.uptimeMillis() - lastEpgTouch;
                if (lastTouchAge > 500) {
                    epgHidden = true;
                    epgSampleImg.setVisibility(View.GONE);
                    try {
                        if (lastKeyPress.equals(keyDownTag)) {
                            if (channelList != null) {
                                channelList.getSelectedItemPosition();
                                if (channels == null || channels.isEmpty()) {
                                    return;
                                }
                                channels.size();
                            }
                        } else if (channelList != null) {
                            channelList.getSelectedItemPosition();
                            if (channels == null) {
                                return;
                            }
                            channels.isEmpty();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!epgHidden) {
                    new Handler().postDelayed(epgHideTask, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    // Debounced category reload: hides the sample image and rebuilds channels for selectedCategory
    // 500 ms after the last category selection change, polling every 100 ms, with the same row
    // mapping as the category click handler. In full screen the image still hides but the list is
    // not reloaded.
    public Runnable channelListTask = new Runnable() {
        @Override
        public void run() {
            try {
                long lastTouchAge = SystemClock.uptimeMillis() - lastSampleTouch;
                if (lastTouchAge > 500) {
                    sampleHidden = true;
                    channelSampleImg.setVisibility(View.GONE);
                    try {
                        if (isFullScreen) return;
                        channels.clear();
                        allChannels.clear();
                        if (selectedCategory == 0) {
                            ChannelRepository.favouriteNames.clear();
                            isFavouriteMode = true;
                            for (String string : favouriteStore.getFavourites()) {
                                try {
                                    if (string.startsWith(AppConstants.favouritePrefix)) {
                                        Channel channel = Channel.channelsById.get(string.substring(AppConstants.favouritePrefix.length()));
                                        if (channel != null) {
                                            channels.add(Channel.channelsById.get(string.substring(AppConstants.favouritePrefix.length())));
                                            allChannels.add(Channel.channelsById.get(string.substring(AppConstants.favouritePrefix.length())));

                                            Objects.requireNonNull(Channel.channelsById.get(string.substring(AppConstants.favouritePrefix.length())));
                                            ChannelRepository.favouriteNames.add(channel.name);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            channelAdapter.notifyDataSetChanged();
                            channelList.invalidate();
                        } else if (selectedCategory == 1) {
                            isFavouriteMode = false;
                            Vector<String> history = favouriteRepository.getLiveHistory();
                            // Newest history entries first, as in the click handler.
                            for (int start = history.size() - 1; start >= 0; start--) {
                                String s = history.get(start);
                                if (s.startsWith(AppConstants.favouritePrefix)) {
                                    Channel channel = Channel.channelsById.get(s.substring(AppConstants.favouritePrefix.length()));
                                    if (channel != null) {
                                        channels.add(Channel.channelsById.get(s.substring(AppConstants.favouritePrefix.length())));
                                        allChannels.add(Channel.channelsById.get(s.substring(AppConstants.favouritePrefix.length())));
                                    }
                                }
                            }

                            channelAdapter.notifyDataSetChanged();
                            channelList.invalidate();
                        } else {

                            isFavouriteMode = false;

                            Log.d("NormalExoTvAPlayerct", "run: else called...");

                            // Row n >= 2 reads categories.get(n - 2); an index past the end throws
                            // and is logged with both vectors already cleared.
                            Category category = ChannelRepository.categories.get(selectedCategory - 2);
                            channels.addAll(category.channels);
                            allChannels.addAll(category.channels);
                            channelAdapter.notifyDataSetChanged();
                            channelList.invalidate();
                        }

                        // Same reset as the click handler: first row highlighted, selectedChannel
                        // updated when the list is not empty, and the label given the new count.
                        channelList.setSelection(0);
                        try {
                            if (!channels.isEmpty()) {
                                selectedChannel = channels.get(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            channelCount = channels.size();
                            if (channelCountText != null) {
                                channelCountText.setText("(" + currentChannelPosition + " / " + channelCount + ")");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!sampleHidden) {
                    new Handler().postDelayed(channelListTask, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    // Stretches the surface and its container to MATCH_PARENT with zero left, top and right
    // margins, gives the surface focus and makes both lists unfocusable so they cannot take D-pad
    // focus, then shows the info panel for its 5 s timeout and hides the system UI.
    public final void enterFullScreen()
    {
        // Enter full-screen

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        RelativeLayout.LayoutParams videoViewLayoutParams = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        videoViewLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        videoViewLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        videoViewLayoutParams.alignWithParent = true;

        videoViewLayoutParams.leftMargin = 0;
        videoViewLayoutParams.topMargin = 0;
        videoViewLayoutParams.rightMargin = 0;
        surfaceView.setLayoutParams(videoViewLayoutParams);

        surfaceView.setFocusable(true);
        surfaceView.requestFocus();

        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
        relativeParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        relativeParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        relativeParams.alignWithParent = true;
        relativeParams.leftMargin = 0;
        relativeParams.topMargin = 0;
        relativeParams.rightMargin = 0;
        videoViewLayout.setLayoutParams(relativeParams);

        categoryList.setFocusable(false);
        channelList.setFocusable(false);
        isFullScreen = true;

        if (channelInfoLayout.getVisibility() == View.VISIBLE) {
            lastInfoTouch = SystemClock.uptimeMillis();
        } else {
            infoHidden = false;
            new Handler().postDelayed(infoHideTask, 1000);
            lastInfoTouch = SystemClock.uptimeMillis();
            channelInfoLayout.setVisibility(View.VISIBLE);
        }
        HomeActivity.hideSystemUi(this);
    }

    // Returns to the windowed layout: the playing row is reselected, the surface and its container
    // are sized to 515x290 dp on TV devices or 622x350 dp otherwise (at density 2.0 a TV gets
    // 1030x580 px), the info panel is hidden, and focus returns to the channel list.
    public final void exitFullScreen() {
        try {
            // The reselect is skipped when currentIndex is not below channels.size(), e.g. after
            // loading a shorter category.
            if (currentIndex < channels.size()) {
                channelList.setSelection(currentIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);

        RelativeLayout.LayoutParams videoViewLP;
        if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            videoViewLP = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            videoViewLP.width = (int) (515 * metrics.density);
            videoViewLP.height = (int) (290 * metrics.density);
        } else {

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            videoViewLP = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            videoViewLP.width = (int) (622 * metrics.density);
            videoViewLP.height = (int) (350 * metrics.density);
        }
        channelInfoLayout.setVisibility(View.GONE);

        surfaceView.setLayoutParams(videoViewLP);

        surfaceView.clearFocus();
        surfaceView.setFocusable(false);

        RelativeLayout.LayoutParams vodLayoutParams;

        if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
            vodLayoutParams = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
            vodLayoutParams.width = (int) (515 * displayMetrics.density);
            vodLayoutParams.height = (int) (290 * displayMetrics.density);
        } else {

            vodLayoutParams = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
            vodLayoutParams.width = (int) (622 * displayMetrics.density);
            vodLayoutParams.height = (int) (350 * displayMetrics.density);
        }
        videoViewLayout.setLayoutParams(vodLayoutParams);
        categoryList.setFocusable(true);
        channelList.setFocusable(true);
        isFullScreen = false;

        channelList.requestFocus();

        HomeActivity.hideSystemUi(this);
    }

    // Runs on a background thread and probes the URL without following redirects. A 200 keeps the URL,
    // a 301, 302 or 303 with a Location header gives that URL. Any other status, or any exception,
    // leaves the result empty. The player work is then handed to the UI thread.
    public final class StreamResolver implements Runnable
    {
        /**
         * The activity whose player, surface and state the UI-thread step uses.
         */
        public M3uTvBoxExoNormalTvPlayerActivity activity;
        // The address probed: the channel's URL.
        public String streamUrl;
        /**
         * The connection is disconnected in finally on every path; if anything throws, redirectUrl
         * keeps its initial value, and the UI-thread step runs with it either way.
         */
        @Override
        public void run()
        {
            String redirectUrl = "";
            HttpURLConnection connection = null;
            try {
                URL url = new URL(streamUrl);
                connection = (HttpURLConnection) url.openConnection();
                String userAgent = AppConstants.userAgent;
                connection.setRequestProperty("User-Agent", "streamclient_new");
                // Redirects are not followed automatically, so 301, 302 and 303 reach the switch
                // and their Location header is read here.
                connection.setInstanceFollowRedirects(false);
                connection.connect();
                connection.setReadTimeout(5000);
                int responseCode = connection.getResponseCode();
                Log.v("NormalExoTvAPlayerct", " - Status: " + responseCode);
                String location;
                if (responseCode != 200) {
                    switch (responseCode) {
                        case 301:
                        case 302:
                        case 303:
                            location = connection.getHeaderField("Location");
                            // Relative redirect: resolve against the original host
                            if (location.startsWith("/")) {
                                location = new URL(url, location).toString();
                            }
                            break;
                        default:
                            Log.d("NormalExoTvAPlayerct", "- default call...");
                            location = "";
                            break;
                    }
                } else {
                    location = streamUrl;
                }
                connection.disconnect();
                redirectUrl = location;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            final String result = redirectUrl;
            // Player and view work moves to the main thread.
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Dropped after destroy or when another channel has since been started: only a
                    // result whose URL still equals currentChannel.url is applied, so the last
                    // playChannel call wins.
                    if (isDestroyed || currentChannel == null || !Objects.equals(streamUrl, currentChannel.url)) {
                        return;
                    }
                    // The player is built lazily: after creation, onPause or onDestroy the field
                    // is null, and a new one is bound to surfaceView with listener objects that
                    // receive this activity.
                    if (player == null){
                        AdaptiveTrackSelection.Factory builder = new AdaptiveTrackSelection.Factory();
                        trackSelector = new DefaultTrackSelector(builder);

                        DefaultLoadControl loadControl = new DefaultLoadControl();

                        player = new SimpleExoPlayer.Builder(activity, new DefaultRenderersFactory(activity)).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
                        player.setVideoSurfaceView(surfaceView);

                        player.addListener(new NormalExoPlayerListener(activity));
                        player.addVideoListener(new NormalExoTrackListener(activity));
                    }

                    // Stops whatever is playing before the new source is set.
                    player.stop();

                    DefaultBandwidthMeter bandwidthMeter1 = new DefaultBandwidthMeter();
                    String userAgent = AppConstants.userAgent;

                    DefaultDataSourceFactory dataSourceFactory;

                    DefaultHttpDataSource.Factory trackSelector = new DefaultHttpDataSource.Factory();

                    // Media is read through a DefaultDataSourceFactory wrapping a default HTTP
                    // data source factory, with a new bandwidth meter on each call.
                    dataSourceFactory = new DefaultDataSourceFactory(activity, bandwidthMeter1, trackSelector);

                    // The source type comes from the last path segment of the resolved URL,
                    // matched case-sensitively against the listed spellings: "index.m3u8" picks
                    // HLS, "manifest.mpd" DASH, and "stream.ts" or a mixed-case "Manifest.Mpd"
                    // progressive. A URL without a path segment is treated as progressive.
                    String lastPathSegment = Uri.parse(result).getLastPathSegment();
                    if (lastPathSegment == null) {
                        lastPathSegment = "";
                    }
                    MediaSource mediaSource;

                    if (lastPathSegment.contains("m3u8") || lastPathSegment.contains("m3u") || lastPathSegment.contains("M3U8") || lastPathSegment.contains("M3U")) {

                        DefaultHlsExtractorFactory hlsExtractorFactory = new DefaultHlsExtractorFactory();
                        HlsMediaSource.Factory factory = new HlsMediaSource.Factory(dataSourceFactory);
                        factory.setExtractorFactory(hlsExtractorFactory);
                        mediaSource = factory.createMediaSource(Uri.parse(result));

                    } else if (lastPathSegment.contains("mpd") || lastPathSegment.contains("MPD")) {

                        DashMediaSource.Factory dash = new DashMediaSource.Factory(dataSourceFactory);
                        mediaSource = dash.createMediaSource(Uri.parse(result));


                    } else {
                        DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();

                        // The progressive loader checks whether to keep loading after every 1 MiB
                        // (1024 x 1024 bytes) read.
                        int APP_BUFFER_SIZE = (int) (1024 * 1024);
                        mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, defaultExtractorsFactory).setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy()).setContinueLoadingCheckIntervalBytes(APP_BUFFER_SIZE).createMediaSource(MediaItem.fromUri(Uri.parse(result)));
                    }
                    // Attaches, prepares and starts the source only while isResumed; otherwise the
                    // stopped player is left without a new source.
                    if (isResumed) {
                        player.setMediaSource(mediaSource);
                        player.prepare();
                        player.setPlayWhenReady(true);
                    }

                }
            });
        }
        public StreamResolver(M3uTvBoxExoNormalTvPlayerActivity m3uTvBoxExoNormalPlayerActivity)
        {
            activity = m3uTvBoxExoNormalPlayerActivity;
        }

        public StreamResolver(M3uTvBoxExoNormalTvPlayerActivity activity, String streamUrl)
        {
            this.activity = activity;
            this.streamUrl = streamUrl;
        }
    }

    // Rebuilds ChannelRepository.favouriteNames from favouriteStore: every entry starting with
    // favouritePrefix whose remainder is a key in Channel.channelsById adds that channel's name.
    // Passing "yes" in any case also notifies channelAdapter and invalidates the list; any other
    // value only rebuilds the names. With no store the names are left as they were.
    public final void refreshFavouriteNames(String refreshList) {
        try {
            if (favouriteStore != null) {
                ChannelRepository.favouriteNames.clear();
                Log.d("NormalExoTvAPlayerct", "updateFavouriteChNameList: clear...");
                for (String string : favouriteStore.getFavourites()) {
                    try {
                        if (string.startsWith(AppConstants.favouritePrefix)) {
                            Channel channel = Channel.channelsById.get(string.substring(AppConstants.favouritePrefix.length()));
                            if (channel != null) {
                                Objects.requireNonNull(Channel.channelsById.get(string.substring(AppConstants.favouritePrefix.length())));
                                ChannelRepository.favouriteNames.add(channel.name);
                                Log.d("NormalExoTvAPlayerct", "updateFavouriteChNameList: please...");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (refreshList.equalsIgnoreCase("yes")) {
                Log.d("NormalExoTvAPlayerct", "updateFavouriteChIdsList: called... " + ChannelRepository.favouriteNames.size());
                channelAdapter.notifyDataSetChanged();
                channelList.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Appends favouritePrefix plus the current channel's name to the live history unless that
    // exact entry is already there, so replaying a channel adds nothing. With no current channel
    // the lookup throws and is only logged.
    public final void addFavourite(String datachange) {
        try {
            if (favouriteRepository != null && !favouriteRepository.getLiveHistory().contains(AppConstants.favouritePrefix + currentChannel.name)) {
                favouriteRepository.addLiveChannelHistory(AppConstants.favouritePrefix + currentChannel.name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Opens a search dialog: OK with an empty field shows a toast and keeps the dialog open;
    // otherwise the dialog closes and channels becomes the entries of allChannels whose name
    // contains the text, ignoring case, e.g. "news" keeps "World News HD". Because each search
    // starts from allChannels, a new search is not limited to the previous results.
    public final void showSearchDialog() {
        try {
            Dialog mDialog = new Dialog(M3uTvBoxExoNormalTvPlayerActivity.this);

            View searchView;
            if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
                searchView = getLayoutInflater().inflate(R.layout.live_tv_search_dialog, null);
            } else {
                searchView = getLayoutInflater().inflate(R.layout.live_search_dialog, null);
            }

            final EditText etUsername = (EditText) searchView.findViewById(R.id.search_et);

            Button btLoad = (Button) searchView.findViewById(R.id.search_ok_button);
            Button btnCancel = (Button) searchView.findViewById(R.id.search_cancel_button);

            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(searchView);

            try {
                mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            btLoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (etUsername != null && InputValidator.isEmpty(etUsername)) {
                        Toast.makeText(M3uTvBoxExoNormalTvPlayerActivity.this, getResources().getString(R.string.no_text_found_to_search), Toast.LENGTH_SHORT).show();
                    } else {

                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }

                        String searchText = etUsername.getText().toString();

                        try {
                            if (searchText.length() == 0) {
                            } else {

                                channels.clear();
                                for (Channel channel : allChannels) {
                                    Objects.requireNonNull(channel);
                                    if (channel.name.toLowerCase().contains(searchText.toLowerCase())) {
                                        channels.add(channel);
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

            // Cancel only closes the dialog.
            btnCancel.setOnClickListener(new DismissDialogClickListener(mDialog));

            mDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




}

/*
 * Plays live channels from category lists in a LibVLC player, with a windowed preview that can
 * switch to full screen. Choosing a category fills the shared channels and allChannels vectors.
 * Choosing a channel goes through playChannel, which starts a StreamResolver thread; that thread
 * makes one HTTP request without following redirects, then rebuilds LibVLC and the MediaPlayer for
 * the resolved address on the UI thread. Several Runnables re-post themselves on Handlers to
 * debounce remote-control navigation, hide overlays after idle time, tick the clock and update the
 * program progress bar until the activity is destroyed. Pausing releases the player, and resuming
 * plays the current channel again.
 */
package dallafen.frisian.istar.LiveTv;

import util.InputValidator;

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
import android.view.SurfaceHolder;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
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

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

import progress.ProgressCalculator;

import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.R;

import app.handlers.ChannelRepository;
import app.handlers.LocaleContextWrapper;
import app.handlers.AppConstants;

import app.adapter.ChannelAdapterTv;
import app.adapter.CategoryListAdapter;
import app.adapter.ChannelListAdapterTv;
import app.adapter.CategoryListAdapterTv;

import app.storage.FavouriteStore;
import app.storage.HistoryStore;

import app.livetv.player.VlcFavouriteClickListener;
import app.livetv.player.VlcKeyListener;
import app.livetv.player.VlcRetryClickListener;

import model.Channel;
import app.livetv.Category;
import model.EpgEntry;

import lists.ChannelListAdapter;

/**
 * Serves as both the LibVLC video-output callback and the new-video-layout listener.
 * StreamResolver registers both on the vout when it starts playback, and releasePlayer removes the
 * callback and detaches the views.
 */
public class M3uTvBoxVlcTvPlayerActivity extends AppCompatActivity implements IVLCVout.Callback, IVLCVout.OnNewVideoLayoutListener {
    private static final String TAG = "M3uClassicVlcLiveTvBoxA";

    static {
        new LinkedList<>();
    }

    /**
     * Channels shown in channelList. The adapter built in showDefaultCategory wraps this same
     * vector, so every clear or add here must be followed by notifyDataSetChanged before the list
     * reflects it.
     */
    public Vector<Channel> channels;

    /**
     * Unfiltered copy of the current category's channels. Search filters from this vector into
     * channels, so a second search starts from the whole category, not from the previous result.
     */
    public Vector<Channel> allChannels;
    /**
     * Used only to drop a queued replayTask in playChannel.
     */
    public Handler handler;
    /**
     * Position of the playing channel within channels, and -1 until something plays. playChannel
     * shows currentIndex + 1 as the channel number.
     */
    public int currentIndex;

    /**
     * True while the favourites row, category position 0, supplies the list.
     */
    public boolean showingFavourites;

    public ListView categoryList, channelList;

    public ChannelListAdapter channelAdapter;

    /**
     * Display size in pixels, snapped to 1920/1280 and 1080/720 when close to those values.
     * enterFullScreen hands these to VLC as the window size. They are static, so every instance
     * shares them.
     */
    public static int screenWidth;
    public static int screenHeight;
    public DisplayMetrics displayMetrics;

    public boolean isTablet;

    public UiModeManager uiModeManager;

    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;

    public RelativeLayout videoViewLayout, topLayout;

    public int videoHeight;
    public int videoWidth;
    /**
     * Category row last highlighted; categoryHideTask loads it once the highlight stops moving.
     * Row 0 is favourites, row 1 is history, and row n >= 2 is ChannelRepository.categories[n -
     * 2].
     */
    public int selectedCategoryIndex;
    /**
     * False until the first category highlight after onCreate, so that first highlight after the
     * list is set up does not schedule a reload.
     */
    public boolean categorySelected;

    /**
     * Full-screen state. It also decides whether D-pad up and down switch channels in onKeyDown.
     */
    public boolean fullScreen;
    /**
     * Set in onDestroy. It stops the clock and EPG tasks from re-posting and makes a finishing
     * StreamResolver drop its result.
     */
    public boolean destroyed;

    /**
     * channelCount and channelPosition feed the "(position / count)" label; the position is
     * 1-based.
     */
    public int channelCount;
    public int channelPosition;

    public View channelInfoLayout;
    public ImageView channelFullLogo;
    public TextView channelFullName, viewingChannelText, channelCountText, channelsCategoryText, resolutionText, dateTimeText;

    /**
     * Uptime of the last action that showed the info overlay. infoHideTask hides the overlay once
     * 5000 ms have passed since this value.
     */
    public long lastInfoTouchTime;
    public boolean infoHidden = false;

    public HistoryStore channelHistory;

    /**
     * Shared across instances, and created by the first onCreate that finds it null.
     */
    public static FavouriteStore favouriteStore = null;

    /**
     * Both patterns are public and static. timeFormat and the EPG progress parsing read
     * timeFormatPattern.
     */
    public static String dateFormatPattern = "yyyy-MM-dd";
    public static String timeFormatPattern = "HH:mm";

    public RelativeLayout categoryLayout;
    public ImageView sampleImg, playingSampleImg, epgSampleImg;
    public boolean categoryHidden;
    /**
     * Uptime stamps read by the debounce Runnables. Each new key press or selection refreshes one
     * stamp, and the matching task acts only after 500 ms pass without another refresh.
     */
    public long lastCategoryTouchTime, lastEpgTouchTime, lastPlayingTouchTime;

    /**
     * currentChannel is the channel that plays; selectedChannel only tracks the highlighted row.
     */
    public Channel currentChannel, selectedChannel;
    public Button searchButton;
    public Button favouriteButton;

    public ZoneId localZone, serverZone;

    /**
     * Formats the current time and parses EPG start and end texts in epgProgressTask. It is built
     * when the field initialiser runs, so it uses timeFormatPattern as it stands at that moment.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat(timeFormatPattern);

    /**
     * keyUpTag and keyDownTag are the values pendingKey takes when up or down is pressed on
     * channelList; epgHideTask compares pendingKey against keyDownTag.
     */
    public String keyUpTag = "keyUpPress";
    public String keyDownTag = "keyDownPress";
    public String pendingKey = "";
    public boolean epgHidden;
    public boolean playingSampleHidden;
    public ListView shortEpgList;

    public SeekBar progressBar, programProgressBar;

    public String startTimeText, nowTimeText, endTimeText;

    /**
     * A non-null libVlc means a player exists. releasePlayer nulls libVlc but leaves mediaPlayer
     * pointing at the released object, so the checks in this class test libVlc before touching
     * mediaPlayer.
     */
    public LibVLC libVlc;
    public MediaPlayer mediaPlayer = null;
    /**
     * Latest resolver started by playChannel. A resolver starts playback only if it is still this
     * one, so earlier resolvers are ignored. onPause sets it to null to drop any pending result.
     */
    private StreamResolver currentResolver;
    /**
     * Set in onPause so that onResume knows to play currentChannel again.
     */
    private boolean paused;

    /**
     * Visible video size reported by VLC, shown in resolutionText.
     */
    public int videoLayoutWidth = 0;
    public int videoLayoutHeight = 0;

    public ProgressCalculator progressCalculator;

    /**
     * Replays currentChannel when a result arrives for request code 12219, whatever the result
     * code. Other requests only reach super and the log.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult req=" + requestCode + ", res=" + resultCode);

        if (requestCode == 12219) {
            playChannel(currentChannel);
        }
    }

    /**
     * Field setup that runs before onCreate. currentIndex starts at -1 so that no row counts as
     * playing.
     */
    public M3uTvBoxVlcTvPlayerActivity() {
        new Handler();
        this.channels = new Vector<>();
        this.allChannels = new Vector<>();
        this.handler = new Handler();
        this.currentIndex = -1;
        this.showingFavourites = false;
        new SimpleDateFormat(timeFormatPattern);
    }

    /**
     * Builds the whole screen: picks the TV or standard layout, sets the window flags, wires the
     * buttons, lists and key handlers, then loads the first category and starts playing it through
     * showDefaultCategory. Most of the wiring sits inside one try block, so an exception part-way
     * through skips every step after it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isTablet = getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Log.d(TAG, "onCreate 11: " +
                isTablet + " " + displayMetrics.densityDpi + " " + displayMetrics.density + " " + displayMetrics.widthPixels + " " + displayMetrics.heightPixels);

        uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        // The layout chosen here must match the adapters and sizes that the same isTvDevice check
        // picks later.
        if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
            setContentView(R.layout.activity_m3u_tv_box_vlc_tv_player_tv);
        } else {
            setContentView(R.layout.activity_m3u_tv_box_vlc_tv_player);
        }


        // Tablets also hide the action bar and the system bars; other devices only get the
        // full-screen and keep-screen-on flags.
        if (isTablet) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            this.getWindow().getDecorView().setSystemUiVisibility(8);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            HomeActivity.hideSystemUi(this);
        } else {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        try {
            topLayout = (RelativeLayout) findViewById(R.id.top_relative_layout);
            topLayout.setBackgroundColor(ContextCompat.getColor(M3uTvBoxVlcTvPlayerActivity.this, R.color.colorSettingBackground));
        } catch (Exception e) {
            topLayout.setBackgroundColor(ContextCompat.getColor(M3uTvBoxVlcTvPlayerActivity.this, R.color.colorSettingBackground));
            e.printStackTrace();
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Log.d(TAG, "metrics density: " + displayMetrics.density);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenHeight = wm.getDefaultDisplay().getHeight();
        Log.d(TAG, "Height: " + screenHeight);

        // Heights near a standard value are snapped: 1200 becomes 1080 and 760 becomes 720, while
        // 1600 or 900 stay as reported.
        if (screenHeight > 1000 && screenHeight < 1400) {
            screenHeight = 1080;
        } else if (screenHeight > 650 && screenHeight < 800) {
            screenHeight = 720;
        }

        screenWidth = wm.getDefaultDisplay().getWidth();
        Log.d(TAG, "Width: " + screenWidth);

        // Widths are snapped the same way: 1900 becomes 1920 and 1300 becomes 1280, while 2560
        // stays as reported.
        if (screenWidth > 1850 && screenWidth < 2000) {
            screenWidth = 1920;
        } else if (screenWidth > 1200 && screenWidth < 1350) {
            screenWidth = 1280;
        }

        // The short EPG list shows epgPrograms through an adapter that holds that same vector. It
        // is not focusable, so D-pad focus stays on the channel and category lists.
        shortEpgList = (ListView) findViewById(R.id.short_epg);


        ArrayAdapter durationArrayAdapter;

        if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
            durationArrayAdapter = new ChannelListAdapterTv(epgPrograms, M3uTvBoxVlcTvPlayerActivity.this);
        } else {
            durationArrayAdapter = new ChannelAdapterTv(epgPrograms, M3uTvBoxVlcTvPlayerActivity.this);
        }
        shortEpgList.setAdapter(durationArrayAdapter);
        shortEpgList.setFocusable(false);


        playingSampleImg = (ImageView) findViewById(R.id.playing_sample_img);
        epgSampleImg = (ImageView) findViewById(R.id.epg_sample_img);

        try {
            searchButton = (Button) findViewById(R.id.search_button);
            favouriteButton = (Button) findViewById(R.id.favourite_button);
            // Click and key handling for the search button come from separate listener classes
            // that receive this activity.
            searchButton.setOnClickListener(new VlcRetryClickListener(M3uTvBoxVlcTvPlayerActivity.this));
            searchButton.setOnKeyListener(new VlcKeyListener(M3uTvBoxVlcTvPlayerActivity.this));
            // In a new instance currentChannel is still null here, so this label is actually set
            // by playChannel.
            if (currentChannel != null && favouriteStore != null) {
                if (favouriteStore.getFavourites().contains(AppConstants.favouritePrefix + currentChannel.name)) {
                    favouriteButton.setText(getResources().getString(R.string.remove_from_favourites));
                } else {
                    favouriteButton.setText(getResources().getString(R.string.add_to_favourite));
                }
            }
            favouriteButton.setOnClickListener(new VlcFavouriteClickListener(M3uTvBoxVlcTvPlayerActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView epgCurrentProgramNameTextView = (TextView) findViewById(R.id.viewing_channel_program);
        TextView epgCurrentProgramDescTextView = (TextView) findViewById(R.id.viewing_channel_desc);
        viewingChannelText = (TextView) findViewById(R.id.viewing_channel_text);
        channelCountText = (TextView) findViewById(R.id.channels_count);
        channelInfoLayout = findViewById(R.id.channel_info_layout);
        channelFullLogo = (ImageView) findViewById(R.id.channel_full_logo);
        channelFullName = (TextView) findViewById(R.id.channel_full_name);
        TextView channelFullProgram = (TextView) findViewById(R.id.channel_full_program);
        channelsCategoryText = (TextView) findViewById(R.id.channels_category);
        TextView currentProgramDateTimeTextView = (TextView) findViewById(R.id.current_program_date_time);
        TextView nextProgramText = (TextView) findViewById(R.id.channel_next_full_program);
        TextView nextProgramDateTimeTextView = (TextView) findViewById(R.id.next_program_date_time);


        // Both seek bars run from 0 to 100. programProgressBar receives the value that
        // epgProgressTask gets from progressCalculator.
        progressBar = (SeekBar) findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        progressBar.setMax(100);

        programProgressBar = (SeekBar) findViewById(R.id.progressBar2);
        programProgressBar.setProgress(0);
        programProgressBar.setMax(100);


        progressCalculator = new ProgressCalculator();


        TextView forward = (TextView) findViewById(R.id.sec_forward);
        LinearLayout forwardBackwardLayout = (LinearLayout) findViewById(R.id.forward_backward_layout);
        // The seek forward and backward controls stay hidden on this screen.
        forwardBackwardLayout.setVisibility(View.GONE);


        try {
            String playlistName = AppConstants.playlistName;
            String playlistUrl = AppConstants.playlistUrl;

            showingFavourites = false;
            categorySelected = false;

            if (favouriteStore == null) {
                favouriteStore = new FavouriteStore(M3uTvBoxVlcTvPlayerActivity.this);
            }
            channelHistory = new HistoryStore(M3uTvBoxVlcTvPlayerActivity.this);
            // Passing "no" only rebuilds the favourite names. channelAdapter does not exist until
            // showDefaultCategory runs further down, so an adapter refresh here would fail.
            updateFavouriteNames("no");

            // Sets videoWidth and videoHeight to the windowed preview size before any player
            // exists, so the first setWindowSize call uses that size.
            computeVideoSize();
            surfaceView = (SurfaceView) findViewById(R.id.surface);
            surfaceHolder = surfaceView.getHolder();
            // The surface starts unfocusable in windowed mode; enterFullScreen makes it focusable
            // and exitFullScreen undoes that.
            surfaceView.clearFocus();
            surfaceView.setFocusable(false);

            // Tapping the video toggles full screen.
            surfaceView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (!fullScreen) {
                        enterFullScreen();
                    } else {
                        exitFullScreen();
                    }
                }
            });

            categoryList = (ListView) findViewById(R.id.cat_list);
            channelList = (ListView) findViewById(R.id.chan_list);
            categoryLayout = (RelativeLayout) findViewById(R.id.cat_list_layout);

            sampleImg = (ImageView) findViewById(R.id.sample_img);
            resolutionText = (TextView) findViewById(R.id.channel_resolution);
            videoViewLayout = (RelativeLayout) findViewById(R.id.video_view_rl);


            try {
                dateTimeText = (TextView) findViewById(R.id.vod_date_time);
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                dateTimeText.setText(dateFormat.format(calendar.getTime()));
                // The first clock refresh comes after 20 000 ms; clockTask then re-posts itself at
                // the same interval.
                new Handler().postDelayed(clockTask, (int) 1000.0 * 20);
            } catch (Exception e) {
                e.printStackTrace();
            }


            final SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatPattern);
            final SimpleDateFormat timeFormat = new SimpleDateFormat(timeFormatPattern);

            // java.time needs API 26. An unknown AppConstants.serverTimeZone makes ZoneId.of
            // throw, and the enclosing catch then skips all the setup below.
            if (Build.VERSION.SDK_INT >= 26) {
                serverZone = ZoneId.of(AppConstants.serverTimeZone);
                localZone = ZoneId.of(TimeZone.getDefault().getID());
                DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern(timeFormatPattern);
                DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern(dateFormatPattern);
                Log.d(TAG, "onCreate: " + AppConstants.serverTimeZone + " " + serverZone + " " + localZone);
            }

            // Left or right on the category list closes the panel and puts focus on the first
            // channel. Both branches return false, so the event still goes on to default handling.
            categoryList.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                        try {

                            // Keep the search and favourite buttons from taking focus while moving right
                            searchButton.setFocusable(false);
                            favouriteButton.setFocusable(false);
                            // Focus is given back to the two buttons 500 ms later.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    searchButton.setFocusable(true);
                                    favouriteButton.setFocusable(true);
                                }
                            }, 500);

                            Log.d(TAG, "onKey: calls");
                            channelList.setSelection(0);
                            channelList.requestFocus();

                            categoryLayout.setVisibility(View.GONE);
                            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tvlist_zoom_out);
                            Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                            categoryLayout.startAnimation(anim1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                        try {
                            Log.d(TAG, "onKey: calls");
                            channelList.setSelection(0);
                            channelList.requestFocus();

                            categoryLayout.setVisibility(View.GONE);
                            Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tvlist_zoom_out);
                            Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                            categoryLayout.startAnimation(anim1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;

                    } else {
                        return false;
                    }
                }
            });


            // On the channel list, left toggles the category panel outside full screen. Up and
            // down record the direction and start the EPG overlay debounce.
            channelList.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                        try {
                            if (!fullScreen) {
                                if (categoryLayout.getVisibility() == View.VISIBLE) {
                                    categoryLayout.setVisibility(View.GONE);

                                    Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tvlist_zoom_out);
                                    Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                                    categoryLayout.startAnimation(anim1);
                                } else {

                                    categoryLayout.setVisibility(View.VISIBLE);

                                    Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tvlist_zoom_in);
                                    Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
                                    categoryLayout.startAnimation(anim1);

                                    categoryList.requestFocus();

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                        try {
                            // The direction is stored for epgHideTask, which reads it once 500 ms
                            // pass without another press.
                            pendingKey = keyDownTag;
                            // If the overlay already shows, only the timestamp moves, so the
                            // single running epgHideTask keeps polling and no second task is
                            // posted.
                            if (epgSampleImg.getVisibility() == View.VISIBLE) {
                                lastEpgTouchTime = SystemClock.uptimeMillis();
                            } else {
                                epgHidden = false;
                                new Handler().postDelayed(epgHideTask, 100);
                                lastEpgTouchTime = SystemClock.uptimeMillis();
                                epgSampleImg.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                        try {
                            pendingKey = keyUpTag;

                            if (epgSampleImg.getVisibility() == View.VISIBLE) {
                                lastEpgTouchTime = SystemClock.uptimeMillis();
                            } else {
                                epgHidden = false;
                                new Handler().postDelayed(epgHideTask, 100);
                                lastEpgTouchTime = SystemClock.uptimeMillis();
                                epgSampleImg.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    } else {
                        return false;
                    }
                }
            });


            // Both lists are emptied before the adapters are built, so showDefaultCategory starts
            // from nothing.
            channels.clear();
            allChannels.clear();
            if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
                CategoryListAdapterTv catListTvAdapter = new CategoryListAdapterTv(M3uTvBoxVlcTvPlayerActivity.this, ChannelRepository.getCategories(), 1);
                categoryList.setAdapter(catListTvAdapter);
            } else {
                CategoryListAdapter catListAdapter = new CategoryListAdapter(M3uTvBoxVlcTvPlayerActivity.this, ChannelRepository.getCategories(), 0);
                categoryList.setAdapter(catListAdapter);
            }
            Log.d(TAG, "Fresh Load: 5");
            // Shows the category panel, loads ChannelRepository.categories[0] and starts its first
            // channel.
            showDefaultCategory();
            // EPG progress starts 3000 ms in, then repeats every 8000 ms.
            new Handler().postDelayed(epgProgressTask, 3000);

            // Highlighting a category only updates the label at once. categoryHideTask reloads the
            // channel list after the highlight has rested for 500 ms.
            categoryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View
                        view, int position, long id) {
                    try {
                        Log.d(TAG, "onItemSelected: catlist...");

                        TextView catName = (TextView) view.findViewById(R.id.cat_name);
                        if (catName != null && channelsCategoryText != null) {
                            // Row 0 is always labelled Favourite; other rows use the row's own
                            // text.
                            channelsCategoryText.setText(position == 0 ? "Favourite" : "" + catName.getText().toString());
                        }
                        // Example: highlights at t=0 and t=300 ms. The first highlight posts
                        // categoryHideTask for t=100. The task re-posts every 100 ms and still
                        // finds no more than 500 ms since t=300 up to t=800, so it loads the
                        // category at t=900.
                        if (categorySelected) {
                            selectedCategoryIndex = position;
                            if (sampleImg.getVisibility() == View.VISIBLE) {
                                lastCategoryTouchTime = SystemClock.uptimeMillis();
                            } else {
                                categoryHidden = false;
                                new Handler().postDelayed(categoryHideTask, 100);
                                lastCategoryTouchTime = SystemClock.uptimeMillis();
                                sampleImg.setVisibility(View.VISIBLE);
                            }
                        }
                        categorySelected = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            // Tapping a channel in full screen only leaves full screen. A different channel,
            // compared by name ignoring case, starts playing. Tapping the channel already playing
            // restarts it if no player exists, goes full screen if it is playing, or resumes it
            // otherwise.
            channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    try {
                        if (fullScreen) {
                            exitFullScreen();
                            return;
                        }

                        // position indexes channels, which is what the adapter shows, so it still
                        // matches after a search has filtered the list.
                        Channel selectedChannel = channels.get(position);
                        if (selectedChannel != null && currentChannel != null) {
                            if (!selectedChannel.name.equalsIgnoreCase(currentChannel.name)) {
                                currentIndex = position;
                                playChannel(selectedChannel);
                                return;
                            }
                            // libVlc is null after EndReached or onPause has released the player,
                            // so the channel is resolved and started again.
                            if (libVlc == null) {
                                playChannel(currentChannel);
                            } else if (mediaPlayer.isPlaying()) {
                                enterFullScreen();
                            } else {
                                mediaPlayer.play();
                            }
                        } else {
                            Log.d("Jorin", "ijkVideoView Starts ");
                            // Nothing was playing yet, so the tapped row plays and becomes
                            // currentIndex.
                            currentIndex = position;
                            Channel ch = channels.get(position);
                            playChannel(ch);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Tracks the highlighted row: updates selectedChannel, the 1-based label and the
            // channel name text. For example, row 2 of 40 shows (3 / 40).
            channelList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        Channel currentCh = channels.get(position);

                        selectedChannel = currentCh;

                        try {
                            channelPosition = position + 1;
                            if (channelCountText != null) {
                                channelCountText.setText("(" + channelPosition + " / " + channelCount + ")");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Objects.requireNonNull(currentCh);
                        viewingChannelText.setText(currentCh.name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }


            });

            channelList.setOnItemLongClickListener(new ConsumeLongClickListener());
            // Tapping a category reloads the channel list at once, using the same row mapping as
            // categoryHideTask. Taps are ignored in full screen.
            categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    try {
                        if (fullScreen) {
                            return;
                        }
                        selectedCategoryIndex = position;
                        channels.clear();
                        allChannels.clear();

                        // Row 0 rebuilds the list from favouriteStore and refreshes
                        // ChannelRepository.favouriteNames along the way. Entries without
                        // AppConstants.favouritePrefix, or with no channel in
                        // Channel.channelsById, are skipped.
                        if (position == 0) {
                            ChannelRepository.favouriteNames.clear();
                            showingFavourites = true;
                            for (String fav : favouriteStore.getFavourites()) {
                                try {
                                    if (fav.startsWith(AppConstants.favouritePrefix)) {
                                        if (Channel.channelsById.get(fav.substring(AppConstants.favouritePrefix.length())) != null) {
                                            channels.add(Channel.channelsById.get(fav.substring(AppConstants.favouritePrefix.length())));
                                            allChannels.add(Channel.channelsById.get(fav.substring(AppConstants.favouritePrefix.length())));
                                            Objects.requireNonNull(Channel.channelsById.get(fav.substring(AppConstants.favouritePrefix.length())));
                                            ChannelRepository.favouriteNames.add(Channel.channelsById.get(fav.substring(AppConstants.favouritePrefix.length())).name);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            channelAdapter.notifyDataSetChanged();
                            channelList.invalidate();
                        } else if (position == 1) {
                            showingFavourites = false;
                            Vector<String> historyList = channelHistory.getLiveHistory();
                            for (int i = historyList.size() - 1; i >= 0; i--) {
                                String chId = historyList.get(i);
                                if (chId.startsWith(AppConstants.favouritePrefix)) {
                                    if (Channel.channelsById.get(chId.substring(AppConstants.favouritePrefix.length())) != null) {
                                        channels.add(Channel.channelsById.get(chId.substring(AppConstants.favouritePrefix.length())));
                                        allChannels.add(Channel.channelsById.get(chId.substring(AppConstants.favouritePrefix.length())));
                                    }
                                }
                            }
                            channelAdapter.notifyDataSetChanged();
                            channelList.invalidate();
                        } else {
                            showingFavourites = false;
                            Log.d(TAG, "run: else called...");
                            // Rows from 2 on map to ChannelRepository.categories[position - 2];
                            // row 5, for example, shows categories[3].
                            Category category = ChannelRepository.categories.get(position - 2);
                            channels.addAll(category.channels);
                            allChannels.addAll(category.channels);
                            channelAdapter.notifyDataSetChanged();
                            channelList.invalidate();
                        }
                        channelList.setSelection(0);
                        try {
                            if (!channels.isEmpty()) {
                                selectedChannel = channels.get(0);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // The label's count follows the new list, while its position part
                            // keeps the last value set by onItemSelected.
                            channelCount = channels.size();
                            if (channelCountText != null) {
                                channelCountText.setText("(" + channelPosition + " / " + channelCount + ")");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In full screen, D-pad up plays the next channel in channels and down plays the previous one,
     * staying on the current channel at either end. Back closes the info overlay, then full
     * screen, then the category panel, and otherwise finishes the activity. Up and down still
     * reach super.onKeyDown afterwards.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && fullScreen) {
            try {
                Channel channel = null;
                // The index is looked up again because the list may have changed since playback
                // began. Example: with 10 channels and the current one at 9, up keeps channel 9.
                // If the current channel is not in the list, indexOf gives -1, so up plays
                // channels[0] when the list is not empty.
                currentIndex = channels.indexOf(currentChannel);
                if (currentIndex + 1 < channels.size()) {
                    currentIndex = currentIndex + 1;
                    channel = channels.get(currentIndex);
                } else {
                    channel = currentChannel;
                }
                playChannel(channel);
                // After each channel switch, the info overlay is shown, or its idle timer is reset
                // if it is already visible.
                if (fullScreen) {
                    if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                        lastInfoTouchTime = SystemClock.uptimeMillis();
                    } else {
                        infoHidden = false;
                        new Handler().postDelayed(infoHideTask, 1000);
                        lastInfoTouchTime = SystemClock.uptimeMillis();
                        channelInfoLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && fullScreen) {
            try {
                Channel channel = null;
                currentIndex = channels.indexOf(currentChannel);
                // With the current channel at 0, tempIndex is -1 and the current channel replays.
                // If it is not in the list, tempIndex is -2, with the same result.
                int tempIndex = currentIndex - 1;
                if ((tempIndex) >= 0) {
                    currentIndex = tempIndex;
                    channel = channels.get(currentIndex);
                } else {
                    channel = currentChannel;
                }

                playChannel(channel);
                if (fullScreen) {
                    if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                        lastInfoTouchTime = SystemClock.uptimeMillis();
                    } else {
                        infoHidden = false;
                        new Handler().postDelayed(infoHideTask, 1000);
                        lastInfoTouchTime = SystemClock.uptimeMillis();
                        channelInfoLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fullScreen) {
                if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                    channelInfoLayout.setVisibility(View.GONE);
                } else {
                    exitFullScreen();
                }
                // Returning true keeps the back press from finishing the activity while it only
                // leaves full screen.
                return true;
            } else if (categoryLayout.getVisibility() == View.VISIBLE) {
                try {
                    Log.d(TAG, "onKey: calls");
                    channelList.setSelection(0);
                    channelList.requestFocus();
                    categoryLayout.setVisibility(View.GONE);
                    Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tvlist_zoom_out);
                    Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                    categoryLayout.startAnimation(anim1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                // Nothing is left to close, so the activity ends.
                finish();
            }
        }


        return super.onKeyDown(keyCode, event);
    }

    /**
     * play into fullscreen mode
     */
    public final void enterFullScreen() {
        // Stretches the surface and its container to the parent. It moves focus to the surface and
        // makes both lists unfocusable so D-pad keys reach onKeyDown, then sends the snapped
        // screen size to VLC.
        DisplayMetrics displayMetrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        ps.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        ps.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        ps.alignWithParent = true;

        ps.leftMargin = 0;
        ps.topMargin = 0;
        ps.rightMargin = 0;
        surfaceView.setLayoutParams(ps);

        surfaceView.setFocusable(true);
        surfaceView.requestFocus();

        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
        rl.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        rl.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        rl.alignWithParent = true;

        rl.leftMargin = 0;
        rl.topMargin = 0;
        rl.rightMargin = 0;
        videoViewLayout.setLayoutParams(rl);

        categoryList.setFocusable(false);
        channelList.setFocusable(false);

        fullScreen = true;

        try {
            // Uses the snapped screenWidth and screenHeight from onCreate, for example 1920 x
            // 1080.
            videoWidth = screenWidth;
            videoHeight = screenHeight;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only resizes a live player. With no player, StreamResolver applies videoWidth and
        // videoHeight when it next builds one.
        if (libVlc != null) {
            mediaPlayer.getVLCVout().setWindowSize(videoWidth, videoHeight);
        }

        // Shows the info overlay for 5000 ms of idle time, or only resets its timer if it is
        // already visible.
        if (channelInfoLayout.getVisibility() == View.VISIBLE) {
            lastInfoTouchTime = SystemClock.uptimeMillis();
        } else {
            infoHidden = false;
            new Handler().postDelayed(infoHideTask, 1000);
            lastInfoTouchTime = SystemClock.uptimeMillis();
            channelInfoLayout.setVisibility(View.VISIBLE);
        }

        HomeActivity.hideSystemUi(M3uTvBoxVlcTvPlayerActivity.this);
    }


    /**
     * exit from fullscreen mode
     */
    public final void exitFullScreen() {
        // Reselects the playing row so that focus returns to it. This is skipped when currentIndex
        // is past the end, for example after a search has shrunk the list.
        try {
            if (currentIndex < channels.size()) {
                channelList.setSelection(currentIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        RelativeLayout.LayoutParams vvs;
        // The windowed preview size is dp times density: 515 x 290 on TV devices and 622 x 350
        // elsewhere. At density 2.0 the TV surface becomes 1030 x 580 px. These numbers must match
        // computeVideoSize, which passes the same size to VLC.
        if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
            DisplayMetrics displayMetrics = new DisplayMetrics();

            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            vvs = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            vvs.width = (int) (515 * displayMetrics.density);
            vvs.height = (int) (290 * displayMetrics.density);
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();

            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            vvs = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            vvs.width = (int) (622 * displayMetrics.density);
            vvs.height = (int) (350 * displayMetrics.density);

        }
        // The info overlay is shown only in full screen.
        channelInfoLayout.setVisibility(View.GONE);
        surfaceView.setLayoutParams(vvs);
        surfaceView.clearFocus();
        surfaceView.setFocusable(false);

        RelativeLayout.LayoutParams rl;
        if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
            rl = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
            rl.width = (int) (515 * displayMetrics.density);
            rl.height = (int) (290 * displayMetrics.density);
        } else {

            rl = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
            rl.width = (int) (622 * displayMetrics.density);
            rl.height = (int) (350 * displayMetrics.density);

        }
        videoViewLayout.setLayoutParams(rl);

        // The lists get focus back so that D-pad navigation returns to them.
        categoryList.setFocusable(true);
        channelList.setFocusable(true);

        fullScreen = false;
        channelList.requestFocus();

        // Restores videoWidth and videoHeight to the preview size before telling VLC.
        computeVideoSize();
        if (libVlc != null) {
            mediaPlayer.getVLCVout().setWindowSize(videoWidth, videoHeight);
        }

        HomeActivity.hideSystemUi(M3uTvBoxVlcTvPlayerActivity.this);
    }


    /**
     * Adds the channel key to the live history if it is not there yet
     *
     * @param favouriteType
     */
    public final void addFavouriteMarker(String favouriteType) {
        // Runs from playChannel after currentChannel is set. The key is
        // AppConstants.favouritePrefix plus the channel name; the history row strips the prefix
        // and looks the rest up in Channel.channelsById. A null currentChannel throws into the
        // catch, and nothing is added.
        try {
            if (channelHistory != null) {
                if (!channelHistory.getLiveHistory().contains(AppConstants.favouritePrefix + currentChannel.name)) {
                    channelHistory.addLiveChannelHistory(AppConstants.favouritePrefix + currentChannel.name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * show Default Category
     */
    public final void showDefaultCategory() {
        // Opens the category panel and highlights row 2, the first real category, since rows 0 and
        // 1 are favourites and history. It then loads ChannelRepository.categories[0] into both
        // vectors. It also creates channelAdapter, which the other list handlers rely on, and
        // plays the first channel when the category is not empty.
        try {
            channels.clear();
            allChannels.clear();

            categoryLayout.setVisibility(View.VISIBLE);

            Animation anim = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.tvlist_zoom_in
            );
            Animation anim1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
            categoryLayout.startAnimation(anim1);

            categoryList.requestFocus();
            categoryList.setSelection(2);

            Category cc = ChannelRepository.categories.get(0);
            channels.addAll(cc.channels);
            allChannels.addAll(cc.channels);
            // channelCount is set here because the position label in onItemSelected reads it.
            channelCount = cc.channels.size();
            if (HomeActivity.isTvDevice((UiModeManager) getSystemService(UI_MODE_SERVICE), displayMetrics.densityDpi)) {
                // The adapter wraps the channels vector itself, so later changes to channels show
                // up after notifyDataSetChanged.
                channelAdapter = new ChannelListAdapter(M3uTvBoxVlcTvPlayerActivity.this, R.layout.text_item_androidtv, channels);
            } else {
                channelAdapter = new ChannelListAdapter(M3uTvBoxVlcTvPlayerActivity.this, R.layout.text_item7, channels);
            }
            channelAdapter.notifyDataSetChanged();
            channelList.setAdapter(channelAdapter);
            // An empty first category leaves nothing playing and currentIndex unchanged.
            if (cc.channels != null && !cc.channels.isEmpty()) {
                currentIndex = 0;
                playChannel(cc.channels.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Hides channelInfoLayout once 5000 ms have passed since lastInfoTouchTime, polling every 1000
     * ms. Example: the overlay is shown at t=0 and touched at t=3000. The checks from t=1000 to
     * t=8000 find no more than 5000 ms, and the check at t=9000 hides it.
     */
    public Runnable infoHideTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (SystemClock.uptimeMillis() - lastInfoTouchTime > 5000) {
                    infoHidden = true;
                    if (channelInfoLayout != null) {
                        channelInfoLayout.setVisibility(View.GONE);
                    }
                } else if (infoHidden == false) {
                    new Handler().postDelayed(infoHideTask, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Writes the current time as HH:mm into dateTimeText every 20 000 ms until destroyed is set.
     */
    public Runnable clockTask = new Runnable() {
        @Override
        public void run() {
            try {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

                if (dateTimeText != null) {
                    dateTimeText.setText(dateFormat.format(calendar.getTime()));
                }

                if (!destroyed) {
                    new Handler().postDelayed(clockTask, (int) 1000.0 * 20);
                }

            } catch (Exception ex) {
                Log.d("Jorin", "Exception in setTime");
            }
        }
    };

    /**
     * Rebuilds ChannelRepository.favouriteNames from favouriteStore, keeping names only for
     * entries that carry AppConstants.favouritePrefix and map to a channel in
     * Channel.channelsById. When update equals "yes", in any case, it also refreshes
     * channelAdapter and the list, which must exist by then; any other value skips that refresh.
     */
    public final void updateFavouriteNames(String update) {
        try {
            if (favouriteStore != null) {
                ChannelRepository.favouriteNames.clear();
                Log.d(TAG, "updateFavouriteChNameList: clear...");
                for (String fav : favouriteStore.getFavourites()) {
                    try {
                        if (fav.startsWith(AppConstants.favouritePrefix) && Channel.channelsById.get(fav.substring(AppConstants.favouritePrefix.length())) != null) {
                            Objects.requireNonNull(Channel.channelsById.get(fav.substring(AppConstants.favouritePrefix.length())));
                            ChannelRepository.favouriteNames.add(Channel.channelsById.get(fav.substring(AppConstants.favouritePrefix.length())).name);
                            Log.d(TAG, "updateFavouriteChNameList: please...");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (update.equalsIgnoreCase("yes")) {
                Log.d(TAG, "updateFavouriteChIdsList: called... " + ChannelRepository.favouriteNames.size());
                channelAdapter.notifyDataSetChanged();
                channelList.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Program entries for the playing channel. epgProgressTask reads entry 0 as the current
     * program, and the short EPG adapter wraps this same vector.
     */
    public Vector<EpgEntry> epgPrograms = new Vector<>();

    // Updates the progress bar of the current program from its start and end times
    public Runnable epgProgressTask = new Runnable() {
        @Override
        public void run() {
            // Runs every 8000 ms until destroyed is set, and re-posts even after an exception. It
            // needs currentChannel and at least one entry in epgPrograms. Entry 0's startTime and
            // endTime are parsed with timeFormat, so with the default pattern they must look like
            // 10:00.
            try {
                if (currentChannel != null) {
                    if (epgPrograms != null && !epgPrograms.isEmpty()) {
                        Calendar calendar = Calendar.getInstance();
                        if (epgPrograms.get(0).endTime.equalsIgnoreCase(timeFormat.format(calendar.getTime()))) {
                            Log.d(TAG, "run: update please...");

                        }
                        if (!epgPrograms.isEmpty()) {
                            startTimeText = String.valueOf(epgPrograms.get(0).startTime);
                            nowTimeText = timeFormat.format(calendar.getTime());
                            endTimeText = String.valueOf(epgPrograms.get(0).endTime);

                            // Each parsed time is a moment on the same base day, so subtracting
                            // them gives a duration within one day.
                            Date startTime = timeFormat.parse(startTimeText);
                            Date nowTime = timeFormat.parse(nowTimeText);
                            Date endTime = timeFormat.parse(endTimeText);

                            int seekBarProgress = 0;

                            // This branch is taken only when the start text carries a PM marker
                            // and the formatted current time an AM marker. Elapsed time is taken
                            // as a full day minus the gap from the start back to now, split into
                            // hours, minutes and seconds along the way.
                            if ((startTimeText.contains("PM") || startTimeText.contains("pm"))
                                    && (nowTimeText.contains("AM") || nowTimeText.contains("am"))) {
                                // Program started before midnight and the current time is after midnight
                                long differenceMillisForStart = startTime.getTime() - nowTime.getTime();
                                int hours = (int) (differenceMillisForStart / (60 * 60 * 1000));
                                int minutes = (int) (differenceMillisForStart / (60 * 1000)) % 60;
                                long seconds = (int) (differenceMillisForStart / 1000) % 60;
                                long totalSecondsForStart = 24 * 60 * 60 - (TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(minutes) + seconds);

                                long differenceMillisForEnd = endTime.getTime() - startTime.getTime();
                                int hoursForEnd = (int) (differenceMillisForEnd / (60 * 60 * 1000));
                                int minutesForEnd = (int) (differenceMillisForEnd / (60 * 1000)) % 60;
                                long secondsForEnd = (int) (differenceMillisForEnd / 1000) % 60;
                                long totalSecondsForEnd = 24 * 60 * 60 - (TimeUnit.HOURS.toSeconds(hoursForEnd) + TimeUnit.MINUTES.toSeconds(minutesForEnd) + secondsForEnd);
                                totalSecondsForEnd = totalSecondsForEnd * 1000;

                                long currentMillis = totalSecondsForStart * 1000;

                                seekBarProgress = progressCalculator.getProgressPercentage(currentMillis, totalSecondsForEnd);
                            } else {
                                // Normal case, for example start 10:00, now 10:30, end 11:00:
                                // currentMillis is 1 800 000 and the total is 3 600 000, and both
                                // go to progressCalculator.
                                long differenceMillisForStart = nowTime.getTime() - startTime.getTime();
                                int hours = (int) (differenceMillisForStart / (60 * 60 * 1000));
                                int minutes = (int) (differenceMillisForStart / (60 * 1000)) % 60;
                                long seconds = (int) (differenceMillisForStart / 1000) % 60;
                                long totalSecondsForStart = TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(minutes) + seconds;
                                long differenceMillisForEnd = endTime.getTime() - startTime.getTime();
                                int hoursForEnd = (int) (differenceMillisForEnd / (60 * 60 * 1000));
                                int minutesForEnd = (int) (differenceMillisForEnd / (60 * 1000)) % 60;
                                long secondsForEnd = (int) (differenceMillisForEnd / 1000) % 60;

                                long totalSecondsForEnd = TimeUnit.HOURS.toSeconds(hoursForEnd) + TimeUnit.MINUTES.toSeconds(minutesForEnd) + secondsForEnd;
                                totalSecondsForEnd = totalSecondsForEnd * 1000;
                                long currentMillis = totalSecondsForStart * 1000;

                                // A negative total means the end comes before the start on the
                                // clock. Example: start 23:00, end 01:00, now 00:30. now - start
                                // is -22 h 30 min, so currentMillis is -81 000 000, and adding a
                                // day gives 5 400 000.
                                if (totalSecondsForEnd < 0) {
                                    // Program runs past midnight
                                    if (currentMillis < 0) {
                                        currentMillis += TimeUnit.DAYS.toMillis(1);
                                    }
                                    // SimpleDateFormat is lenient by default, so "24:00" parses to
                                    // the following midnight. For a 23:00 start,
                                    // millisBeforeMidnight is then 3 600 000, and totalMillis adds
                                    // the hour after 00:00 to reach 7 200 000.
                                    Date midnightStartTime = timeFormat.parse("24:00");
                                    Date midnightEndTime = timeFormat.parse("00:00");

                                    long millisBeforeMidnight = midnightStartTime.getTime() - startTime.getTime();
                                    long totalMillis = endTime.getTime() - midnightEndTime.getTime() + millisBeforeMidnight;

                                    seekBarProgress = progressCalculator.getProgressPercentage(currentMillis, totalMillis);
                                } else {

                                    seekBarProgress = progressCalculator.getProgressPercentage(currentMillis, totalSecondsForEnd);
                                }

                            }
                            programProgressBar.setProgress(seekBarProgress);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!destroyed) {
                new Handler().postDelayed(epgProgressTask, 8 * (int) 1000.0);
            }

        }
    };


    /**
     * Debounces up and down on the channel list. It polls every 100 ms and, once 500 ms have
     * passed since the last press, sets epgHidden and hides epgSampleImg. An empty channels list
     * makes it return early.
     */
    public Runnable epgHideTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (SystemClock.uptimeMillis() - lastEpgTouchTime > 500) {

                    epgHidden = true;
                    epgSampleImg.setVisibility(View.GONE);
                    try {
                        if (pendingKey.equals(keyDownTag)) {
                            if (channelList != null) {
                                int index = channelList.getSelectedItemPosition();
                                if (Build.VERSION.SDK_INT >= 26) {
                                    if (channels != null && !channels.isEmpty()) {
                                        if (index + 1 < channels.size()) {
                                            index = index + 1;
                                        }
                                    } else {
                                        return;
                                    }
                                } else {
                                    if (channels != null && !channels.isEmpty()) {
                                        if (index + 1 < channels.size()) {
                                            index = index + 1;
                                        }
                                    } else {
                                        return;
                                    }
                                }
                            }
                        } else {
                            if (channelList != null) {
                                int index = channelList.getSelectedItemPosition();
                                if (Build.VERSION.SDK_INT >= 26) {
                                    if (channels != null && !channels.isEmpty()) {
                                        if (index - 1 >= 0) {
                                            index = index - 1;
                                        }
                                    } else {
                                        return;
                                    }
                                } else {
                                    if (channels != null && !channels.isEmpty()) {
                                        if (index - 1 >= 0) {
                                            index = index - 1;
                                        }
                                    } else {
                                        return;
                                    }

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (epgHidden == false) {
                    new Handler().postDelayed(epgHideTask, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Hides playingSampleImg 500 ms after the last playChannel call, polling every 100 ms. Rapid
     * channel changes only refresh lastPlayingTouchTime, so a single task keeps running.
     */
    public Runnable playingHideTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (SystemClock.uptimeMillis() - lastPlayingTouchTime > 500) {

                    playingSampleHidden = true;
                    playingSampleImg.setVisibility(View.GONE);
                } else if (playingSampleHidden == false) {
                    new Handler().postDelayed(playingHideTask, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Plays currentChannel again through the normal resolve path. playChannel removes any copy of
     * this task queued on handler before each switch.
     */
    public Runnable replayTask = new Runnable() {
        @Override
        public void run() {
            playChannel(currentChannel);
        }
    };


    /**
     * Applies the highlighted category once the highlight has rested for 500 ms, polling every 100
     * ms. In full screen it only hides sampleImg. Otherwise the rows map as in the category click
     * handler: 0 is favourites, 1 is history newest first, and n >= 2 is
     * ChannelRepository.categories[n - 2].
     */
    public Runnable categoryHideTask = new Runnable() {
        @Override
        public void run() {
            try {

                if (SystemClock.uptimeMillis() - lastCategoryTouchTime > 500) {

                    categoryHidden = true;
                    sampleImg.setVisibility(View.GONE);
                    try {
                        if (fullScreen) {
                            return;
                        }
                        channels.clear();
                        allChannels.clear();

                        if (selectedCategoryIndex == 0) {
                            ChannelRepository.favouriteNames.clear();
                            showingFavourites = true;
                            for (String fav : favouriteStore.getFavourites()) {
                                try {
                                    // Stored favourites carry CHANNEL_PREFIX. The prefix is
                                    // stripped to look up Channel.channelsById; entries without it
                                    // or with unknown ids are skipped.
                                    if (fav.startsWith(AppConstants.favouritePrefix)) {
                                        if (Channel.channelsById.get(fav.substring(AppConstants.favouritePrefix.length())) != null) {
                                            channels.add(Channel.channelsById.get(fav.substring(AppConstants.favouritePrefix.length())));
                                            allChannels.add(Channel.channelsById.get(fav.substring(AppConstants.favouritePrefix.length())));
                                            Objects.requireNonNull(Channel.channelsById.get(fav.substring(AppConstants.favouritePrefix.length())));
                                            ChannelRepository.favouriteNames.add(Channel.channelsById.get(fav.substring(AppConstants.favouritePrefix.length())).name);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            channelAdapter.notifyDataSetChanged();
                            channelList.invalidate();
                        } else if (selectedCategoryIndex == 1) {
                            showingFavourites = false;
                            Vector<String> historyList = channelHistory.getLiveHistory();
                            for (int i = historyList.size() - 1; i >= 0; i--) {
                                String chId = historyList.get(i);
                                if (chId.startsWith(AppConstants.favouritePrefix)) {
                                    if (Channel.channelsById.get(chId.substring(AppConstants.favouritePrefix.length())) != null) {
                                        channels.add(Channel.channelsById.get(chId.substring(AppConstants.favouritePrefix.length())));
                                        allChannels.add(Channel.channelsById.get(chId.substring(AppConstants.favouritePrefix.length())));
                                    }
                                }
                            }
                            channelAdapter.notifyDataSetChanged();
                            channelList.invalidate();
                        } else {
                            showingFavourites = false;
                            Log.d(TAG, "run: else called...");
                            Category category = ChannelRepository.categories.get(selectedCategoryIndex - 2);
                            channels.addAll(category.channels);
                            allChannels.addAll(category.channels);
                            channelAdapter.notifyDataSetChanged();
                            channelList.invalidate();
                        }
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
                                channelCountText.setText("(" + channelPosition + " / " + channelCount + ")");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (categoryHidden == false) {
                    new Handler().postDelayed(categoryHideTask, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Switches to chChannel. It resets the program bar and starts a StreamResolver thread, which
     * replaces the player once the address resolves. It also updates the playing overlay, history,
     * favourite button text, title and logo at once. The title is numbered currentIndex + 1, so
     * callers set currentIndex first; with currentIndex 4 it reads "5. " plus the name. A null
     * channel does nothing.
     */
    public final void playChannel(Channel chChannel) {
        if (chChannel != null) {
            if (programProgressBar != null) {
                programProgressBar.setProgress(0);
            }
            int position = currentIndex + 1;
            // A replay queued on handler would restart the old channel after this switch, so it is
            // dropped.
            handler.removeCallbacks(replayTask);
            // Assigning currentResolver makes any resolver still running for an earlier channel
            // discard its result.
            currentResolver = new StreamResolver(M3uTvBoxVlcTvPlayerActivity.this, chChannel.url);
            new Thread(currentResolver).start();
            Log.d("Jorin", "ijkVideoView Actually Starts ");
            // Set before the resolver finishes, so the UI and history follow the new channel while
            // the old stream may still be playing.
            this.currentChannel = chChannel;
            try {
                // If the image is visible, only the timestamp is refreshed, so the running
                // playingHideTask waits again. If it is hidden, it is shown and a new task is
                // posted.
                if (playingSampleImg.getVisibility() == View.VISIBLE) {
                    lastPlayingTouchTime = SystemClock.uptimeMillis();
                } else {
                    playingSampleHidden = false;
                    new Handler().postDelayed(playingHideTask, 100);
                    lastPlayingTouchTime = SystemClock.uptimeMillis();
                    playingSampleImg.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Records the channel in live history, once per name.
                addFavouriteMarker("");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The button text follows whether the favourite key for this name is stored.
                if (currentChannel != null && favouriteStore != null) {
                    if (favouriteStore.getFavourites().contains(AppConstants.favouritePrefix + currentChannel.name)) {
                        favouriteButton.setText(getResources().getString(R.string.remove_from_favourites));
                    } else {
                        favouriteButton.setText(getResources().getString(R.string.add_to_favourite));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            channelFullName.setText(position + ". " + chChannel.name);

            try {
                // Always shows the placeholder drawable as the logo.
                Glide.with(this).load(R.drawable.placefinal2).into(channelFullLogo);
            } catch (Exception e) {
                e.printStackTrace();

            }

            Log.d("Jorin", "at the end of play LiveChannels ");

        }
    }


    /**
     * Opens a search dialog in the TV or standard layout. OK with empty text only shows a toast
     * and keeps the dialog open. Otherwise the dialog closes and channels is refilled from
     * allChannels with the names that contain the text, ignoring case, so "news" matches "World
     * News HD". Cancel closes the dialog with no changes.
     */
    public final void showSearchDialog() {
        try {

            final Dialog searchDailog = new Dialog(M3uTvBoxVlcTvPlayerActivity.this);

            View dialogLayout;
            if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
                dialogLayout = getLayoutInflater().inflate(R.layout.live_tv_search_dialog, null);
            } else {
                dialogLayout = getLayoutInflater().inflate(R.layout.live_search_dialog, null);
            }

            final EditText searchEditText = (EditText) dialogLayout.findViewById(R.id.search_et);
            Button searchOkButton = (Button) dialogLayout.findViewById(R.id.search_ok_button);
            Button searchCancelButton = (Button) dialogLayout.findViewById(R.id.search_cancel_button);

            searchDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            searchDailog.setContentView(dialogLayout);

            try {
                // A transparent window background means only the inflated layout shows.
                searchDailog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent
                );
            } catch (Exception e) {
                e.printStackTrace();
            }

            searchOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (searchEditText != null && InputValidator.isEmpty(searchEditText)) {
                        Toast.makeText(M3uTvBoxVlcTvPlayerActivity.this, getResources().getString(R.string.no_text_found_to_search), Toast.LENGTH_SHORT).show();
                    } else {
                        if (searchDailog.isShowing()) {
                            searchDailog.dismiss();
                        }
                        String searchText = searchEditText.getText().toString();
                        try {
                            // A search that matches nothing leaves an empty list until a category
                            // is picked again.
                            if (searchText.length() != 0) {
                                channels.clear();
                                for (Channel s : allChannels) {
                                    Objects.requireNonNull(s);
                                    if ((s.name.toLowerCase().contains(searchText.toLowerCase()))) {
                                        channels.add(s);
                                    }
                                }
                                // Only the adapter is notified; channelCount and currentIndex keep
                                // their earlier values.
                                channelAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            searchCancelButton.setOnClickListener(new DismissDialogListener(searchDailog));
            searchDailog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Every resource lookup in this activity goes through the context returned by
     * LocaleContextWrapper.wrap.
     */
    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    /**
     * Nulls surfaceHolder and sets destroyed before releasing the player. A StreamResolver that
     * finishes afterwards sees destroyed and does not build a new player.
     */
    @Override
    public final void onDestroy() {
        surfaceHolder = null;
        destroyed = true;
        releasePlayer();
        super.onDestroy();
    }


    // Resolves a redirect location for the stream and starts playback on the UI thread
    public final class StreamResolver implements Runnable {
        /**
         * Activity whose runOnUiThread delivers the result.
         */
        public M3uTvBoxVlcTvPlayerActivity activity;
        // The address resolved: the channel's URL.
        public String streamUrl;

        /**
         * With this constructor streamUrl stays null, so run cannot open a URL; it catches the
         * failure and continues with an empty address.
         */
        public StreamResolver(M3uTvBoxVlcTvPlayerActivity activity1) {
            activity = activity1;
        }

        public StreamResolver(M3uTvBoxVlcTvPlayerActivity activity1, String streamUrl) {
            activity = activity1;
            this.streamUrl = streamUrl;
        }

        /**
         * Runs on its own thread. It sends one request to streamUrl without following redirects
         * and picks the address to play from the status. It then posts to the UI thread, where
         * playback starts only if this resolver is still currentResolver and the activity is not
         * destroyed.
         */
        @Override
        public final void run() {
            // Stays empty when opening or reading the connection throws.
            String resolvedUrl = "";
            HttpURLConnection connection = null;
            try {
                URL url = new URL(streamUrl);
                connection = (HttpURLConnection) url.openConnection();
                String userAgent = AppConstants.userAgent;
                connection.setRequestProperty("User-Agent", "cardimumtea_new");
                // Redirects are not followed automatically, so the Location header of a 301, 302,
                // 303, 307 or 308 can be read and handed to VLC as the stream address.
                connection.setInstanceFollowRedirects(false);
                connection.connect();
                connection.setReadTimeout(5000);
                int responseCode = connection.getResponseCode();
                Log.v(TAG, " - Status: " + responseCode);
                String location;
                // A 200 keeps the address, 301, 302, 303, 307 and 308 yield the Location. Every
                // other status leaves location empty.
                if (responseCode != 200) {
                    switch (responseCode) {
                        case 301:
                        case 302:
                        case 303:
                        case 307:
                        case 308:
                            // getHeaderField returns null when there is no Location header;
                            // startsWith then throws into the catch, which leaves resolvedUrl
                            // empty.
                            location = connection.getHeaderField("Location");
                            // A relative Location is made absolute from the request's protocol,
                            // host and port. The request's path is not carried over.
                            if (location.startsWith("/")) {
                                location = url.getProtocol() + "://" + url.getAuthority() + location;
                            }
                            break;
                        default:
                            Log.d(TAG, "- default call...");
                            location = "";
                            break;
                    }
                } else {
                    location = streamUrl;
                }
                connection.disconnect();
                resolvedUrl = location;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            final String finalUrl = resolvedUrl;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The resolver check drops results from resolvers replaced by a newer
                    // playChannel call or cleared by onPause.
                    if (finalUrl != null && currentResolver == StreamResolver.this && !destroyed) {
                        // Cleared so that this result is used only once; onPause relies on the
                        // same field to cancel.
                        currentResolver = null;
                        // The previous channel's player is torn down, and a new LibVLC instance is
                        // built for each channel.
                        releasePlayer();
                        ArrayList<String> options = new ArrayList<>();
                        // LibVLC options: OpenSL ES audio output, audio time stretching, verbose
                        // logging and the android-display video output.
                        options.add("--aout=opensles");
                        options.add("--audio-time-stretch");
                        options.add("-vvv");
                        options.add("--vout=android-display");
                        libVlc = new LibVLC(M3uTvBoxVlcTvPlayerActivity.this, options);
                        // surfaceHolder is non-null here because onDestroy nulls it only together
                        // with setting destroyed, which the check above excludes.
                        surfaceHolder.setKeepScreenOn(true);
                        libVlc.setUserAgent("User-Agent", "Mozilla/5.0 (QtEmbedded; U; Linux; C) AppleWebKit/533.3 (KHTML, like Gecko) MAG200 stbapp ver: 4 rev: 874 Mobile Safari/533.3");
                        libVlc.setUserAgent("X-User-Agent", "Model: MAG250; Link: Ethernet");
                        mediaPlayer = new MediaPlayer(libVlc);
                        // eventListener updates the resolution label, releases the player at the
                        // end of the stream and shows a toast on errors.
                        mediaPlayer.setEventListener(eventListener);
                        // The aspect ratio is forced to 16:9 whatever the stream reports.
                        mediaPlayer.setAspectRatio("16:9");
                        final IVLCVout vout = mediaPlayer.getVLCVout();
                        vout.setVideoView(surfaceView);
                        // videoWidth and videoHeight hold the preview or full-screen size last set
                        // by computeVideoSize or enterFullScreen.
                        vout.setWindowSize(videoWidth, videoHeight);
                        vout.addCallback(M3uTvBoxVlcTvPlayerActivity.this);
                        // attachViews with this activity registers it as the
                        // OnNewVideoLayoutListener, which fills resolutionText.
                        vout.attachViews(M3uTvBoxVlcTvPlayerActivity.this);
                        Media media = new Media(libVlc, Uri.parse(finalUrl));
                        mediaPlayer.setMedia(media);
                        // The player keeps its own reference to the media, so the local reference
                        // is released right away.
                        media.release();
                        mediaPlayer.play();
                    }
                }
            });
        }
    }

    @Override
    public final void onSurfacesCreated(IVLCVout vout) {

    }

    @Override
    public final void onSurfacesDestroyed(IVLCVout vout) {

    }

    /**
     * VLC calls this when the video layout changes. It shows the visible size, such as "1280 x
     * 720", or an empty label if either dimension is 0.
     */
    @Override
    public final void onNewVideoLayout(IVLCVout vout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        try {
            if (resolutionText != null) {
                videoLayoutWidth = visibleWidth;
                videoLayoutHeight = visibleHeight;
                Log.d(TAG, "onNewVideoLayout: " + videoLayoutWidth + " " + videoLayoutHeight);
                resolutionText.setText(videoLayoutWidth != 0 && videoLayoutHeight != 0 ? videoLayoutWidth + " x " + videoLayoutHeight : "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reacts to player events: Playing shows the current video track size, EndReached releases the
     * player, and EncounteredError shows a toast. Other event types are ignored. The activity is
     * held weakly, while the Playing case reads mediaPlayer and resolutionText of the enclosing
     * instance directly.
     */
    public final class VlcEventListener implements MediaPlayer.EventListener {
        public WeakReference<M3uTvBoxVlcTvPlayerActivity> activityRef;

        public VlcEventListener(M3uTvBoxVlcTvPlayerActivity activity1) {
            activityRef = new WeakReference<>(activity1);
        }

        @Override
        public final void onEvent(MediaPlayer.Event event) {
            MediaPlayer.Event evt = event;
            M3uTvBoxVlcTvPlayerActivity activity1 = activityRef.get();
            switch (evt.type) {
                case MediaPlayer.Event.Playing:
                    try {
                        Media.VideoTrack currentTrack = mediaPlayer.getCurrentVideoTrack();
                        String currentStatsStr;
                        // With no video track yet, the label is left empty.
                        if (currentTrack != null) {
                            int trackWidth = currentTrack.width;
                            int trackHeight = currentTrack.height;
                            Log.d(TAG, "ssf: sdfa" + currentTrack.width);
                            currentStatsStr = trackWidth + " x " + trackHeight;
                        } else {
                            currentStatsStr = "";
                        }
                        resolutionText.setText(currentStatsStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case MediaPlayer.Event.EndReached:
                    // After the release libVlc is null, so tapping the same channel starts it
                    // again through playChannel.
                    activity1.releasePlayer();
                    break;

                case MediaPlayer.Event.EncounteredError:
                    Toast.makeText(
                            activity1,
                            getResources().getString(R.string.stream_error),
                            Toast.LENGTH_SHORT
                    ).show();
                    break;
            }
        }
    }

    /**
     * Sets videoWidth and videoHeight to the windowed preview size in pixels: 515 x 290 dp on TV
     * devices and 622 x 350 dp elsewhere, times density. At density 1.5 a phone gets 933 x 525. It
     * also refreshes the uiModeManager field.
     */
    public final void computeVideoSize() {
        try {
            DisplayMetrics displayMetric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetric);
            uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
            if (HomeActivity.isTvDevice(uiModeManager, displayMetric.densityDpi)) {
                videoWidth = (int) (515 * displayMetric.density);
                videoHeight = (int) (290 * displayMetric.density);
            } else {
                videoWidth = (int) (622 * displayMetric.density);
                videoHeight = (int) (350 * displayMetric.density);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tears down the current player. It returns at once when libVlc is null, so onPause,
     * onDestroy, EndReached and each new resolve can all call it without checking first.
     */
    public final void releasePlayer() {
        if (libVlc == null) {
            return;
        }
        // Stop first, then detach views and drop the callback, then release the player and
        // LibVLC; releasing LibVLC while the vout is still attached would leave the surface bound
        // to a released instance.
        mediaPlayer.stop();
        final IVLCVout vout = mediaPlayer.getVLCVout();
        vout.removeCallback(M3uTvBoxVlcTvPlayerActivity.this);
        vout.detachViews();
        mediaPlayer.release();
        libVlc.release();
        libVlc = null;
    }


    /**
     * Only a resume that follows onPause replays. The first resume after onCreate leaves playback
     * to showDefaultCategory.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            playChannel(currentChannel);
        }
    }

    @Override
    public final void onPause() {
        // Playback is released when the activity leaves the foreground; onResume plays it again.
        super.onPause();
        paused = true;
        // Clearing currentResolver makes any resolve still in flight discard its result, so no
        // player is built while paused.
        currentResolver = null;
        try {
            releasePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * One listener per activity, given to each new MediaPlayer that StreamResolver builds.
     */
    public VlcEventListener eventListener = new VlcEventListener(M3uTvBoxVlcTvPlayerActivity.this);
}

/*
 * Runs a live-TV screen with a category list, a channel list, a small IjkVideoView preview that
 * can grow to full screen, and an overlay showing the channel name, logo, short programme guide
 * and a progress bar. Picking a category refills the shared channelList vector shown by
 * channelAdapter, and picking a channel goes through playChannel. playChannel builds the stream
 * address, starts the player, records the channel in recents and schedules a debounced guide
 * request. Guide requests go through requestEpg on a Volley queue, while epgRefreshTask re-reads
 * epgPrograms every 8 seconds to move the progress bar. Runnables posted on main-thread handlers
 * restart stalled streams and hide the overlay and the full-screen buttons after about 5 seconds,
 * and enterFullscreen and exitFullscreen must stay in step with the pixel sizes onCreate sets for
 * two screen densities.
 */
package dallafen.frisian.istar;

import util.InputValidator;
import util.LogHelper;
import util.LogUtil;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomTarget;

import app.adapter.CategoryAdapter;
import app.adapter.ChannelItemAdapter;
import app.adapter.ChannelAdapterTv;
import app.handlers.AppConstants;
import app.handlers.ChannelRepository;
import app.handlers.CloseDialogClickListener;
import app.handlers.EpgListener;
import app.handlers.ErrorTraceListener;
import app.handlers.LocaleContextWrapper;
import app.handlers.SearchClickListener;
import app.handlers.VideoSizeHelper;
import app.storage.FavouriteStore;
import app.storage.HistoryStore;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import app.livetv.Category;
import model.Channel;
import model.EpgEntry;

import progress.ProgressCalculator;

import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.IjkVideoView;

/**
 * Nearly all state is kept in public fields that anonymous listeners, Runnables and the two static
 * helpers read and write directly. requestEpg and updateProgress take the activity as a parameter
 * instead of using this.
 */
public class IjkMobileTvSectionActivity extends Activity {
    public TextView currentProgramTime;
    public TextView nextProgramTime;
    public String username;
    public String password;
    public Channel currentChannel;
    /**
     * Static, so every instance of this activity shares one store, built by the first onCreate
     * that finds it null. recentsStore, by contrast, is rebuilt on each onCreate.
     */
    public static FavouriteStore favouritesStore;
    public HistoryStore recentsStore;
    public IjkVideoView player;
    public boolean isTablet;
    public ListView catList;
    public ChannelItemAdapter channelAdapter;
    public Channel selectedChannel;
    public ListView chanList;
    public TextView viewingChannelText;
    public ImageView channelLogo;
    public TextView channelName;
    public View channelInfoLayout;
    /**
     * Backs chanList. Every list switch clears this same vector and refills it in place, then
     * calls channelAdapter.notifyDataSetChanged(); positions from chanList callbacks index
     * straight into it.
     */
    public Vector<Channel> channelList = new Vector<>();
    public Handler handler = new Handler();
    /**
     * Restarts currentChannel from scratch. It is armed 20 s after a buffering start or 5 s after
     * a normal completion, and cancelled by rendering or buffering-end info, by playChannel and by
     * onPause.
     */
    public Runnable replayTask = new Runnable() {
        @Override
        public void run() {
            playChannel(currentChannel);
        }
    };
    /**
     * Position in channelList of the chosen channel, or -1 before any choice. playNext and
     * playPrevious recompute it from currentChannel, and exitFullscreen reselects it only when it
     * is below channelList.size().
     */
    public int selectedIndex = -1;
    public ImageView nextButton;
    public ImageView prevButton;
    public boolean fullscreen;
    public String videoResolution;
    public TextView resolutionView;
    public boolean playbackError;
    public String epgEnabled;
    public String liveStreams;
    public String useM3u8;
    public LinearLayout backArrowLayout;
    public ImageView backArrow;
    /**
     * True while a long-press dialog is open; chanList item clicks return early until one of that
     * dialog's buttons sets it back to false.
     */
    public boolean channelSelectLocked = false;
    /**
     * These two flags say which list is shown and choose the long-press dialog mode: remove from
     * recents, remove from favourites, or add to favourites when both are false.
     */
    public boolean showingFavourites = false;
    public boolean showingRecents = false;
    /**
     * Filled at long-press time and read later by the dialog buttons, so the buttons act on the
     * pressed channel's title even if the list changes underneath.
     */
    public String longPressedName = "";
    public RelativeLayout topLayout;
    /**
     * Set once hideInfoTask has hidden channelInfoLayout. While it is true, a poll that finds less
     * than 5 s elapsed does not post itself again.
     */
    public boolean overlayHidden = false;
    /**
     * Polls once a second after being posted. When more than 5000 ms have passed since
     * controlsShownAt it hides channelInfoLayout, so with a stamp at t=0 the overlay goes away on
     * the poll at about 5 to 6 s. A later stamp from enterFullscreen, playNext or playPrevious
     * pushes the hide back without a second poll chain.
     */
    public Runnable hideInfoTask = new Runnable() {
        @Override
        public void run() {

            try {
                if (SystemClock.uptimeMillis() - controlsShownAt > 5000) {
                    overlayHidden = true;
                    if (channelInfoLayout != null)
                        channelInfoLayout.setVisibility(View.GONE);
                } else if (!overlayHidden) {
                    // A fresh Handler built on the main thread posts to the main looper, the same
                    // as handler.
                    new Handler().postDelayed(hideInfoTask, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Shows programme progress; onCreate sets its range to 0..100 and playChannel resets it to 0
     * for each new channel.
     */
    public SeekBar progressBar;
    /**
     * SystemClock.uptimeMillis() at the moment the overlay was last shown or refreshed;
     * hideInfoTask measures its 5 s from here.
     */
    public long controlsShownAt;
    public Animation fadeOutAnim = null;
    public Animation fadeInAnim = null;
    public Handler overlayHandler = null;

    /**
     * Fades out and hides the next, previous and back controls, posted 5 s after a touch or a
     * button press. It acts only in fullscreen, so a copy still pending after exitFullscreen
     * changes nothing.
     */
    public Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {


            Log.d("Orsk", "here");
            if (fullscreen) {


                nextButton.startAnimation(fadeOutAnim);
                prevButton.startAnimation(fadeOutAnim);
                backArrowLayout.startAnimation(fadeOutAnim);

                nextButton.setVisibility(View.GONE);
                prevButton.setVisibility(View.GONE);
                backArrowLayout.setVisibility(View.GONE);
            }
        }
    };
    public TextView channelFullProgram;
    public TextView nextChannelProgram;
    public ProgressCalculator progressCalculator;
    /**
     * Guide entries shown by shortEpgList through epgAdapter. epgRefreshTask treats element 0 as
     * the programme airing now.
     */
    public Vector<EpgEntry> epgPrograms = new Vector<>();
    public ListView shortEpgList;
    public ChannelAdapterTv epgAdapter;
    public ImageView playingSampleImage;
    /**
     * Set by epgFetchTask once it has sent its request, which stops its 100 ms re-posting;
     * playChannel clears it when it arms a new fetch.
     */
    public boolean epgFetched;
    public TextClock clockView;
    /**
     * Static, so other classes can read them without an instance. onCreate snaps near-standard
     * sizes to 1080/720 and 1920/1280.
     */
    public static int screenHeight;
    public static int screenWidth;
    public boolean destroyed;
    public RequestQueue requestQueue;
    public static String dateFormatPattern = "yyyy-MM-dd";
    public static String timeFormatPattern = "HH:mm";
    /**
     * These formatters and zones are only assigned on API 26 and above; below that they stay null.
     */
    public ZoneId serverZoneId;
    public ZoneId deviceZoneId;
    public DateTimeFormatter timeFormatter;
    public DateTimeFormatter dateFormatter;
    public String currentDate;
    public SimpleDateFormat dateFormat;
    public SimpleDateFormat timeOnlyFormat;
    public Calendar nowCalendar;
    public Calendar calendarBuffer;
    /**
     * All four are reset to null by requestEpg before each guide request.
     */
    public String cachedDate;
    public String cachedTime;
    public String cachedStart;
    public String cachedEnd;
    /**
     * Parsing "HH:mm" gives a Date on the epoch day in the default zone, so subtracting two parsed
     * values gives the gap within one day: "20:15" minus "20:00" is 900000 ms. SimpleDateFormat is
     * lenient by default, so "24:00" parses to the following midnight, which the midnight-wrap
     * code relies on.
     */
    public SimpleDateFormat timeParser = new SimpleDateFormat(timeFormatPattern);
    /**
     * Shared scratch strings written by both epgRefreshTask and updateProgress; start and end come
     * from the guide entry, now from timeParser.
     */
    public String startTimeText;
    public String nowTimeText;
    public String endTimeText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById below.
        setContentView(R.layout.activity_ijk_mobile_tv_section);
        // Every option from these preferences is compared with "yes"; a missing key reads as ""
        // and so counts as off.
        SharedPreferences bgPrefs = getSharedPreferences("backgroundPref", Context.MODE_PRIVATE);
        String drillMode = bgPrefs.getString("more_options_manage_drill", "");
        epgEnabled = bgPrefs.getString("more_options_manage_epg", "");
        liveStreams = bgPrefs.getString("more_options_use_format", "");
        useM3u8 = bgPrefs.getString("more_options_use_m3u_format", "");

        try {
            topLayout = (RelativeLayout) findViewById(R.id.top_relative_layout);
            final RelativeLayout mainLayout = topLayout;

            // The background colour is set while the image loads and again if it fails, so the
            // screen is never left without a background.
            Glide.with(this)
                    .load(R.drawable.time_format_background)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            mainLayout.setBackground(resource);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            mainLayout.setBackgroundColor(
                                    ContextCompat.getColor(
                                            IjkMobileTvSectionActivity.this,
                                            R.color.colorSettingBackground
                                    )
                            );
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            mainLayout.setBackgroundColor(
                                    ContextCompat.getColor(
                                            IjkMobileTvSectionActivity.this,
                                            R.color.colorSettingBackground
                                    )
                            );
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });

        } catch (Exception e) {
            // Fallback when setting up the image load throws; the same colour as the loading
            // state.
            topLayout.setBackgroundColor(
                    ContextCompat.getColor(
                            IjkMobileTvSectionActivity.this,
                            R.color.colorSettingBackground
                    )
            );
            e.printStackTrace();
        }

        // Check if tablet
        isTablet = getResources().getBoolean(R.bool.isTablet);
        // Tablets also lose the action bar and get HomeActivity.hideSystemUi through openHome;
        // phones only get full screen and keep-screen-on flags.
        if (isTablet) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            openHome();
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        progressCalculator = new ProgressCalculator();
        // Display metrics setup
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.d("IjkMobileTvSectionAct", "metrics density: " + metrics.density);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Raw pixel height snapped to a standard value: 1200 becomes 1080, 700 becomes 720, and a
        // height such as 1600 is kept as read.
        screenHeight = wm.getDefaultDisplay().getHeight();
        LogUtil.logValue(LogHelper.builder("Height: "), screenHeight, "IjkMobileTvSectionAct");

        if (screenHeight > 1000 && screenHeight < 1400) {
            screenHeight = 1080;
        } else if (screenHeight > 650 && screenHeight < 800) {
            screenHeight = 720;
        }

        screenWidth = wm.getDefaultDisplay().getWidth();
        LogUtil.logValue(LogHelper.builder("Width: "), screenWidth, "IjkMobileTvSectionAct");
        // Same snapping for width: 1900 becomes 1920, 1300 becomes 1280; other widths stay as
        // read.
        if (screenWidth > 1850 && screenWidth < 2000) {
            screenWidth = 1920;
        } else if (screenWidth > 1200 && screenWidth < 1350) {
            screenWidth = 1280;
        }

        // The adapter is given epgPrograms, so the guide list shows whatever that vector holds
        // after a notify.
        shortEpgList = (ListView) findViewById(R.id.short_epg);
        epgAdapter = new ChannelAdapterTv(epgPrograms, this);
        shortEpgList.setAdapter(epgAdapter);

        // playChannel writes to playingSampleImage, progressBar, channelName and channelLogo, so
        // these lookups must stay above the first playChannel call in the try block below.
        playingSampleImage = (ImageView) findViewById(R.id.playing_sample_img);
        progressBar = (SeekBar) findViewById(R.id.progressBar2);
        progressBar.setProgress(0);
        progressBar.setMax(100);
        channelFullProgram = (TextView) findViewById(R.id.channel_full_program);
        currentProgramTime = (TextView) findViewById(R.id.current_program_date_time);
        nextChannelProgram = (TextView) findViewById(R.id.channel_next_full_program);
        nextProgramTime = (TextView) findViewById(R.id.next_program_date_time);
        viewingChannelText = (TextView) findViewById(R.id.viewing_channel_text);
        channelInfoLayout = findViewById(R.id.channel_info_layout);
        channelLogo = (ImageView) findViewById(R.id.channel_full_logo);
        channelName = (TextView) findViewById(R.id.channel_full_name);

        // requestEpg formats dates with dateFormat, so on older API levels it throws inside its
        // own try and no guide is loaded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dateFormat = new SimpleDateFormat(dateFormatPattern);
            timeOnlyFormat = new SimpleDateFormat(timeFormatPattern);
            serverZoneId = ZoneId.of(AppConstants.serverTimeZone);
            deviceZoneId = ZoneId.of(TimeZone.getDefault().getID());
            timeFormatter = DateTimeFormatter.ofPattern(timeFormatPattern);
            dateFormatter = DateTimeFormatter.ofPattern(dateFormatPattern);
            Log.d("IjkMobileTvSectionAct", "onCreate: " + AppConstants.serverTimeZone + " " + serverZoneId + " " + deviceZoneId);
        }

        try {
            // Copied once and used to build stream addresses in playChannel; the guide URLs read
            // AppConstants directly.
            username = AppConstants.username;
            password = AppConstants.password;

            showingFavourites = false;
            if (favouritesStore == null) {
                favouritesStore = new FavouriteStore(this);
            }
            recentsStore = new HistoryStore(this);

            player = (IjkVideoView) findViewById(R.id.video_window);
            // The preview starts unfocusable so D-pad input stays on the lists; enterFullscreen
            // gives it focus and exitFullscreen takes it away again.
            player.clearFocus();
            player.setFocusable(false);

            // On each prepared stream the resolution text becomes width and height joined by " x
            // ", e.g. "1280 x 720", and the width goes to VideoSizeHelper. A new info listener is
            // attached to each prepared player.
            player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    try {
                        if (resolutionView != null) {
                            int w = iMediaPlayer.getVideoWidth();
                            int h = iMediaPlayer.getVideoHeight();
                            videoResolution = w + " x " + h;
                            resolutionView.setText(videoResolution);
                        }
                        try {
                            VideoSizeHelper.updateWidth(iMediaPlayer.getVideoWidth());
                            currentChannel.name.contains("HEVC");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    iMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                            // A buffering start arms replayTask for 20 s; video or audio rendering
                            // start, or buffering end, cancels it. Only a stall lasting over 20 s
                            // therefore restarts the stream. removeCallbacks drops every pending
                            // copy, so repeated buffering starts leave nothing behind once
                            // playback resumes.
                            switch (what) {
                                case IMediaPlayer.MEDIA_INFO_BUFFERING_START: // 701
                                    // Restart the stream if buffering does not end in time
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            handler.postDelayed(replayTask, 20000);
                                        }
                                    });
                                    break;

                                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: // 3
                                case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START: // 10002
                                case IMediaPlayer.MEDIA_INFO_BUFFERING_END: // 702
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            handler.removeCallbacks(replayTask);
                                        }
                                    });
                                    break;

                                default:
                                    break;
                            }

                            Log.d("CHANNEL", "\n\n========= onInfo what=" + what + " extra=" + extra);
                            return false;
                        }
                    });
                }
            });

            player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                    // Marks the failure so that onCompletion, if it follows, does not schedule a
                    // replay; playChannel clears the flag on the next start.
                    playbackError = true;
                    Toast.makeText(IjkMobileTvSectionActivity.this,
                            getResources().getString(R.string.stream_error), Toast.LENGTH_SHORT).show();

                    // Show UI briefly
                    if (channelInfoLayout.getVisibility() == View.GONE) {
                        // Shown for 2 s through a plain delayed post rather than hideInfoTask, so
                        // controlsShownAt is not touched.
                        channelInfoLayout.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                channelInfoLayout.setVisibility(View.GONE);
                            }
                        }, 2000);
                    }

                    Log.d("CHANNEL", "\n\n========= onError what=" + what + " extra=" + extra);
                    // The system bars are hidden again 3 s after the error toast.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    HomeActivity.hideSystemUi(IjkMobileTvSectionActivity.this);
                                }
                            }, 3000);
                        }
                    });

                    return false;
                }
            });

            player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    Log.d("CHANNEL", "\n\n========= onCompletion " + playbackError);
                    // A stream that ended without error is restarted 5 s later through replayTask.
                    if (!playbackError) {
                        handler.postDelayed(replayTask, 5000);
                    }
                }
            });

            // Toggles between the preview and full screen.
            player.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!fullscreen) {
                        enterFullscreen();
                    } else {
                        exitFullscreen();
                    }
                }
            });

            catList = (ListView) findViewById(R.id.cat_list);
            chanList = (ListView) findViewById(R.id.chan_list);
            resolutionView = (TextView) findViewById(R.id.channel_resolution);

            // Row 0 of catList is favourites and row 1 is recents; the click handler maps every
            // later row to ChannelRepository.categories by pos - 2. setSelection(2) therefore
            // highlights the row for categories.get(0), the category loaded just below.
            CategoryAdapter catAdapter = new CategoryAdapter(this, ChannelRepository.getCategories(),
                    2);
            catList.setAdapter(catAdapter);
            catList.setSelection(2);

            channelList.clear();

            // With no categories, get(0) throws and the outer catch skips the rest of this try,
            // including every list listener and the button setup.
            Category firstCategory = ChannelRepository.categories.get(0);
            channelList.addAll(firstCategory.channels);

            channelAdapter = new ChannelItemAdapter(this, channelList);
            channelAdapter.notifyDataSetChanged();

            chanList.setAdapter(channelAdapter);
            chanList.requestFocus();
            chanList.setSelection(0);

            // The first channel of the first category plays at once, with selectedIndex matching
            // its position 0.
            if (firstCategory.channels != null && !firstCategory.channels.isEmpty()) {
                selectedIndex = 0;
                playChannel(firstCategory.channels.get(0));
            }

            // Ignored in full screen. Otherwise channelList is cleared first and every branch
            // below refills it before notifying the adapter.
            catList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    try {
                        if (fullscreen) return;

                        channelList.clear();

                        // Favourites keep the order the store returns them in.
                        if (pos == 0) {
                            showingFavourites = true;
                            showingRecents = false;
                            Vector<String> favourites = favouritesStore.getFavourites();
                            for (String favId : favourites) {
                                try {
                                    // Favourites are stored as favouritePrefix + name. Entries saved under
                                    // another prefix are skipped, and the remainder after the
                                    // prefix is the Channel.channelsById key.
                                    if (!favId.startsWith(AppConstants.favouritePrefix)) {
                                        continue;
                                    }
                                    // Favourite keys are built from channel.name, so an entry only
                                    // comes back when channelsById has a channel under that name;
                                    // others are dropped without notice.
                                    if (Channel.channelsById.get(favId.substring(AppConstants.favouritePrefix.length())) != null) {
                                        channelList.add(Channel.channelsById.get(favId.substring(AppConstants.favouritePrefix.length())));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            channelAdapter.notifyDataSetChanged();
                            chanList.invalidate();
                            chanList.setSelection(0);

                        } else if (pos == 1) {
                            showingFavourites = false;
                            showingRecents = true;

                            Vector<String> recents = recentsStore.getLiveHistory();
                            // Walks the history from its last element to its first, so the list
                            // shows it in reverse of getLiveHistory's order.
                            for (int i = recents.size() - 1; i >= 0; i--) {
                                String item = recents.get(i);
                                if (!item.startsWith(AppConstants.favouritePrefix)) continue;
                                if (Channel.channelsById.get(item.substring(AppConstants.favouritePrefix.length())) != null) {
                                    channelList.add(Channel.channelsById.get(item.substring(AppConstants.favouritePrefix.length())));
                                }
                            }
                            channelAdapter.notifyDataSetChanged();
                            chanList.invalidate();
                            chanList.setSelection(0);

                        } else {
                            showingFavourites = false;
                            showingRecents = false;

                            // Row 5, for example, opens categories.get(3).
                            Category cat = ChannelRepository.categories.get(pos - 2);

                            // Any category whose lowercased name contains "adult" goes through
                            // showPinDialog, and channelList stays empty until the right PIN adds
                            // its channels.
                            if (cat.name.toLowerCase().contains("adults") || cat.name.toLowerCase().contains("adult")) {
                                showPinDialog(cat);
                            } else {
                                channelList.addAll(cat.channels);
                                channelAdapter.notifyDataSetChanged();
                                chanList.invalidate();
                                chanList.setSelection(0);
                            }
                        }

                        try {
                            if (!channelList.isEmpty()) {
                                Channel firstChan = channelList.get(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // In full screen a tap only returns to the preview. While a long-press dialog is open
            // taps are ignored. Otherwise the tapped channel plays, unless it is already the
            // current one.
            chanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    try {
                        if (fullscreen) {
                            exitFullscreen();
                            return;
                        }
                        if (channelSelectLocked) return;
                        Channel selected = channelList.get(pos);
                        selectedIndex = pos;
                        if (selected != null && currentChannel != null) {
                            // A match on number plus name containment, or on the exact title,
                            // counts as the same channel. Current "7"/"News HD" and tapped
                            // "7"/"News" match, so the tap goes full screen while playing, or
                            // resumes, instead of restarting the stream.
                            boolean sameByNumberAndName =
                                    currentChannel.number != null
                                            && currentChannel.number.equalsIgnoreCase(selected.number)
                                            && currentChannel.name.toLowerCase().contains(selected.name.toLowerCase());

                            boolean sameByExactTitle = currentChannel.name.equalsIgnoreCase(selected.name);

                            if (sameByNumberAndName || sameByExactTitle) {
                                if (player.isPlaying()) {
                                    enterFullscreen();
                                } else {
                                    player.start();
                                }
                                return;
                            }
                        }
                        Log.d("Tavrin", "ijkVideoView Starts ");
                        Channel toPlay = channelList.get(pos);
                        playChannel(toPlay);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });

            // D-pad highlighting only updates viewingChannelText and selectedChannel; nothing
            // plays until a click.
            chanList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                    try {
                        Log.d("IjkMobileTvSectionAct", "onItemSelected: called...");
                        selectedChannel = channelList.get(pos);
                        viewingChannelText.setText(selectedChannel.name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // Opens a confirm dialog whose mode follows showingRecents and showingFavourites, and
            // locks channel clicks until one of its buttons is pressed.
            chanList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    Log.d("Tavrin", "long click pressed");
                    channelSelectLocked = true;
                    Channel pressedChannel = channelList.get(pos);
                    if (pressedChannel != null) {
                        longPressedName = pressedChannel.name;

                        final Dialog lockDialog = new Dialog(IjkMobileTvSectionActivity.this);
                        LayoutInflater inflater = getLayoutInflater();
                        View dialogView = inflater.inflate(R.layout.app_fav_dialog, null);

                        lockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        lockDialog.setContentView(dialogView);
                        try {
                            lockDialog.getWindow().setBackgroundDrawableResource(
                                    android.R.color.transparent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        TextView infoText = (TextView) dialogView.findViewById(R.id.fav_text);
                        Button btnOk = (Button) dialogView.findViewById(R.id.dialog_okay);
                        Button btnCancel = (Button) dialogView.findViewById(R.id.dialog_cancel);

                        // The dialog offers removal from recents or favourites when one of those
                        // lists is shown, and adding to favourites otherwise. Keys are favouritePrefix +
                        // title.
                        if (showingRecents) {
                            // The dialog is not cancelable, so back or an outside tap cannot close
                            // it and leave channelSelectLocked set; only the two buttons release
                            // it.
                            btnOk.setText(getResources().getString(R.string.remove));

                            infoText.setText(getResources().getString(R.string.do_you_want_to_remove_channels)
                                    + longPressedName + getResources().getString(R.string.from_recents));
                            lockDialog.setCancelable(false);

                            btnOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        // The key is rebuilt as favouritePrefix plus the title,
                                        // matching what addToRecents stored, and the list is then
                                        // reloaded from the store in the same reverse order used
                                        // by the recents row.
                                        recentsStore.removeLiveHistory(AppConstants.favouritePrefix + longPressedName);
                                        channelList.clear();

                                        // reload recents list after removal
                                        Vector<String> recents = recentsStore.getLiveHistory();
                                        for (int i = recents.size() - 1; i >= 0; i--) {
                                            String item = recents.get(i);
                                            if (!item.startsWith(AppConstants.favouritePrefix)) continue;
                                            if (Channel.channelsById.get(item.substring(AppConstants.favouritePrefix.length())) != null) {
                                                channelList.add(Channel.channelsById.get(item.substring(AppConstants.favouritePrefix.length())));
                                            }
                                        }
                                        channelAdapter.notifyDataSetChanged();
                                        chanList.invalidate();
                                        chanList.setSelection(0);

                                        channelSelectLocked = false;
                                        if (lockDialog.isShowing()) lockDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            btnCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        channelSelectLocked = false;
                                        if (lockDialog.isShowing()) lockDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            lockDialog.show();

                        } else if (showingFavourites) {
                            btnOk.setText(getResources().getString(R.string.remove));

                            infoText.setText(getResources().getString(R.string.do_you_want_to_remove_channels)
                                    + longPressedName + getResources().getString(R.string.from_favourites));
                            lockDialog.setCancelable(false);

                            btnOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        // Removal uses the same prefix-plus-title key the add
                                        // button stores, then rebuilds the favourites list from
                                        // the store.
                                        favouritesStore.removeFavourite(AppConstants.favouritePrefix + longPressedName);
                                        channelList.clear();

                                        Vector<String> favs = favouritesStore.getFavourites();
                                        for (String favId : favs) {
                                            if (favId.startsWith(AppConstants.favouritePrefix) && Channel.channelsById.get(favId.substring(AppConstants.favouritePrefix.length())) != null)
                                                channelList.add(Channel.channelsById.get(favId.substring(AppConstants.favouritePrefix.length())));
                                            Log.d("IjkMobileTvSectionAct", "onClick:1 " + favId);
                                        }
                                        Log.d("IjkMobileTvSectionAct", "onClick: " + channelList.size());
                                        channelAdapter.notifyDataSetChanged();
                                        chanList.invalidate();

                                        // Clears focus from the category list after the favourites
                                        // list is rebuilt.
                                        catList.clearFocus();

                                        Toast.makeText(getBaseContext(),
                                                getResources().getString(R.string.removed_from_favourites),
                                                Toast.LENGTH_LONG).show();

                                        channelSelectLocked = false;
                                        if (lockDialog.isShowing()) lockDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            btnCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        channelSelectLocked = false;
                                        if (lockDialog.isShowing()) lockDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            lockDialog.show();

                        } else {
                            // Add mode is used for every list except favourites and recents.
                            btnOk.setText(getResources().getString(R.string.add));

                            infoText.setText(getResources().getString(R.string.do_you_want_to_add_channel)
                                    + longPressedName + getResources().getString(R.string.to_favourite));
                            lockDialog.setCancelable(false);

                            btnOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        Vector<String> existingFavs = favouritesStore.getFavourites();
                                        String favKey = AppConstants.favouritePrefix + longPressedName;

                                        // Checking first keeps a title from being stored twice; a
                                        // repeat only shows the already-added toast.
                                        if (existingFavs.contains(favKey)) {
                                            Toast.makeText(getBaseContext(),
                                                    getResources().getString(R.string.channel_already_added),
                                                    Toast.LENGTH_LONG).show();
                                            Log.d("Tavrin", "exists");
                                        } else {
                                            Log.d("Tavrin", "channel is added to Db " + AppConstants.baseUrl.length() + " " + AppConstants.baseUrl + longPressedName);
                                            favouritesStore.addFavourite(AppConstants.favouritePrefix + longPressedName);
                                            Toast.makeText(getBaseContext(),
                                                    getResources().getString(R.string.added_to_favourites),
                                                    Toast.LENGTH_LONG).show();
                                        }

                                        channelSelectLocked = false;
                                        if (lockDialog.isShowing()) lockDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            btnCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        channelSelectLocked = false;
                                        if (lockDialog.isShowing()) lockDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            lockDialog.show();
                        }
                    }
                    // Returns false, leaving the long press unconsumed.
                    return false;
                }
            });
            // The refresh loop starts 3 s after creation and then reposts itself every 8 s until
            // onDestroy sets destroyed.
            if (epgEnabled.equals("yes")) {
                new Handler().postDelayed(epgRefreshTask, 3000);
            }

            nextButton = (ImageView) findViewById(R.id.next);
            prevButton = (ImageView) findViewById(R.id.prev);

            backArrowLayout = (LinearLayout) findViewById(R.id.back_arrow_layout);
            backArrow = (ImageView) findViewById(R.id.back_arrow_iv);
            clockView = (TextClock) findViewById(R.id.text_clock);

            // One fade-out and one fade-in animation are shared by all three overlay controls.
            fadeOutAnim = AnimationUtils.loadAnimation(IjkMobileTvSectionActivity.this, R.anim.fade_out);
            fadeInAnim = AnimationUtils.loadAnimation(IjkMobileTvSectionActivity.this, R.anim.fade_in);
            overlayHandler = new Handler();

            backArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (fullscreen) {
                            exitFullscreen();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each press restarts the 5 s hide timer so the controls stay up while the
                    // user keeps switching.
                    overlayHandler.removeCallbacks(hideControlsTask);
                    overlayHandler.postDelayed(hideControlsTask, 5000);
                    playNext();
                }


            });
            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    overlayHandler.removeCallbacks(hideControlsTask);
                    overlayHandler.postDelayed(hideControlsTask, 5000);
                    playPrevious();
                }
            });


            System.currentTimeMillis();
            // Every touch event reaches this listener, and returning true consumes it. In a
            // gesture that starts outside full screen, the down event enters full screen and the
            // events after it already take the full-screen branch.
            player.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (!fullscreen) {
                        enterFullscreen();
                    } else {

                        // When the controls are already up, the pending hide is cancelled and
                        // reposted below, which extends their time on screen; otherwise they fade
                        // in first.
                        if (nextButton.isShown()) {
                            Log.d("Orsk", "it is visible");
                            overlayHandler.removeCallbacks(hideControlsTask);
                        } else {
                            nextButton.startAnimation(fadeInAnim);
                            prevButton.startAnimation(fadeInAnim);
                            backArrowLayout.startAnimation(fadeInAnim);
                            nextButton.setVisibility(View.VISIBLE);
                            prevButton.setVisibility(View.VISIBLE);
                            backArrowLayout.setVisibility(View.VISIBLE);
                        }
                        overlayHandler.postDelayed(hideControlsTask, 5000);
                    }
                    return true;

                }
            });




            // Fixed sizes in dp times density. On an xxhigh screen (density 3.0) the preview
            // becomes 600 by 318 px at a left margin of 1185 px. exitFullscreen restores the same
            // numbers, so both places must change together.
            DisplayMetrics m = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(m);

            if (m.densityDpi == DisplayMetrics.DENSITY_XXHIGH) {

                ViewGroup.LayoutParams params = chanList.getLayoutParams();

                params.width = (int) (200.0f * m.density);
                chanList.setLayoutParams(params);

                RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) clockView.getLayoutParams();
                params4.width = (int) (200.0f * m.density);
                params4.leftMargin = (int) (395.0f * m.density);
                clockView.setLayoutParams(params4);


                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) player.getLayoutParams();
                params1.width = (int) (200.0f * m.density);
                params1.height = (int) (106.0f * m.density);
                params1.leftMargin = (int) (395.0f * m.density);
                player.setLayoutParams(params1);

                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) viewingChannelText.getLayoutParams();
                params2.width = (int) (200.0f * m.density);
                params2.leftMargin = (int) (395.0f * m.density);
                viewingChannelText.setLayoutParams(params2);

            }

            // At 560 dpi (density 3.5) the category list becomes 665 px wide and the preview 945
            // by 476 px at a 1750 px left margin.
            if (m.densityDpi == DisplayMetrics.DENSITY_560) {

                ViewGroup.LayoutParams params = catList.getLayoutParams();

                params.width = (int) (190.0f * m.density);
                catList.setLayoutParams(params);

                RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) clockView.getLayoutParams();
                params4.width = (int) (270.0f * m.density);
                params4.leftMargin = (int) (500.0f * m.density);
                clockView.setLayoutParams(params4);

                RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) chanList.getLayoutParams();

                params3.width = (int) (275.0f * m.density);
                params3.leftMargin = (int) (215.0f * m.density);
                chanList.setLayoutParams(params3);


                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) player.getLayoutParams();
                params1.width = (int) (270.0f * m.density);
                params1.height = (int) (136.0f * m.density);
                params1.leftMargin = (int) (500.0f * m.density);
                player.setLayoutParams(params1);

                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) viewingChannelText.getLayoutParams();
                params2.width = (int) (270.0f * m.density);
                params2.leftMargin = (int) (500.0f * m.density);
                params2.topMargin = (int) (190.0f * m.density);
                viewingChannelText.setLayoutParams(params2);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Set up outside the try above, so search stays available even if the channel setup
        // failed. SearchClickListener receives the activity, the text box and the dialog so it can
        // act on the entered text and close the dialog.
        ImageButton b = (ImageButton) findViewById(R.id.live_search_button);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    final Dialog searchDialog = new Dialog(IjkMobileTvSectionActivity.this);
                    LayoutInflater inflater = getLayoutInflater();
                    View v = inflater.inflate(R.layout.live_mobile_search_dialog, null);
                    final EditText searchBox = (EditText) v.findViewById(R.id.search_et);
                    Button searchBtn = (Button) v.findViewById(R.id.search_ok_button);
                    Button cancelBtn = (Button) v.findViewById(R.id.search_cancel_button);


                    searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    searchDialog.setContentView(v);
                    try {
                        searchDialog.getWindow().setBackgroundDrawableResource(
                                android.R.color.transparent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    searchBtn.setOnClickListener(new SearchClickListener(IjkMobileTvSectionActivity.this, searchBox, searchDialog));
                    cancelBtn.setOnClickListener(new CloseDialogClickListener(searchDialog));

                    searchDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only tablets re-hide the system UI; it is called after each full-screen change and from
     * onCreate.
     */
    public final void openHome() {
        if (isTablet) {
            HomeActivity.hideSystemUi(this);
        }
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every string and resource this activity loads comes through the
        // wrapped context.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }


    /**
     * Playback stops and the pending replay is cancelled when the screen leaves the foreground.
     * onResume does not restart it, onRestart does.
     */
    @Override
    public final void onPause() {
        super.onPause();
        handler.removeCallbacks(replayTask);
        try {
            if (player != null) player.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }


    @Override
    public final void onRestart() {
        super.onRestart();
        // Resumes the last channel when the activity comes back from being stopped.
        if (currentChannel != null) {
            playChannel(currentChannel);
        }
    }

    @Override
    public final void onDestroy() {
        // Setting destroyed stops epgRefreshTask from reposting itself; the Volley queue, if one
        // was made, is stopped too.
        destroyed = true;
        if (player != null) {
            player.stopPlayback();
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // In full screen, D-pad up plays the next channel and down the previous one; the key still
        // passes on to super below.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && fullscreen) {
            playNext();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && fullscreen) {
            playPrevious();
        }
        // Back in full screen first hides the info overlay if it is showing, then on a second
        // press returns to the preview; outside full screen it finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fullscreen) {
                if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                    channelInfoLayout.setVisibility(View.GONE);
                } else {
                    exitFullscreen();
                }
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds the channel to recents once. A title already stored under AppConstants.favouritePrefix is
     * not added a second time.
     */
    public final void addToRecents(String title) {
        try {
            if (recentsStore != null) {
                Vector<String> recentList = recentsStore.getLiveHistory();
                String tag = AppConstants.favouritePrefix + title;
                // A channel already in history is not re-added, so replaying it does not move it
                // within the stored list.
                if (!recentList.contains(tag)) {
                    recentsStore.addLiveChannelHistory(AppConstants.favouritePrefix + title);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stretches the preview to fill its parent, moves focus from the lists to the player and marks
     * full screen. The info overlay is then shown or its timer refreshed, exactly as playNext and
     * playPrevious do.
     */
    public final void enterFullscreen() {
        DisplayMetrics m = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(m);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) player.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        lp.alignWithParent = true;
        lp.leftMargin = 0;
        lp.topMargin = 0;
        lp.rightMargin = 0;

        player.setLayoutParams(lp);
        player.setFocusable(true);
        player.requestFocus();
        catList.setFocusable(false);
        chanList.setFocusable(false);
        fullscreen = true;
        // When the overlay is already showing, a hideInfoTask poll is already running, so only the
        // stamp is refreshed; otherwise a new poll is started with the overlay shown.
        if (channelInfoLayout.getVisibility() == View.VISIBLE) {
            controlsShownAt = SystemClock.uptimeMillis();
        } else {
            overlayHidden = false;
            new Handler().postDelayed(hideInfoTask, 1000);
            controlsShownAt = SystemClock.uptimeMillis();
            channelInfoLayout.setVisibility(View.VISIBLE);
        }

        openHome();
    }

    /**
     * Reselects the current row, restores the preview size for the screen density and hands focus
     * back to the channel list. The size values must match those set in onCreate.
     */
    public final void exitFullscreen() {
        try {
            if (selectedIndex < channelList.size()) {
                chanList.setSelection(selectedIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DisplayMetrics m = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(m);
        RelativeLayout.LayoutParams lp;
        // On an xxhigh screen the preview goes back to 600 by 318 px, now with a 150 px top
        // margin.
        if (m.densityDpi == DisplayMetrics.DENSITY_XXHIGH) {
            ViewGroup.LayoutParams plp = chanList.getLayoutParams();

            plp.width = (int) (200.0f * m.density);
            chanList.setLayoutParams(plp);

            lp = (RelativeLayout.LayoutParams) player.getLayoutParams();
            lp.width = (int) (200.0f * m.density);
            lp.height = (int) (106.0f * m.density);
            lp.leftMargin = (int) (395.0f * m.density);
            lp.topMargin = (int) (50.0f * m.density);
            player.setLayoutParams(lp);

            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) viewingChannelText.getLayoutParams();
            lp2.width = (int) (200.0f * m.density);
            lp2.leftMargin = (int) (395.0f * m.density);
            viewingChannelText.setLayoutParams(lp2);

        } else if (m.densityDpi == DisplayMetrics.DENSITY_560) {

            ViewGroup.LayoutParams plp = catList.getLayoutParams();

            plp.width = (int) (190.0f * m.density);
            catList.setLayoutParams(plp);


            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) chanList.getLayoutParams();

            lp1.width = (int) (275.0f * m.density);
            lp1.leftMargin = (int) (215.0f * m.density);
            chanList.setLayoutParams(lp1);

            lp = (RelativeLayout.LayoutParams) player.getLayoutParams();
            lp.width = (int) (270.0f * m.density);
            lp.height = (int) (136.0f * m.density);
            lp.leftMargin = (int) (500.0f * m.density);
            lp.topMargin = (int) (50.0f * m.density);
            player.setLayoutParams(lp);


            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) viewingChannelText.getLayoutParams();
            lp2.width = (int) (270.0f * m.density);
            lp2.leftMargin = (int) (500.0f * m.density);
            lp2.topMargin = (int) (190.0f * m.density);
            viewingChannelText.setLayoutParams(lp2);
        } else {
            // Other densities get 230 by 116 dp at 430 dp from the left; only this branch also
            // hides channelInfoLayout.
            lp = (RelativeLayout.LayoutParams) player.getLayoutParams();
            lp.width = (int) (230.0f * m.density);
            lp.height = (int) (116.0f * m.density);
            lp.leftMargin = (int) (430.0f * m.density);
            lp.topMargin = (int) (50.0f * m.density);

            channelInfoLayout.setVisibility(View.GONE);
            player.setLayoutParams(lp);
        }
        // Focus moves back so the D-pad drives the lists again, and the full-screen controls are
        // hidden at once rather than waiting for hideControlsTask.
        player.clearFocus();
        player.setFocusable(false);
        catList.setFocusable(true);
        chanList.setFocusable(true);
        fullscreen = false;
        chanList.requestFocus();

        if (nextButton != null && prevButton != null && backArrowLayout != null) {
            nextButton.setVisibility(View.GONE);
            prevButton.setVisibility(View.GONE);
            backArrowLayout.setVisibility(View.GONE);
        }

        openHome();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.logPair("onActivityResult req=", requestCode, ", res=", resultCode, "IjkMobileTvSectionAct");
        // Only request code 12219 triggers a replay of currentChannel; super is not called.
        if (requestCode == 12219) {
            playChannel(currentChannel);
        }
    }

    /**
     * Stops any stream, starts the new one, updates the overlay and recents, and arms the
     * debounced guide fetch. Nothing happens for null. The replay flag and pending replay are
     * cleared first so an earlier stall timer cannot restart the old channel.
     */
    public final void playChannel(Channel channel) {
        if (channel == null) return;

        if (progressBar != null) {
            progressBar.setProgress(0);
        }

        playbackError = false;
        handler.removeCallbacks(replayTask);

        String streamId = channel.streamId;
        String url;

        // With base B, user U, password P, stream id 42 and both options "yes", the address is
        // B/live/U/P/42.m3u8; with m3u8 off it ends in .ts. With the live format off it is
        // B/U/P/42.
        if (liveStreams.equals("yes")) {
            String ext = useM3u8.equals("yes") ? ".m3u8" : ".ts";
            url = AppConstants.baseUrl + "/live/" + username + "/" + password + "/"
                    + streamId + ext;
        } else {
            url = AppConstants.baseUrl + "/" + username + "/" + password + "/" + streamId;
        }
        // A channel of an M3U playlist carries its own address.
        if (channel.url != null) {
            url = channel.url;
        }

        try {
            // The old stream is stopped before the new URI is set so two streams do not run
            // together.
            if (player.isPlaying()) {
                player.stopPlayback();
            }

            HashMap<String, String> headers = new HashMap<>();
            // Every stream request carries this fixed User-Agent header.
            headers.put("User-Agent", "cardimumtea_new");

            player.setVideoURI(Uri.parse(url), headers);
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("Tavrin", "ijkVideoView Actually Starts ");
        // currentChannel is updated even if starting the player threw, so replays and guide
        // requests use the channel that was asked for.
        this.currentChannel = channel;

        try {
            // playingSampleImage doubles as a pending-fetch mark. The first switch shows it and
            // posts epgFetchTask; later switches inside the debounce window only move
            // lastTouchTime forward.
            if (epgEnabled.equals("yes") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (playingSampleImage.getVisibility() != View.VISIBLE) {
                    epgFetched = false;
                    new Handler().postDelayed(epgFetchTask, 100);
                    long currentTime = SystemClock.uptimeMillis();
                    lastTouchTime = currentTime;
                    playingSampleImage.setVisibility(View.VISIBLE);
                } else {
                    long currentTime = SystemClock.uptimeMillis();
                    lastTouchTime = currentTime;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Every started channel is offered to recents; addToRecents skips titles already
            // stored.
            addToRecents(channel.name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Overlay title as number, dot and name, e.g. "7. News".
        String infoText = channel.number + ". " + channel.name;
        channelName.setText(infoText);

        try {
            // An empty logo shows the local placeholder. A null logo throws here and leaves
            // channelLogo as it was.
            if (!channel.logo.isEmpty()) {
                Glide.with(this)
                        .load(channel.logo)
                        .placeholder(R.drawable.placefinal2)
                        .error(R.drawable.placefinal2)
                        .into(channelLogo);
            } else {
                // Mostrar placeholder local si no hay URL
                Glide.with(this)
                    .load(R.drawable.placefinal2)
                    .into(channelLogo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uptime of the last channel switch, compared by epgFetchTask against its 700 ms quiet period.
     */
    public long lastTouchTime;


    /**
     * Moves one step down channelList from currentChannel. In a list of 3 with the current one at
     * index 2, nextIndex 3 is not below 3, so the current channel plays again. A current channel
     * missing from the list (index -1) makes the first channel play.
     */
    public final void playNext() {
        try {
            selectedIndex = channelList.indexOf(currentChannel);
            int nextIndex = selectedIndex + 1;
            Channel nextChannel = nextIndex < channelList.size()
                    ? channelList.get(++selectedIndex)
                    : currentChannel;
            playChannel(nextChannel);

            // In full screen the info overlay is shown or its hide timer refreshed so the new
            // channel's name is visible.
            if (fullscreen) {
                if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                    controlsShownAt = SystemClock.uptimeMillis();
                } else {
                    overlayHidden = false;
                    new Handler().postDelayed(hideInfoTask, 1000);
                    controlsShownAt = SystemClock.uptimeMillis();
                    channelInfoLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Moves one step up. At index 0, or when the current channel is not in the list (index -1),
     * nextIndex is negative, so the current channel plays again and selectedIndex keeps the
     * indexOf result.
     */
    public final void playPrevious() {
        try {
            selectedIndex = channelList.indexOf(currentChannel);
            int nextIndex = selectedIndex - 1;
            Channel prevChannel = nextIndex >= 0
                    ? channelList.get(selectedIndex = nextIndex)
                    : currentChannel;
            playChannel(prevChannel);

            if (fullscreen) {
                if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                    controlsShownAt = SystemClock.uptimeMillis();
                } else {
                    overlayHidden = false;
                    new Handler().postDelayed(hideInfoTask, 1000);
                    controlsShownAt = SystemClock.uptimeMillis();
                    channelInfoLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Asks for a PIN before showing a locked category. A correct PIN appends the category's
     * channels to channelList and closes the dialog; a wrong one leaves the dialog open with a
     * toast.
     */
    public final void showPinDialog(final Category category) {
        try {
            final Dialog lockDialog = new Dialog(IjkMobileTvSectionActivity.this);
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.lock_dialog, null);
            final EditText inputPin = (EditText) dialogView.findViewById(R.id.lock_et);
            Button btnOk = (Button) dialogView.findViewById(R.id.lock_ok_button);
            Button btnCancel = (Button) dialogView.findViewById(R.id.lock_cancel_button);
            lockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            lockDialog.setContentView(dialogView);
            try {
                lockDialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }


            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty box is rejected before the PIN is compared.
                    if (InputValidator.matches(inputPin, "") || InputValidator.isEmpty(inputPin)) {
                        Toast.makeText(IjkMobileTvSectionActivity.this, getResources().getString(R.string.field_cannot_empty), Toast.LENGTH_SHORT).show();
                    } else {
                        String correctPin = AppConstants.parentalPin;
                        if (InputValidator.matches(inputPin, correctPin)) {

                            // Appends rather than replaces; the category click cleared channelList
                            // before opening this dialog.
                            channelList.addAll(category.channels);

                            channelAdapter.notifyDataSetChanged();
                            chanList.invalidate();
                            chanList.setSelection(0);
                            if (lockDialog.isShowing()) {
                                lockDialog.dismiss();
                            }
                        } else {
                            Toast toast = Toast.makeText(IjkMobileTvSectionActivity.this, getResources().getString(R.string.incorrect_pin), Toast.LENGTH_SHORT);
                            toast.show();
                            return;
                        }
                    }
                }
            });


            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (lockDialog.isShowing()) {
                        lockDialog.dismiss();
                    }
                }
            });

            lockDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends one guide GET to url through the activity's Volley queue, created on first use. The
     * whole body holds the activity's monitor, and any exception is printed and swallowed.
     */
    public static void requestEpg(final IjkMobileTvSectionActivity activity, String url, final Channel requestedChannel) {
        synchronized (activity) {
            try {
                activity.calendarBuffer = Calendar.getInstance();
                activity.nowCalendar = Calendar.getInstance();
                // dateFormat is null below API 26, so this line throws there and no request is
                // sent.
                activity.currentDate = activity.dateFormat.format(activity.nowCalendar.getTime());

                activity.timeOnlyFormat.format(activity.nowCalendar.getTime());


                if (activity.requestQueue == null) {
                    activity.requestQueue = Volley.newRequestQueue(activity);
                }

                activity.cachedDate = null;
                activity.cachedTime = null;
                activity.cachedStart = null;
                activity.cachedEnd = null;

                // EpgListener receives the activity and the channel this request was built for,
                // not whatever currentChannel holds when the reply arrives.
                Request undef = new StringRequest(Request.Method.GET, url,
                        new EpgListener(activity, requestedChannel),
                        new ErrorTraceListener());

                // 4000 ms timeout with zero retries, and the response cache is off, so each call
                // goes to the server once.
                undef.setRetryPolicy(new DefaultRetryPolicy(4000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                undef.setShouldCache(false);
                activity.requestQueue.add(undef);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the guide request only once 700 ms pass without a channel switch, checking every 100
     * ms. Switches at 0, 300 and 500 ms leave lastTouchTime at 500, so the request goes out on the
     * first check after 1200 ms, for the channel current at that moment.
     */
    public Runnable epgFetchTask = new Runnable() {
        @Override
        public void run() {
            try {
                long time = SystemClock.uptimeMillis();
                if (time - lastTouchTime > 700) {
                    epgFetched = true;
                    playingSampleImage.setVisibility(View.GONE);


                    try {
                        // Short guide of up to 50 entries for currentChannel's stream id, read
                        // when the task fires rather than when it was armed.
                        requestEpg(IjkMobileTvSectionActivity.this, AppConstants.baseUrl + AppConstants.apiPath + "?username=" + AppConstants.username + "&password=" + AppConstants.password + "&action=get_short_epg&stream_id=" + currentChannel.streamId + "&limit=50", currentChannel);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    if (!epgFetched) {
                        new Handler().postDelayed(epgFetchTask, 100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Sets progressBar from one guide entry's "HH:mm" start and end times and the current device
     * time. The arithmetic matches epgRefreshTask's, including the wrap past midnight.
     */
    public static void updateProgress(IjkMobileTvSectionActivity activity, EpgEntry current) {
        try {
            int progress = 0;
            Calendar calendar = Calendar.getInstance();

            activity.startTimeText = String.valueOf(current.startTime);
            activity.nowTimeText = activity.timeParser.format(calendar.getTime());
            activity.endTimeText = String.valueOf(current.endTime);

            Date startTimeDeviceZone = activity.timeParser.parse(activity.startTimeText);
            Date nowTimeDeviceZone = activity.timeParser.parse(activity.nowTimeText);
            Date endTimeDeviceZone = activity.timeParser.parse(activity.endTimeText);

            // Calculate completed time
            if ((activity.startTimeText.contains("PM") || activity.startTimeText.contains("pm"))
                    && (activity.nowTimeText.contains("AM") || activity.nowTimeText.contains("am"))) {
                // Time crosses midnight
                long diffInMillisBefore24 = startTimeDeviceZone.getTime() - nowTimeDeviceZone.getTime();
                long completedHours = diffInMillisBefore24 / (60 * 60 * 1000);
                long completedMinutes = (diffInMillisBefore24 / (60 * 1000)) % 60;
                long completedSeconds = (diffInMillisBefore24 / 1000) % 60;
                long totalCompletedSeconds = 86400 - (TimeUnit.HOURS.toSeconds(completedHours) +
                        TimeUnit.MINUTES.toSeconds(completedMinutes) + completedSeconds);

                // Calculate total program time
                long diffInMillisTotal = endTimeDeviceZone.getTime() - startTimeDeviceZone.getTime();
                long totalProgramHours = diffInMillisTotal / (60 * 60 * 1000);
                long totalProgramMinutes = (diffInMillisTotal / (60 * 1000)) % 60;
                long totalProgramSeconds = (diffInMillisTotal / 1000) % 60;
                long actualTotalProgramSeconds = 86400 - (TimeUnit.HOURS.toSeconds(totalProgramHours) +
                        TimeUnit.MINUTES.toSeconds(totalProgramMinutes) + totalProgramSeconds);

                progress = activity.progressCalculator.getProgressPercentage(
                        totalCompletedSeconds * 1000,
                        actualTotalProgramSeconds * 1000
                );

            } else {
                // Same day
                long diffInMillisBefore24 = nowTimeDeviceZone.getTime() - startTimeDeviceZone.getTime();
                // Splitting the gap into hours, minutes and seconds and summing again gives back
                // the gap in whole seconds; inputs in whole minutes lose nothing.
                long completedHours = diffInMillisBefore24 / (60 * 60 * 1000);
                long completedMinutes = (diffInMillisBefore24 / (60 * 1000)) % 60;
                long completedSeconds = (diffInMillisBefore24 / 1000) % 60;
                long totalCompletedSeconds = TimeUnit.HOURS.toSeconds(completedHours) +
                        TimeUnit.MINUTES.toSeconds(completedMinutes) + completedSeconds;

                long diffInMillisTotal = endTimeDeviceZone.getTime() - startTimeDeviceZone.getTime();
                long totalProgramHours = diffInMillisTotal / (60 * 60 * 1000);
                long totalProgramMinutes = (diffInMillisTotal / (60 * 1000)) % 60;
                long totalProgramSeconds = (diffInMillisTotal / 1000) % 60;
                long actualTotalProgramSeconds = TimeUnit.HOURS.toSeconds(totalProgramHours) +
                        TimeUnit.MINUTES.toSeconds(totalProgramMinutes) + totalProgramSeconds;

                // Start "20:00", end "21:00" and now "20:15" give 900000 ms done out of 3600000
                // ms; ProgressCalculator's return value is what goes on the 0..100 bar.
                long completedMillis = totalCompletedSeconds * 1000;
                long programMillis = actualTotalProgramSeconds * 1000;
                // A negative length means the end time is past midnight. Start "23:30" and end
                // "00:30" give 30 min before midnight plus 30 min after, 3600000 ms in all. At
                // "00:10" the completed gap is -23 h 20 min, and adding the 24 h from "00:00" to
                // "24:00" gives 2400000 ms.
                if (programMillis < 0) {
                    // Program ends after midnight
                    Date midnightEnd = activity.timeParser.parse("24:00");
                    Date midnightStart = activity.timeParser.parse("00:00");
                    long beforeMidnight = midnightEnd.getTime() - startTimeDeviceZone.getTime();
                    long wrappedTotal = endTimeDeviceZone.getTime() - midnightStart.getTime() + beforeMidnight;
                    if (completedMillis < 0) {
                        completedMillis += midnightEnd.getTime() - midnightStart.getTime();
                    }
                    progress = activity.progressCalculator.getProgressPercentage(completedMillis, wrappedTotal);
                } else {
                    progress = activity.progressCalculator.getProgressPercentage(completedMillis, programMillis);
                }
            }

            // The bar only changes when nothing above threw; a bad time string leaves the previous
            // value.
            activity.progressBar.setProgress(progress);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Every 8 s, while the activity lives, recomputes the progress of epgPrograms element 0
     * against the device clock. It re-requests the guide when that entry's end time equals the
     * current "HH:mm". It does nothing until a channel is set and the guide holds entries, and
     * only on API 26 and above.
     */
    public Runnable epgRefreshTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        && currentChannel != null
                        && epgPrograms != null
                        && !epgPrograms.isEmpty()) {
                    Log.d("IjkMobileTvSectionAct", "run: called...1");
                    Calendar calendar = Calendar.getInstance();

                    // The match is on a whole minute, so the refresh fires during the minute the
                    // current programme ends.
                    if (epgPrograms.get(0).endTime.equalsIgnoreCase(timeParser.format(calendar.getTime()))) {
                        Log.d("IjkMobileTvSectionAct", "run: update please...");

                        requestEpg(IjkMobileTvSectionActivity.this, AppConstants.baseUrl + AppConstants.apiPath + "?username=" + AppConstants.username + "&password=" + AppConstants.password + "&action=get_short_epg&stream_id=" + currentChannel.streamId + "&limit=50", currentChannel);
                    }
                    // The same progress arithmetic as updateProgress, run on element 0 of
                    // epgPrograms with this activity's fields.
                    if (!epgPrograms.isEmpty()) {
                        Log.d("IjkMobileTvSectionAct", "run: run 222...");

                        // Start time
                        startTimeText = String.valueOf(epgPrograms.get(0).startTime);

                        // Now time
                        nowTimeText = timeParser.format(calendar.getTime());

                        // End time
                        endTimeText = String.valueOf(epgPrograms.get(0).endTime);

                        Date startTimeDeviceZone = timeParser.parse(startTimeText);
                        Date nowTimeDeviceZone = timeParser.parse(nowTimeText);

                        Date endTimeDeviceZone = timeParser.parse(endTimeText);


                        // Calculate completed time
                          int progress = 0;
                        if ((startTimeText.contains("PM") || startTimeText.contains("pm")) && (nowTimeText.contains("AM") || nowTimeText.contains("am"))) {
                            long diffInMillisBefore24 = startTimeDeviceZone.getTime() - nowTimeDeviceZone.getTime();
                            long completedHours = diffInMillisBefore24 / (60 * 60 * 1000);
                            long completedMinutes = (diffInMillisBefore24 / (60 * 1000)) % 60;
                            long completedSeconds = (diffInMillisBefore24 / 1000) % 60;
                            long totalCompletedSeconds = 60 * 60 * 24 - (TimeUnit.HOURS.toSeconds(completedHours) + TimeUnit.MINUTES.toSeconds(completedMinutes) + completedSeconds);


                            // Calculate total time of the program
                            long diffInMillisTotal = endTimeDeviceZone.getTime() - startTimeDeviceZone.getTime();
                            long totalHours = diffInMillisTotal / (60 * 60 * 1000);
                            long totalMinutes = (diffInMillisTotal / (60 * 1000)) % 60;
                            long totalSeconds = (diffInMillisTotal / 1000) % 60;
                            long totalTotalSeconds = 60 * 60 * 24 - (TimeUnit.HOURS.toSeconds(totalHours) + TimeUnit.MINUTES.toSeconds(totalMinutes) + totalSeconds);

                               progress = progressCalculator.getProgressPercentage(totalCompletedSeconds*1000,totalTotalSeconds*1000);


                        } else {

                            // Calculate completed time
                            long diffInMillisBefore24 = nowTimeDeviceZone.getTime() - startTimeDeviceZone.getTime();
                            long completedHours = diffInMillisBefore24 / (60 * 60 * 1000);
                            long completedMinutes = (diffInMillisBefore24 / (60 * 1000)) % 60;
                            long completedSeconds = (diffInMillisBefore24 / 1000) % 60;
                            long totalCompletedSeconds = (TimeUnit.HOURS.toSeconds(completedHours) + TimeUnit.MINUTES.toSeconds(completedMinutes) + completedSeconds);


                            // Calculate total time of the program
                            long diffInMillisTotal = endTimeDeviceZone.getTime() - startTimeDeviceZone.getTime();
                            long totalHours = diffInMillisTotal / (60 * 60 * 1000);
                            long totalMinutes = (diffInMillisTotal / (60 * 1000)) % 60;
                            long totalSeconds = (diffInMillisTotal / 1000) % 60;
                            long totalTotalSeconds = (TimeUnit.HOURS.toSeconds(totalHours) + TimeUnit.MINUTES.toSeconds(totalMinutes) + totalSeconds);

                            // Midnight wrap as in updateProgress: a negative length adds the time
                            // before midnight to the time after it, and a negative completed gap
                            // gains a full day.
                            long completedMillis = totalCompletedSeconds * 1000;
                            long programMillis = totalTotalSeconds * 1000;
                            if (programMillis < 0) {
                                // Program ends after midnight
                                Date midnightEnd = timeParser.parse("24:00");
                                Date midnightStart = timeParser.parse("00:00");
                                long beforeMidnight = midnightEnd.getTime() - startTimeDeviceZone.getTime();
                                long wrappedTotal = endTimeDeviceZone.getTime() - midnightStart.getTime() + beforeMidnight;
                                if (completedMillis < 0) {
                                    completedMillis += midnightEnd.getTime() - midnightStart.getTime();
                                }
                                progress = progressCalculator.getProgressPercentage(completedMillis, wrappedTotal);
                            } else {
                                progress = progressCalculator.getProgressPercentage(completedMillis, programMillis);
                            }
                        }
                        progressBar.setProgress(progress);

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();

            }


            // The loop ends once onDestroy has set destroyed; every other run reposts itself, even
            // one whose body threw.
            if (!destroyed) {
                new Handler().postDelayed(epgRefreshTask, 8000);
            }
        }
    };
}

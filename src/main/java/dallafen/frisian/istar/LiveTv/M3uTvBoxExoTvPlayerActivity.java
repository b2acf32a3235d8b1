package dallafen.frisian.istar.LiveTv;

import util.InputValidator;
import util.LogHelper;
import util.LogUtil;

import lists.ChannelListAdapter;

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
import android.view.Display;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;

import com.bumptech.glide.Glide;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.MediaItem;

import model.Channel;
import app.livetv.Category;
import model.EpgEntry;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;

import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory;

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

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;

import progress.ProgressCalculator;

import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.R;

import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import app.handlers.AppConstants;
import app.handlers.TrackItem;
import app.handlers.ChannelRepository;
import app.handlers.LocaleContextWrapper;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;

import app.adapter.CategoryListAdapter;
import app.adapter.CategoryListAdapterTv;
import app.adapter.ChannelAdapterTv;
import app.adapter.ChannelListAdapterTv;

import app.storage.FavouriteStore;
import app.storage.HistoryStore;

import androidx.core.content.ContextCompat;

import app.livetv.player.ExoTvFavouriteClickListener;
import app.livetv.player.ExoTvPlayerListener;
import app.livetv.player.ExoTvReloadClickListener;
import app.livetv.player.ExoTvTrackListener;
import app.livetv.player.LeftKeyFocusListener;

/**
 * Screen state lives in public fields, and the activity itself is handed to the listener objects
 * created in onCreate and StreamResolver and to the static showInfoLayout, so code outside the
 * class can reach that state through it.
 */
public class M3uTvBoxExoTvPlayerActivity extends AppCompatActivity {

    /**
     * Display height and width in pixels, written in onCreate and snapped to 1080 or 720 (height)
     * and 1920 or 1280 (width) when they fall inside the ranges checked there; being static, the
     * last created instance's values are what every reader sees.
     */
    public static int screenHeight;
    public static int screenWidth;
    /**
     * Shared favourites store, null until the first onCreate builds it; later instances reuse it
     * because onCreate only creates one while it is still null, and playChannel and
     * refreshFavouriteNames test it for null before use.
     */
    public static FavouriteStore favouriteStore;
    public static String dateFormatPattern;
    /**
     * Hour:minute pattern used by epgTimeFormat, so EPG start and end strings must parse with it,
     * and 'HH' makes the values 24-hour.
     */
    public static String timeFormatPattern;

    static {
        new LinkedList<>();
        favouriteStore = null;
        dateFormatPattern = "yyyy-MM-dd";
        timeFormatPattern = "HH:mm";
    }

    /**
     * Created on first use in StreamResolver's UI step and reused for later channels; onPause and
     * onDestroy stop, release and null it, so the next resolved stream builds a fresh one.
     */
    public SimpleExoPlayer player;
    public DefaultTrackSelector trackSelector;
    public SurfaceView videoSurface;
    public TextView viewingChannelText;
    /**
     * Marker values compared with lastKeyDirection; chanList's up and down key handlers store one
     * of them before showing epgSampleImg.
     */
    public String keyUpPress = "keyUpPress";
    public String keyDownPress = "keyDownPress";
    public String lastKeyDirection = "";
    /**
     * Debounced hide of epgSampleImg: chanList's up and down key handlers stamp epgSampleTouchTime
     * and post this once when they make the image visible, and each run either hides the image
     * after 500 ms without such a key or re-posts itself 100 ms later. Further keys while the
     * image is visible only move the timestamp, so one polling chain runs per showing.
     */
    public Runnable epgSampleHider = new Runnable() {
        @Override
        public void run() {
            try {
                // Example: last key at uptime 10,000 ms; the run at 10,400 sees 400 and re-posts,
                // and the first run past 10,500 sees more than 500 and hides the image.
                long clickElapsed = SystemClock.uptimeMillis() - epgSampleTouchTime;
                if (clickElapsed > 500) {
                    // hide
                    epgSampleHidden = true;
                    epgSampleImg.setVisibility(View.GONE);

                    try {
                        if (lastKeyDirection.equals(keyDownPress)) {
                            if (chanList != null) {
                                chanList.getSelectedItemPosition();
                                if (Build.VERSION.SDK_INT >= 26) {
                                    if (channelList == null || channelList.isEmpty()) {
                                        return;
                                    }
                                    channelList.size();
                                } else {
                                    if (channelList == null || channelList.isEmpty()) {
                                        return;
                                    }
                                    channelList.size();
                                }
                            }
                        } else {
                            if (chanList != null) {
                                chanList.getSelectedItemPosition();
                                if (Build.VERSION.SDK_INT >= 26) {
                                    if (channelList == null) {
                                        return;
                                    }
                                    channelList.isEmpty();
                                } else {
                                    if (channelList == null) {
                                        return;
                                    }
                                    channelList.isEmpty();
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (!epgSampleHidden) {
                    // Re-posts only while not yet hidden; epgSampleHidden turns false again when a
                    // key shows the image and starts a new chain.
                    new Handler().postDelayed(epgSampleHider, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Same debounce for playingSampleImg, which playChannel shows: it is hidden once 500 ms pass
     * after the most recent playChannel call, polled every 100 ms.
     */
    public Runnable playingSampleHider = new Runnable() {
        @Override
        public void run() {
            try {
                long clickElapsed = SystemClock.uptimeMillis() - playingSampleTouchTime;
                if (clickElapsed > 500) {
                    // hide
                    playingSampleHidden = true;
                    playingSampleImg.setVisibility(View.GONE);

                } else if (!playingSampleHidden) {
                    new Handler().postDelayed(playingSampleHider, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    public String cpId;
    /**
     * Channels the channel list shows: loadChannelPanel builds channelAdapter over this vector, so
     * every change must be followed by channelAdapter.notifyDataSetChanged, and chanList positions
     * and currentChannelIndex index into it. filterChannel replaces its contents with search
     * matches.
     */
    public Vector<Channel> channelList = new Vector<>();
    /**
     * Unfiltered channels of the category last loaded, filled alongside channelList; filterChannel
     * searches this vector, so a second search starts from the whole category rather than from the
     * previous matches.
     */
    public Vector<Channel> allChannels = new Vector<>();
    /**
     * In this class it only serves to remove a queued channelReplayer in playChannel.
     */
    public Handler epgHandler = new Handler();
    /**
     * Plays currentChannel again when run; playChannel removes any copy queued on epgHandler
     * before it starts a new stream, so such a replay does not run after a newer channel switch.
     */
    public Runnable channelReplayer = new Runnable() {
        @Override
        public void run() {
            playChannel(currentChannel);
        }
    };
    /**
     * Position in channelList of the playing channel, -1 before the first play; callers set it
     * before playChannel, which shows it plus one in the channel name, and fullscreen up and down
     * step it by one within the list bounds.
     */
    public int currentChannelIndex = -1;
    /**
     * True between enterFullscreen and exitFullscreen; while set, category clicks and the
     * debounced category reload do nothing, chanList's left key is passed on, channel clicks leave
     * fullscreen and D-pad up and down switch channels.
     */
    public boolean fullScreen;
    /**
     * True only while the favourites category (index 0) is loaded, by a click or by the debounced
     * reload.
     */
    public boolean favouritesMode = false;
    public RelativeLayout topLayout, videoViewLayout, catListLayout;
    public Button searchButton, favouriteButton;
    public TextView channelsCount;
    /**
     * channelTotal is the size of the loaded category and channelPosition the 1-based selected
     * row; channelsCount shows them as "(position / total)", so the third row of 40 channels reads
     * "(3 / 40)".
     */
    public int channelTotal;
    public int channelPosition = 0;
    public TextView clockText, channelResolution;
    // Last resolution text ("width x height"), set by ExoTvPlayerListener.
    public String pendingText;
    /**
     * SystemClock.uptimeMillis stamps of the last category selection, the last up or down key in
     * chanList and the last playChannel, read by channelListRefresher, epgSampleHider and
     * playingSampleHider respectively.
     */
    public long catTouchTime, epgSampleTouchTime, playingSampleTouchTime;
    /**
     * Each hidden flag is set when its debounce Runnable hides its view and cleared when a handler
     * shows the view and starts a new chain. destroyed is set in onDestroy; it stops the clock and
     * EPG tasks from re-posting and makes resolver results be dropped.
     */
    public boolean destroyed, sampleHidden, epgSampleHidden, playingSampleHidden;
    public ImageView channelFullLogo;
    public TextView channelFullName, channelsCategory;
    public View channelInfoLayout;
    public SeekBar epgProgressBar;
    public String epgStartTime, epgCurrentTime, epgEndTime;

    /**
     * Works with infoTouchTime to drive infoHider: showing the info layout clears this flag and
     * stamps the time, and infoHider sets it once the layout is hidden.
     */
    public boolean infoHidden = false;

    public long infoTouchTime;
    /**
     * Built in the constructor; first posted 3 s after onCreate, then re-posts itself every 8 s
     * until destroyed is set.
     */
    public Runnable epgUpdaterTask;
    public boolean forwardBackwardHidden;
    // uptimeMillis of the last seek key, read by forwardHider.
    public long forwardTouchTime;

    /**
     * Hides the seek overlay 1000 ms after the last seek key, polling every 100 ms: it resets
     * seekStep and seekOffset to 0, hides forwardBackwardLayout and brings back the channel info
     * layout through showInfoLayout. The hiding steps run only when secForward was found in
     * onCreate.
     */
    public Runnable forwardHider = new Runnable() {
        @Override
        public void run() {
            try {
                long clickElapsed = SystemClock.uptimeMillis() - forwardTouchTime;
                if (clickElapsed > 1000) {
                    // hide
                    forwardBackwardHidden = true;
                    if (secForward != null) {
                        seekStep = 0;
                        seekOffset = 0;
                        forwardBackwardLayout.setVisibility(View.GONE);
                        showInfoLayout(M3uTvBoxExoTvPlayerActivity.this);
                    }
                } else if (!forwardBackwardHidden) {
                    new Handler().postDelayed(forwardHider, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Selected category row: 0 is favourites, 1 is live history, and any n of 2 or more maps to
     * ChannelRepository.categories.get(n - 2), so row 5 loads categories entry 3. Set by debounced
     * catList selections and by clicks.
     */
    public int categoryIndex;
    public TextView secForward;
    public LinearLayout forwardBackwardLayout;
    /**
     * Seek overlay counters; onCreate and forwardHider reset both to 0.
     */
    public int seekStep;
    public int seekOffset;
    public ListView shortEpgList;
    public ArrayList<TrackItem> categoryItems, allCategoryItems, filteredCategoryItems;
    /**
     * Server and device time zones, set in onCreate only on API 26 and later, where java.time is
     * available; they stay null on older devices.
     */
    public ZoneId sourceZone, deviceZone;
    /**
     * EPG entries shown by the short EPG list, whose adapter onCreate builds over this same
     * vector; epgUpdaterTask reads the start and end times of entry 0.
     */
    public Vector<EpgEntry> epgEntries = new Vector<>();
    /**
     * Parses and formats with timeFormatPattern; epgUpdaterTask passes every EPG time and the
     * current clock through it, so parsed values share one date and subtracting them gives the gap
     * in milliseconds.
     */
    public SimpleDateFormat epgTimeFormat;
    public ProgressCalculator progressCalculator;
    public SeekBar seekBar;
    public UiModeManager uiModeManager;
    public DisplayMetrics displayMetrics;
    public boolean isTablet;
    public ListView catList, chanList;
    /**
     * False until catList's first onItemSelected after onCreate, which only sets this flag and so
     * starts no category reload; later selections do.
     */
    public boolean catListInitialized;
    /**
     * Cleared by onPause and set by onCreate, onResume, onRestart and the 12219 activity result;
     * StreamResolver drops its result unless it is set.
     */
    public boolean resumed;
    /**
     * Debounced category reload: catList's onItemSelected stores categoryIndex, stamps
     * catTouchTime and posts this once when it shows sampleImg. Polling every 100 ms, it waits
     * until 500 ms pass without a new selection, hides sampleImg, then refills channelList and
     * allChannels for categoryIndex, moves the selection to the top and updates the counter.
     * Scrolling quickly past ten categories therefore loads only the one where the cursor stops.
     */
    public Runnable channelListRefresher = new Runnable() {
        @Override
        public void run() {
            try {
                long clickElapsed = SystemClock.uptimeMillis() - catTouchTime;
                if (clickElapsed > 500) {
                    // hide
                    sampleHidden = true;
                    sampleImg.setVisibility(View.GONE);

                    // reload the channel list for the selected category
                    try {
                        // In fullscreen the reload is skipped, though sampleImg has already been
                        // hidden.
                        if (fullScreen) {
                            return;
                        }
                        channelList.clear();
                        allChannels.clear();
                        // Favourites: each stored key that starts with
                        // AppConstants.favouritePrefix is stripped of it and looked up in
                        // Channel.channelsById; keys without a match are skipped, and each match
                        // is also added to ChannelRepository.favouriteNames. channelsById is
                        // static (it is also read as Channel.channelsById), so the lookup works
                        // even while currentChannel is null.
                        if (categoryIndex == 0) {
                            ChannelRepository.favouriteNames.clear();
                            favouritesMode = true;
                            Vector<String> favourites;
                            favourites = favouriteStore.getFavourites();
                            for (String cpId : favourites) {
                                // Per-key try, so one failing entry does not stop the rest from
                                // loading.
                                try {
                                    if (cpId.startsWith(AppConstants.favouritePrefix)) {
                                        if (currentChannel.channelsById.get(cpId.substring(AppConstants.favouritePrefix.length())) != null) {
                                            channelList.add(currentChannel.channelsById.get(cpId.substring(AppConstants.favouritePrefix.length())));
                                            allChannels.add(currentChannel.channelsById.get(cpId.substring(AppConstants.favouritePrefix.length())));
                                            Objects.requireNonNull(currentChannel.channelsById.get(cpId.substring(AppConstants.favouritePrefix.length())));
                                            ChannelRepository.favouriteNames.add(Channel.channelsById.get(cpId.substring(AppConstants.favouritePrefix.length())).name);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            channelAdapter.notifyDataSetChanged();
                            chanList.invalidate();

                        } else if (categoryIndex == 1) {
                            favouritesMode = false;

                            // History keys use the same prefix; the vector is walked from its last
                            // element to its first, so the list shows the entries in reverse
                            // stored order.
                            Vector<String> _hist = channelStore.getLiveHistory();

                            for (int hi = _hist.size() - 1; hi >= 0; hi--) {
                                String cpId = _hist.get(hi);

                                if (cpId.startsWith(AppConstants.favouritePrefix)) {
                                    if (currentChannel.channelsById.get(cpId.substring(AppConstants.favouritePrefix.length())) != null) {
                                        channelList.add(currentChannel.channelsById.get(cpId.substring(AppConstants.favouritePrefix.length())));
                                        allChannels.add(currentChannel.channelsById.get(cpId.substring(AppConstants.favouritePrefix.length())));
                                    }
                                }
                            }

                            channelAdapter.notifyDataSetChanged();
                            chanList.invalidate();

                        } else {
                            favouritesMode = false;
                            Log.d("M3uClassicExoLiveTvBoxA", "run: else called...");
                            // Example: categoryIndex 4 loads ChannelRepository.categories.get(2);
                            // an index past the end throws, and the outer catch leaves both
                            // vectors empty.
                            Category category = ChannelRepository.categories.get(categoryIndex - 2);
                            channelList.addAll(category.channels);
                            allChannels.addAll(category.channels);
                            channelAdapter.notifyDataSetChanged();
                            chanList.invalidate();
                        }
                        // Selection returns to the first row, while channelPosition keeps its old
                        // value, so the counter shows the new total with the previous position
                        // until chanList reports a selection.
                        chanList.setSelection(0);
                        try {
                            if (!channelList.isEmpty()) {
                                selectedChannel = channelList.get(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            channelTotal = channelList.size();
                            if (channelsCount != null) {
                                channelsCount.setText("(" + channelPosition + " / " + channelTotal + ")");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (!sampleHidden) {
                    new Handler().postDelayed(channelListRefresher, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    public Channel selectedChannel, currentChannel;
    /**
     * Writes the current time as HH:mm into clockText and re-posts itself every 20 s until
     * destroyed, so the shown minute can lag the real one by up to 20 s; onCreate sets the first
     * text and posts the first run.
     */
    public Runnable clockUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                final Calendar c = Calendar.getInstance();

                SimpleDateFormat mdformat = new SimpleDateFormat("HH:mm");  // 24 hours

                if (clockText != null) {
                    clockText.setText(mdformat.format(c.getTime()));
                }

                if (!destroyed) {
                    new Handler().postDelayed(clockUpdater, 20000);
                }

            } catch (Exception e) {
                // The re-post sits inside the try, so an exception here ends the clock updates.
                Log.d("Tavo", "Exception in setTime");
            }
        }
    };
    /**
     * Hides channelInfoLayout once 5000 ms pass since infoTouchTime, checking once a second, so
     * the layout stays up between 5 and about 6 s after the last touch. showInfoLayout,
     * enterFullscreen and the fullscreen up and down keys show it and re-arm this.
     */
    public Runnable infoHider = new Runnable() {
        @Override
        public void run() {
            try {
                long clickElapsed = SystemClock.uptimeMillis() - infoTouchTime;
                if (clickElapsed > 5000) {
                    // hide
                    infoHidden = true;
                    if (channelInfoLayout != null) {
                        channelInfoLayout.setVisibility(View.GONE);
                    }

                } else if (!infoHidden) {
                    new Handler().postDelayed(infoHider, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    public ImageView sampleImg, playingSampleImg, epgSampleImg;
    public HistoryStore channelStore;
    public ChannelListAdapter channelAdapter;

    /**
     * Constructs epgUpdaterTask. Each run, when a channel is current and epgEntries is not empty,
     * it parses entry 0's start and end and the current clock with epgTimeFormat, turns them into
     * elapsed and total milliseconds, and writes the percentage from progressCalculator to
     * epgProgressBar.
     */
    public M3uTvBoxExoTvPlayerActivity() {
        new SimpleDateFormat(timeFormatPattern);
        epgTimeFormat = new SimpleDateFormat(timeFormatPattern);
        epgUpdaterTask = new Runnable() {
            @Override
            public void run() {
                try {
                    if (currentChannel != null) {
                        if (epgEntries != null && !epgEntries.isEmpty()) {
                            Calendar c = Calendar.getInstance();
                            // Only logs when the clock reads exactly entry 0's end time; no
                            // entries are reloaded here.
                            if (epgEntries.get(0).endTime.equalsIgnoreCase(epgTimeFormat.format(c.getTime()))) {
                                Log.d("M3uClassicExoLiveTvBoxA", "run: update please...");
                            }
                            if (!epgEntries.isEmpty()) {
                                epgStartTime = String.valueOf(epgEntries.get(0).startTime);
                                epgCurrentTime = epgTimeFormat.format(c.getTime());
                                epgEndTime = String.valueOf(epgEntries.get(0).endTime);
                                Date start = epgTimeFormat.parse(epgStartTime);
                                Date now = epgTimeFormat.parse(epgCurrentTime);
                                Date end = epgTimeFormat.parse(epgEndTime);
                                int progress;
                                // The first branch runs unless the start contains PM and the
                                // current time contains AM (either case); it measures elapsed time
                                // from start to now and the length from start to end.
                                if (!epgStartTime.contains("PM") && !epgStartTime.contains("pm")
                                        || !epgCurrentTime.contains("AM") && !epgCurrentTime.contains("am")) {
                                    // Splitting into hours, minutes and seconds and adding them
                                    // back rebuilds the same span truncated to whole seconds:
                                    // 5,430,500 ms becomes 1 h, 30 min, 30 s and then 5,430,000
                                    // ms. Negative spans keep their sign because Java's / and %
                                    // round toward zero.
                                    long elapsed = now.getTime() - start.getTime();
                                    int elapsedHours = (int) (elapsed / 3600000L);
                                    int elapsedMinutes = (int) (elapsed / 60000L) % 60;
                                    long elapsedSecondsPart = (int) (elapsed / 1000L) % 60;
                                    long elapsedSeconds = TimeUnit.HOURS.toSeconds(elapsedHours)
                                            + TimeUnit.MINUTES.toSeconds(elapsedMinutes) + elapsedSecondsPart;
                                    long duration = end.getTime() - start.getTime();
                                    int durationHours = (int) (duration / 3600000L);
                                    int durationMinutes = (int) (duration / 60000L) % 60;
                                    long durationSecondsPart = (int) (duration / 1000L) % 60;
                                    long durationMillis = (TimeUnit.HOURS.toSeconds(durationHours)
                                            + TimeUnit.MINUTES.toSeconds(durationMinutes) + durationSecondsPart) * 1000L;
                                    long elapsedMillis = elapsedSeconds * 1000L;
                                    if (durationMillis < 0L) {
                                        // programme runs past midnight
                                        if (elapsedMillis < 0L) {
                                            // A negative elapsed means the clock is already past
                                            // midnight while start was before it; adding one day
                                            // (86,400,000 ms) measures it forward. Example with
                                            // start 23:00: at 00:30 elapsed is -81,000,000 and
                                            // becomes 5,400,000.
                                            elapsedMillis += 86400L * 1000L;
                                        }
                                        // The wrapped length is start-to-midnight plus
                                        // midnight-to-end, and default lenient parsing puts 24:00
                                        // one day after 00:00. Example with start 23:00 and end
                                        // 01:00: 3,600,000 + 3,600,000 = 7,200,000 ms; at 23:30
                                        // the elapsed 1,800,000 is measured against it.
                                        Date midnight = epgTimeFormat.parse("24:00");
                                        Date dayStart = epgTimeFormat.parse("00:00");
                                        long untilMidnight = midnight.getTime() - start.getTime();
                                        long wrappedDuration = end.getTime() - dayStart.getTime() + untilMidnight;
                                        progress = progressCalculator.getProgressPercentage(elapsedMillis, wrappedDuration);
                                    } else {
                                        progress = progressCalculator.getProgressPercentage(elapsedMillis, durationMillis);
                                    }
                                } else {
                                    // Counts from now back to start and takes the complement of
                                    // one day (86,400 s), both for elapsed time and for the
                                    // length.
                                    long elapsed = start.getTime() - now.getTime();
                                    int elapsedHours = (int) (elapsed / 3600000L);
                                    int elapsedMinutes = (int) (elapsed / 60000L) % 60;
                                    long elapsedSecondsPart = (int) (elapsed / 1000L) % 60;
                                    long elapsedSeconds = 86400L - (TimeUnit.HOURS.toSeconds(elapsedHours)
                                            + TimeUnit.MINUTES.toSeconds(elapsedMinutes) + elapsedSecondsPart);
                                    long duration = end.getTime() - start.getTime();
                                    int durationHours = (int) (duration / 3600000L);
                                    int durationMinutes = (int) (duration / 60000L) % 60;
                                    long durationSecondsPart = (int) (duration / 1000L) % 60;
                                    long durationMillis = (86400L - (TimeUnit.HOURS.toSeconds(durationHours)
                                            + TimeUnit.MINUTES.toSeconds(durationMinutes) + durationSecondsPart)) * 1000L;
                                    progress = progressCalculator.getProgressPercentage(elapsedSeconds * 1000L, durationMillis);
                                }
                                // playChannel resets this bar to 0, and onCreate set its maximum
                                // to 100.
                                epgProgressBar.setProgress(progress);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!destroyed) {
                    // The re-post is outside the try, so a parse failure or a missing progress bar
                    // does not stop the 8 s cycle; only destroyed does.
                    new Handler().postDelayed(epgUpdaterTask, 8000L);
                }
            }
        };
    }

    /**
     * Only request code 12219 is acted on, whatever the result code: it reopens the resolver gate
     * and plays currentChannel again, and playChannel does nothing when no channel has been played
     * yet.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        LogHelper.logPair("onActivityResult req=", requestCode, ", res=", resultCode, "M3uClassicExoLiveTvBoxA");

        if (requestCode == 12219) {
            resumed = true;
            playChannel(currentChannel);
        }
    }

    /**
     * Builds the screen: chooses the TV or standard layout, sets the window flags, binds views,
     * creates the stores, wires the list and key listeners, lets loadChannelPanel fill the first
     * category and start playback, and posts the EPG task. refreshFavouriteNames runs before
     * loadChannelPanel creates channelAdapter, and the listeners that use channelAdapter are set
     * only afterwards.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        Log.d("M3uClassicExoLiveTvBoxA", LogUtil.readMetrics(display, displayMetrics, "onCreate 11: ").append(isTablet).append(" ").append(displayMetrics.densityDpi).append(" ").append(displayMetrics.density).append(" ").append(displayMetrics.widthPixels).append(" ").append(displayMetrics.heightPixels).toString());
        uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        // TV detection combines the UI mode service with the screen density; the same test chooses
        // layouts, adapters and windowed sizes elsewhere in the class.
        boolean tvDevice = HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi);
        setContentView(tvDevice ? R.layout.activity_m3u_tv_box_exo_tv_player_tv : R.layout.activity_m3u_tv_box_exo_tv_player);
        // Tablets also get system UI flags on the decor view, a hidden action bar and
        // HomeActivity.hideSystemUi; other devices only get the fullscreen and keep-screen-on
        // flags.
        if (isTablet) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            View decorView = getWindow().getDecorView();
            int uiOptions = 8;
            decorView.setSystemUiVisibility(uiOptions);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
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
        Log.d("M3uClassicExoLiveTvBoxA", "metrics density: " + metrics.density);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        LogUtil.logValue(LogHelper.builder("Height: "), screenHeight, "M3uClassicExoLiveTvBoxA");
        // snap the reported size to the nearest standard resolution
        int height = screenHeight;
        // Bounds are exclusive: 1200 becomes 1080 and 768 becomes 720, while 1400, 1000, 800 and
        // 650 stay as reported. Width uses 1850 to 2000 for 1920 and 1200 to 1350 for 1280, so
        // 1904 becomes 1920.
        if (height > 1000 && height < 1400) {
            screenHeight = 1080;
        } else if (height > 650 && height < 800) {
            screenHeight = 720;
        }
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        LogUtil.logValue(LogHelper.builder("Width: "), screenWidth, "M3uClassicExoLiveTvBoxA");
        int width = screenWidth;
        if (width > 1850 && width < 2000) {
            screenWidth = 1920;
        } else if (width > 1200 && width < 1350) {
            screenWidth = 1280;
        }

        shortEpgList = findViewById(R.id.short_epg);
        ArrayAdapter<EpgEntry> shortEpgListAdapter;
        // Both short EPG adapters are built over epgEntries, the same vector epgUpdaterTask reads.
        if (HomeActivity.isTvDevice(uiModeManager, metrics.densityDpi)) {
            shortEpgListAdapter = new ChannelListAdapterTv(epgEntries, this);
        } else {
            shortEpgListAdapter = new ChannelAdapterTv(epgEntries, this);
        }

        shortEpgList.setAdapter(shortEpgListAdapter);
        // Made unfocusable so the D-pad does not move focus into the short EPG list.
        shortEpgList.setFocusable(false);

        playingSampleImg = findViewById(R.id.playing_sample_img);
        epgSampleImg = findViewById(R.id.epg_sample_img);
        try {
            searchButton = findViewById(R.id.search_button);
            favouriteButton = findViewById(R.id.favourite_button);
            searchButton.setOnClickListener(new ExoTvReloadClickListener(this));
            searchButton.setOnKeyListener(new LeftKeyFocusListener(this));
            if (currentChannel != null && favouriteStore != null) {
                Vector<String> favourites;

                favourites = favouriteStore.getFavourites();

                // Favourite keys are AppConstants.favouritePrefix followed by the channel name,
                // the same form playChannel checks and ensureFavourite writes to the history
                // store.
                if (favourites.contains(AppConstants.favouritePrefix + currentChannel.name)) {

                    favouriteButton.setText(getResources().getString(R.string.remove_from_favourites));
                } else {

                    favouriteButton.setText(getResources().getString(R.string.add_to_favourite));
                }
            }
            favouriteButton.setOnClickListener(new ExoTvFavouriteClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView viewingChannelPrg = findViewById(R.id.viewing_channel_program);
        TextView viewingChannelDesc = findViewById(R.id.viewing_channel_desc);
        viewingChannelText = findViewById(R.id.viewing_channel_text);
        channelsCount = findViewById(R.id.channels_count);
        channelInfoLayout = findViewById(R.id.channel_info_layout);
        channelFullLogo = findViewById(R.id.channel_full_logo);
        channelFullName = findViewById(R.id.channel_full_name);
        TextView channelFullProgram = findViewById(R.id.channel_full_program);
        channelsCategory = findViewById(R.id.channels_category);
        TextView currentProgramDateTime = findViewById(R.id.current_program_date_time);
        TextView channelNextFullProgram = findViewById(R.id.channel_next_full_program);
        TextView nextProgramDateTime = findViewById(R.id.next_program_date_time);
        seekBar = findViewById(R.id.progressBar);
        seekBar.setProgress(0);
        seekBar.setMax(100);

        epgProgressBar = findViewById(R.id.progressBar2);
        epgProgressBar.setProgress(0);
        epgProgressBar.setMax(100);

        progressCalculator = new ProgressCalculator();

        seekStep = 0;
        seekOffset = 0;
        secForward = findViewById(R.id.sec_forward);
        forwardBackwardLayout = (LinearLayout) findViewById(R.id.forward_backward_layout);
        // The seek overlay starts hidden; forwardHider hides it again 1 s after the last seek key.
        forwardBackwardLayout.setVisibility(View.GONE);
        try {
            favouritesMode = false;
            resumed = true;
            catListInitialized = false;

            if (favouriteStore == null) {
                favouriteStore = new FavouriteStore(this);
            }

            channelStore = new HistoryStore(this);

            // Passing "no" rebuilds ChannelRepository.favouriteNames without touching
            // channelAdapter, which loadChannelPanel has not created yet at this point.
            refreshFavouriteNames("no");

            videoSurface = findViewById(R.id.surfaceView);
            Log.d("M3uClassicExoLiveTvBoxA", "onCreate: " + (screenWidth * 9) / 16);
            videoSurface.clearFocus();
            videoSurface.setFocusable(false);
            // Tapping the video toggles fullscreen; outside fullscreen the surface is unfocusable,
            // so D-pad focus stays on the lists until enterFullscreen makes the surface focusable.
            videoSurface.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!fullScreen) {
                        enterFullscreen();
                    } else {
                        exitFullscreen();
                    }
                }
            });
            catList = (ListView) findViewById(R.id.cat_list);
            chanList = (ListView) findViewById(R.id.chan_list);

            catListLayout = (RelativeLayout) findViewById(R.id.cat_list_layout);

            sampleImg = (ImageView) findViewById(R.id.sample_img);
            channelResolution = findViewById(R.id.channel_resolution);
            videoViewLayout = (RelativeLayout) findViewById(R.id.video_view_rl);
            try {
                clockText = (TextView) findViewById(R.id.vod_date_time);
                final Calendar c = Calendar.getInstance();

                SimpleDateFormat mdformat = new SimpleDateFormat("HH:mm");  // 24 hours

                clockText.setText(mdformat.format(c.getTime()));
                // The first tick is 20 s away because the text was just set.
                new Handler().postDelayed(clockUpdater, 20000);
            } catch (Exception e) {
                e.printStackTrace();
            }


            SimpleDateFormat cd = new SimpleDateFormat(dateFormatPattern);
            SimpleDateFormat ct = new SimpleDateFormat(timeFormatPattern);
            // java.time classes are used only from API 26 (O) on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                sourceZone = ZoneId.of(AppConstants.serverTimeZone);
                deviceZone = ZoneId.of(TimeZone.getDefault().getID());
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern(timeFormatPattern);
                DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern(dateFormatPattern);

                Log.d("M3uClassicExoLiveTvBoxA", "onCreate: " + AppConstants.serverTimeZone + " " + sourceZone + " " + deviceZone);

            }

            // Right or left on the category list closes the category panel with the slide-down
            // animation and moves focus to the first channel. Right also makes the search and
            // favourite buttons unfocusable for 500 ms while focus moves to chanList. Returning
            // false lets the list handle the key as well.
            catList.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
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
                            Log.d("M3uClassicExoLiveTvBoxA", "onKey: calls");
                            chanList.setSelection(0);
                            chanList.requestFocus();
                            catListLayout.setVisibility(View.GONE);
                            Animation zoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tvlist_zoom_out);
                            Animation out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                            catListLayout.startAnimation(out);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                        try {
                            Log.d("M3uClassicExoLiveTvBoxA", "onKey: calls");
                            chanList.setSelection(0);
                            chanList.requestFocus();
                            catListLayout.setVisibility(View.GONE);
                            Animation zoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tvlist_zoom_out);
                            Animation out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                            catListLayout.startAnimation(out);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
            });
            // Left toggles the category panel, except in fullscreen, and focuses catList when the
            // panel opens. Up and down record the direction and show epgSampleImg or, if it is
            // already visible, push back its hide time. Returning false leaves row movement to the
            // ListView.
            chanList.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                        try {
                            if (fullScreen) {
                                return false;
                            }
                            if (catListLayout.getVisibility() == View.VISIBLE) {
                                catListLayout.setVisibility(View.GONE);
                                Animation zoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tvlist_zoom_out);
                                Animation out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                                catListLayout.startAnimation(out);
                            } else {
                                catListLayout.setVisibility(View.VISIBLE);
                                Animation zoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tvlist_zoom_in);
                                Animation in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
                                catListLayout.startAnimation(in);
                                catList.requestFocus();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                        try {
                            lastKeyDirection = keyDownPress;
                            if (epgSampleImg.getVisibility() == View.VISIBLE) {
                                epgSampleTouchTime = SystemClock.uptimeMillis();
                            } else {
                                epgSampleHidden = false;
                                new Handler().postDelayed(epgSampleHider, 100);
                                epgSampleTouchTime = SystemClock.uptimeMillis();
                                epgSampleImg.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                        try {
                            lastKeyDirection = keyUpPress;
                            if (epgSampleImg.getVisibility() == View.VISIBLE) {
                                epgSampleTouchTime = SystemClock.uptimeMillis();
                            } else {
                                epgSampleHidden = false;
                                new Handler().postDelayed(epgSampleHider, 100);
                                epgSampleTouchTime = SystemClock.uptimeMillis();
                                epgSampleImg.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    return false;
                }
            });

            // The category adapter takes ChannelRepository.getCategories() in TV or standard form;
            // loadChannelPanel then fills and plays the first category, and EPG updates begin 3 s
            // later.
            channelList.clear();
            allChannels.clear();
            catList.setAdapter(HomeActivity.isTvDevice(uiModeManager, metrics.densityDpi) ? new CategoryListAdapterTv(this, ChannelRepository.getCategories(), 1) : new CategoryListAdapter(this, ChannelRepository.getCategories(), 0));
            Log.d("M3uClassicExoLiveTvBoxA", "Fresh Load: 5");
            loadChannelPanel();
            new Handler().postDelayed(epgUpdaterTask, 3000);

            // Updates the category label ("Favourite" for row 0) on every selection, but records
            // categoryIndex and arms channelListRefresher only from the second selection on. A
            // chain is posted only while sampleImg is hidden; otherwise the new stamp just delays
            // the running chain.
            catList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, final int position, long id) {
                    try {
                        Log.d("M3uClassicExoLiveTvBoxA", "onItemSelected: catlist...");
                        TextView categoryName = v.findViewById(R.id.cat_name);
                        if (categoryName != null) {
                            if (channelsCategory != null) {
                                channelsCategory.setText(position == 0 ? "Favourite" : "" + categoryName.getText().toString());
                            }
                        }
                        if (catListInitialized) {
                            categoryIndex = position;
                            if (sampleImg.getVisibility() == View.VISIBLE) {
                                catTouchTime = SystemClock.uptimeMillis();
                            } else {
                                sampleHidden = false;
                                new Handler().postDelayed(channelListRefresher, 100);
                                catTouchTime = SystemClock.uptimeMillis();
                                sampleImg.setVisibility(View.VISIBLE);
                            }
                        }

                        catListInitialized = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            chanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    try {
                        // Once a channel has been played, a click on another channel switches to it;
                        // one on the playing channel goes fullscreen when the player reports state 3.
                        if (fullScreen) {
                            exitFullscreen();
                        } else {
                            // Names compare case-insensitively, so a different channel that shares
                            // the playing channel's name counts as already playing. A null row, or
                            // no channel played yet, falls through to playChannel, which ignores
                            // null.
                            if (channelList.get(pos) != null) {
                                if (currentChannel != null) {
                                    if (!channelList.get(pos).name.equalsIgnoreCase(currentChannel.name)) {
                                        currentChannelIndex = pos;
                                        playChannel(channelList.get(pos));
                                        return;
                                    }

                                    // 3: player is ready
                                    if (player.getPlaybackState() == 3) {
                                        enterFullscreen();
                                    }

                                    return;
                                }
                            }

                            Log.d("Tavo", "ijkVideoView Starts ");

                            currentChannelIndex = pos;
                            Channel channel = channelList.get(pos);
                            playChannel(channel);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Moving the selection only updates selectedChannel, the 1-based counter and the title
            // text; nothing plays until a click.
            chanList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, final int position, long id) {
                    try {
                        Channel c = channelList.get(position);
                        selectedChannel = c;
                        try {
                            channelPosition = position + 1;
                            if (channelsCount != null) {
                                channelsCount.setText("(" + channelPosition + " / " + channelTotal + ")");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Objects.requireNonNull(c);
                        viewingChannelText.setText(c.name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Long presses on channels are consumed without any action.
            chanList.setOnItemLongClickListener(new ItemLongClickConsumer());

            // Immediate form of channelListRefresher's reload for clicks, with the same 0, 1 and
            // 2-plus mapping but using pos. It neither checks catListInitialized nor hides
            // sampleImg, so a pending refresher chain may load the same category again afterwards.
            catList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    try {
                        if (fullScreen) {
                            return;
                        } else {
                            categoryIndex = pos;

                            channelList.clear();
                            allChannels.clear();

                            if (categoryIndex == 0) {
                                ChannelRepository.favouriteNames.clear();
                                favouritesMode = true;
                                Vector<String> favourites;
                                favourites = favouriteStore.getFavourites();
                                for (String cpId : favourites) {
                                    try {
                                        if (cpId.startsWith(AppConstants.favouritePrefix)) {
                                            if (currentChannel.channelsById.get(cpId.substring(AppConstants.favouritePrefix.length())) != null) {
                                                channelList.add(currentChannel.channelsById.get(cpId.substring(AppConstants.favouritePrefix.length())));
                                                allChannels.add(currentChannel.channelsById.get(cpId.substring(AppConstants.favouritePrefix.length())));
                                                Objects.requireNonNull(currentChannel.channelsById.get(cpId.substring(AppConstants.favouritePrefix.length())));
                                                ChannelRepository.favouriteNames.add(Channel.channelsById.get(cpId.substring(AppConstants.favouritePrefix.length())).name);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                                channelAdapter.notifyDataSetChanged();
                                chanList.invalidate();

                            } else if (categoryIndex == 1) {
                                favouritesMode = false;

                                Vector<String> _hist = channelStore.getLiveHistory();

                                for (int hi = _hist.size() - 1; hi >= 0; hi--) {
                                    String cpId = _hist.get(hi);

                                    if (cpId.startsWith(AppConstants.favouritePrefix)) {
                                        if (currentChannel.channelsById.get(cpId.substring(AppConstants.favouritePrefix.length())) != null) {
                                            channelList.add(currentChannel.channelsById.get(cpId.substring(AppConstants.favouritePrefix.length())));
                                            allChannels.add(currentChannel.channelsById.get(cpId.substring(AppConstants.favouritePrefix.length())));
                                        }
                                    }
                                }
                                channelAdapter.notifyDataSetChanged();
                                chanList.invalidate();
                            } else {
                                favouritesMode = false;
                                Log.d("M3uClassicExoLiveTvBoxA", "run: else called...");
                                Category category = ChannelRepository.categories.get(pos - 2);
                                channelList.addAll(category.channels);
                                allChannels.addAll(category.channels);
                                channelAdapter.notifyDataSetChanged();
                                chanList.invalidate();
                            }
                            chanList.setSelection(0);
                            try {
                                if (!channelList.isEmpty()) {
                                    selectedChannel = channelList.get(0);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                channelTotal = channelList.size();
                                if (channelsCount != null) {
                                    channelsCount.setText("(" + channelPosition + " / " + channelTotal + ")");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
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

    /**
     * In fullscreen, D-pad up plays the next row of channelList and down the previous one, and at
     * either end currentChannel is played again: with 10 rows and index 9, up leaves the index at
     * 9 and replays. Both show the info layout. Back first hides the info layout, then leaves
     * fullscreen, then closes the category panel, and otherwise finishes the activity; every path
     * that does not return true also reaches super.onKeyDown.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_DPAD_UP && fullScreen){
            try{
                Channel view;
                int nextPos = currentChannelIndex+1;
                if(nextPos < channelList.size()){
                    currentChannelIndex++;
                    view = channelList.get(currentChannelIndex);
                }else{
                    view = currentChannel;
                }
                playChannel(view);

                if(fullScreen) {
                    if(channelInfoLayout.getVisibility() == View.VISIBLE) {
                        infoTouchTime = SystemClock.uptimeMillis();
                    } else {
                        infoHidden = false;
                        new Handler().postDelayed(infoHider, 1000);
                        infoTouchTime = SystemClock.uptimeMillis();
                        channelInfoLayout.setVisibility(View.VISIBLE);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN && fullScreen){
            try{
                Channel view;
                int nextPos = currentChannelIndex- 1;
                if(nextPos >= 0){
                    currentChannelIndex--;
                    view = channelList.get(currentChannelIndex);
                }else{
                    view = currentChannel;
                }
                playChannel(view);

                if(fullScreen) {
                    if(channelInfoLayout.getVisibility() == View.VISIBLE) {
                        infoTouchTime = SystemClock.uptimeMillis();
                    } else {
                        infoHidden = false;
                        new Handler().postDelayed(infoHider, 1000);
                        infoTouchTime = SystemClock.uptimeMillis();
                        channelInfoLayout.setVisibility(View.VISIBLE);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if( keyCode == KeyEvent.KEYCODE_BACK) {
            if (fullScreen) {
                if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                    channelInfoLayout.setVisibility(View.GONE);
                } else {
                    exitFullscreen();
                }
                return true;
            }

            if(catListLayout.getVisibility() == View.VISIBLE) {
                try {
                    Log.d("M3uClassicExoLiveTvBoxA", "onKey: calls");
                    chanList.setSelection(0);
                    chanList.requestFocus();
                    catListLayout.setVisibility(View.GONE);
                    Animation zoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tvlist_zoom_out);
                    Animation out = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);
                    catListLayout.startAnimation(out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            finish();

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears resumed first so resolver results arriving later are dropped, then stops and releases
     * the player; the next stream therefore builds a new one.
     */
    @Override
    public final void onPause() {
        super.onPause();


        try
        {
            resumed = false;
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the category panel with focus on catList, selects row 2 (categories.get(0) under the
     * row-minus-two mapping), loads categories.get(0) into both vectors, creates channelAdapter
     * over channelList and plays the first channel at index 0. With no categories, get(0) throws,
     * the catch logs it and channelAdapter stays unset; an empty first category loads nothing and
     * plays nothing.
     */
    public final void loadChannelPanel() {
        try {

            channelList.clear();
            allChannels.clear();

            catListLayout.setVisibility(View.VISIBLE);
            Animation zoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tvlist_zoom_in);
            Animation in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);
            catListLayout.startAnimation(in);

            catList.requestFocus();

            catList.setSelection(2);
            Category channelCategory = ChannelRepository.categories.get(0);

            // add the channels of the first category to the current list
            channelList.addAll(channelCategory.channels);
            allChannels.addAll(channelCategory.channels);
            channelTotal = channelCategory.channels.size();

            // The adapter wraps channelList itself, which is why the other methods change that
            // vector and then call notifyDataSetChanged.
            channelAdapter = HomeActivity.isTvDevice((UiModeManager) getSystemService(UI_MODE_SERVICE), displayMetrics.densityDpi) ? new ChannelListAdapter(this, R.layout.text_item_androidtv, channelList) : new ChannelListAdapter(this, R.layout.text_item7, channelList);
            channelAdapter.notifyDataSetChanged();
            chanList.setAdapter(channelAdapter);


            if (channelCategory.channels != null && !channelCategory.channels.isEmpty()) {
                currentChannelIndex = 0;
                playChannel(channelCategory.channels.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to channel; null is ignored. It resets the EPG bar, removes a queued
     * channelReplayer, starts a new StreamResolver thread on channel.url and sets currentChannel
     * right away, so results of earlier resolvers for other URLs are dropped. It then flashes
     * playingSampleImg, records the channel in the live history, updates the favourite button text
     * and shows "N. name" with the placeholder logo. Callers set currentChannelIndex first: index
     * 0 shows "1. name".
     */
    public final void playChannel(Channel channel) {
        if (channel != null) {
            ProgressBar progressBar = epgProgressBar;
            if (progressBar != null) {
                progressBar.setProgress(0);
            }
            int channelPositionPosition = currentChannelIndex + 1;
            epgHandler.removeCallbacks(channelReplayer);
            new Thread(new StreamResolver(this, channel.url)).start();

            Log.d("Tavo", "ijkVideoView Actually Starts ");

            currentChannel = channel;


            try {
                if (playingSampleImg.getVisibility() == View.VISIBLE) {
                    playingSampleTouchTime = SystemClock.uptimeMillis();
                } else {
                    playingSampleHidden = false;
                    new Handler().postDelayed(playingSampleHider, 100);
                    playingSampleTouchTime = SystemClock.uptimeMillis();
                    playingSampleImg.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Records the channel in the live history that category 1 lists; it needs
                // currentChannel, which is set just above.
                ensureFavourite("");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (currentChannel != null &&  favouriteStore!= null) {
                    Vector<String> favourites;

                    favourites = favouriteStore.getFavourites();

                    if (favourites.contains(AppConstants.favouritePrefix + currentChannel.name)) {

                        favouriteButton.setText(getResources().getString(R.string.remove_from_favourites));
                    } else {

                        favouriteButton.setText(getResources().getString(R.string.add_to_favourite));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            channelFullName.setText(channelPositionPosition + ". " + channel.name);

            try {
                Glide.with(this).load(R.drawable.placefinal2).into(channelFullLogo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("Tavo", "at the end of play ");
        }
    }

    /**
     * Setting destroyed first stops the clock and EPG tasks from re-posting and makes any late
     * resolver result return early; the player is released after that.
     */
    @Override
    public final void onDestroy() {
        destroyed = true;
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        super.onDestroy();
    }

    /**
     * Background step of playChannel: probes the stream address over HTTP without following
     * redirects and takes the address itself on 200, the Location target on 301, 302 or 303, and
     * an empty string on any other status or on error. The result goes to the UI thread, which
     * uses it only while the activity is resumed, not destroyed and still on a channel with this
     * address; it then builds the player if needed, stops it and sets an HLS, DASH or progressive
     * source.
     */
    public final class StreamResolver implements Runnable {

        public M3uTvBoxExoTvPlayerActivity activity;
        // The address probed: the channel's URL.
        public String streamAddress;

        @Override
        public final void run() {
            String resolved = "";
            HttpURLConnection connWrapper = null;
            try {
                URL url = new URL(streamAddress);

                // With redirects turned off, the Location header can be read here; only one hop is
                // resolved, and its target is not probed.
                connWrapper = (HttpURLConnection) url.openConnection();
                String baseUrl = AppConstants.baseUrl;
                connWrapper.setRequestProperty("User-Agent", "cardimumtea_new");
                connWrapper.setInstanceFollowRedirects(false);
                connWrapper.connect();
                connWrapper.setReadTimeout(5000);

                int status = connWrapper.getResponseCode();
                Log.v("M3uClassicExoLiveTvBoxA", " - Status: " + status);

                String newUrl;
                switch (status) {
                    case HttpURLConnection.HTTP_OK:
                        newUrl = streamAddress;
                        break;
                    case HttpURLConnection.HTTP_MOVED_PERM:
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                    case HttpURLConnection.HTTP_SEE_OTHER:
                        // Get the new URL from Location header
                        newUrl = connWrapper.getHeaderField("Location");
                        // A redirect without a Location header makes startsWith throw, and the
                        // catch leaves resolved empty. A Location beginning with / is resolved
                        // against the scheme, host and port of the probed URL.
                        if (newUrl.startsWith("/")) {
                            // server not returning a valid url, try to fix it:
                            newUrl = new URL(url, newUrl).toString();
                        }
                        break;

                    // Other statuses, including 307 and 308 redirects and error codes, give an
                    // empty address.
                    default:
                        Log.d("M3uClassicExoLiveTvBoxA", "- default call...");
                        newUrl = "";
                        break;
                }

                connWrapper.disconnect();
                resolved = newUrl;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connWrapper != null) {
                    connWrapper.disconnect();
                }
            }
            // Empty when resolution failed or the server answered with a status other than 200 or a
            // redirect.
            final String streamUrl = resolved;
            // Handed to the main thread, where the views live and where the player is created and
            // used.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Results for a channel that is no longer current, or arriving while paused or
                    // after destroy, are dropped.
                    if (!activity.resumed || activity.destroyed || activity.currentChannel == null
                            || !Objects.equals(streamAddress, activity.currentChannel.url)) {
                        return;
                    }
                    // The player is built with adaptive track selection, the default load control
                    // and renderers, and is attached to videoSurface with both listeners; later
                    // channels reuse it until onPause or onDestroy nulls it.
                    if(activity.player == null) {
                        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
                        activity.trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
                        DefaultLoadControl loadControl = new DefaultLoadControl();

                        Context context =  activity;
                        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);
                        activity.player = new SimpleExoPlayer.Builder(activity, renderersFactory).setTrackSelector(activity.trackSelector).setLoadControl(loadControl).build();

                        activity.player.setVideoSurfaceView(activity.videoSurface);
                        activity.player.addListener(new ExoTvPlayerListener(activity));
                        activity.player.addVideoListener(new ExoTvTrackListener(activity));
                    }

                    // Stopping before the new source is set ends the previous stream first.
                    activity.player.stop();

                    DefaultBandwidthMeter transferStats = new DefaultBandwidthMeter();
                    String baseUrl = AppConstants.baseUrl;
                    DefaultHttpDataSource.Factory track = new DefaultHttpDataSource.Factory();
                    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(activity, transferStats, track);
                    // The format is chosen from the last path segment only, so query strings do
                    // not count, and matching is by substring in all-lower or all-upper case.
                    // "live.m3u8" and "list.M3U" go to HLS and "a.mpd" to DASH, while
                    // "index.M3u8", or an address with no segment, falls to progressive.
                    String check = Uri.parse(streamUrl).getLastPathSegment();
                    if (check == null) {
                        check = "";
                    }
                    MediaSource server;

                    if (check.contains("m3u8") || check.contains("m3u") || check.contains("M3U8") || check.contains("M3U") ) {
                        DefaultHlsExtractorFactory factory1 = new DefaultHlsExtractorFactory();
                        HlsMediaSource.Factory factory2 = new HlsMediaSource.Factory(dataSourceFactory);
                        factory2.setExtractorFactory(factory1);
                        server = factory2.createMediaSource(Uri.parse(streamUrl));
                    }
                    else if (check.contains("mpd") || check.contains("MPD") ) {
                        DashMediaSource.Factory dashMediaSourceFactory = new DashMediaSource.Factory(dataSourceFactory);
                        server = dashMediaSourceFactory.createMediaSource(Uri.parse(streamUrl));
                    }
                    else{
                        DefaultExtractorsFactory extractorFactory = new DefaultExtractorsFactory();
                        DefaultLoadErrorHandlingPolicy retryPolicy = new DefaultLoadErrorHandlingPolicy();
                        Uri uri = Uri.parse(streamUrl);
                        // Progressive sources use the default extractors and load-error policy and
                        // check whether to keep loading every 1,048,576 bytes (1 MiB).
                        server = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorFactory).setLoadErrorHandlingPolicy(retryPolicy).setContinueLoadingCheckIntervalBytes(1048576).createMediaSource(MediaItem.fromUri(uri));
                    }

                    // If the activity was paused while the URL was resolving, no player is built and
                    // no source is set until the next playChannel.
                    if (resumed) {
                        activity.player.setMediaSource(server);
                        activity.player.prepare();
                        activity.player.setPlayWhenReady(true);
                    }
                }
            });
        }

        /**
         * With this constructor streamAddress stays null: run cannot build a URL and resolves to
         * an empty string, and the UI step then goes on only when the current channel's url is
         * also null.
         */
        public StreamResolver(M3uTvBoxExoTvPlayerActivity activity) {
            this.activity = activity;
        }

        public StreamResolver(M3uTvBoxExoTvPlayerActivity activity, String streamAddress) {
            this.activity = activity;
            this.streamAddress = streamAddress;
        }
    }

    /**
     * Shows channelInfoLayout and arms infoHider, or, if the layout is already visible, only
     * pushes back its hide time, so one polling chain stays active. Being static and taking the
     * activity, it can be called from code that holds only the activity reference, such as
     * forwardHider.
     */
    public static void showInfoLayout(M3uTvBoxExoTvPlayerActivity activity) {
        try {
            if (activity.channelInfoLayout.getVisibility() == View.VISIBLE) {
                activity.infoTouchTime = SystemClock.uptimeMillis();
            } else {
                activity.infoHidden = false;
                new Handler().postDelayed(activity.infoHider, 1000);
                activity.infoTouchTime = SystemClock.uptimeMillis();
                activity.channelInfoLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds ChannelRepository.favouriteNames from the favourites store, keeping only prefixed
     * keys that name a channel in Channel.channelsById. Only an argument equal to "yes" in any
     * case also refreshes channelAdapter and the list; a null argument throws after the rebuild
     * and is caught.
     */
    public final void refreshFavouriteNames(String isfrommain) {
        try {
            if (favouriteStore != null) {
                ChannelRepository.favouriteNames.clear();
                Log.d("M3uClassicExoLiveTvBoxA", "updateFavouriteChNameList: clear...");

                Vector<String> al = favouriteStore.getFavourites();
                for (String str : al) {
                    try {
                        if (str.startsWith(AppConstants.favouritePrefix)) {
                            if (currentChannel.channelsById.get(str.substring(AppConstants.favouritePrefix.length())) != null) {
                                Objects.requireNonNull(currentChannel.channelsById.get(str.substring(AppConstants.favouritePrefix.length())));
                                ChannelRepository.favouriteNames.add(Channel.channelsById.get(str.substring(AppConstants.favouritePrefix.length())).name);
                                Log.d("M3uClassicExoLiveTvBoxA", "updateFavouriteChNameList: please...");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if(isfrommain.equalsIgnoreCase("yes")){
                Log.d("M3uClassicExoLiveTvBoxA", "updateFavouriteChIdsList: called... " + ChannelRepository.favouriteNames.size());
                channelAdapter.notifyDataSetChanged();
                chanList.invalidate();
            }
        }

        catch
                (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The wrapped context becomes the activity's base, so the activity's strings and layouts are
     * resolved through the context LocaleContextWrapper.wrap returns.
     */
    @Override
    public final void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleContextWrapper.wrap(context));
    }

    /**
     * Runs when the activity comes back after being stopped; onPause has released the player by
     * then, so the current channel is resolved and played again. With no channel yet, resumed is
     * left for onResume to set.
     */
    @Override
    public final void onRestart() {
        super.onRestart();
        if (currentChannel != null) {
            resumed = true;
            playChannel(currentChannel);
        }

        Log.d("M3uClassicExoLiveTvBoxA", "onRestart: called");
    }

    /**
     * Only reopens the resolver gate; playback is started by onRestart, the 12219 result and list
     * actions, each through playChannel.
     */
    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * Adds AppConstants.favouritePrefix plus currentChannel's name to the live history unless it
     * is already there, so replaying a channel does not add it twice. A null currentChannel throws
     * inside the try and is logged.
     */
    public final void ensureFavourite(String strIcon) {
        try{
            if (channelStore != null && !channelStore.getLiveHistory().contains(AppConstants.favouritePrefix + currentChannel.name)) {
                channelStore.addLiveChannelHistory(AppConstants.favouritePrefix + currentChannel.name);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stretches the surface and its container to the parent with zero left, top and right margins,
     * moves focus to the surface and makes both lists unfocusable, so the D-pad cannot move into
     * them. It then sets fullScreen, shows the info layout and hides the system UI.
     */
    public final void enterFullscreen() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoSurface.getLayoutParams();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        params.alignWithParent = true;
        params.leftMargin = 0;
        params.topMargin = 0;
        params.rightMargin = 0;
        videoSurface.setLayoutParams(params);
        videoSurface.setFocusable(true);
        videoSurface.requestFocus();


        RelativeLayout.LayoutParams vrParams = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
        vrParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        vrParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        vrParams.alignWithParent = true;
        vrParams.leftMargin = 0;
        vrParams.topMargin = 0;
        vrParams.rightMargin = 0;
        videoViewLayout.setLayoutParams(vrParams);

        catList.setFocusable(false);
        chanList.setFocusable(false);
        fullScreen = true;
        if (channelInfoLayout.getVisibility() == View.VISIBLE) {
            infoTouchTime = SystemClock.uptimeMillis();
        } else {
            infoHidden = false;
            new Handler().postDelayed(infoHider, 1000);
            infoTouchTime = SystemClock.uptimeMillis();
            channelInfoLayout.setVisibility(View.VISIBLE);
        }

        HomeActivity.hideSystemUi(this);
    }

    /**
     * Reselects the playing row when its index is within channelList, then restores the windowed
     * size: 515 by 290 dp on TV devices and 622 by 350 dp otherwise, converted with the display
     * density. Example: density 2.0 on a TV gives 1030 by 580 pixels, and density 1.5 elsewhere
     * gives 933 by 525. It hides the info layout, returns focus to chanList and hides the system
     * UI again.
     */
    public final void exitFullscreen() {
        try {
            if (currentChannelIndex < channelList.size()) {
                chanList.setSelection(currentChannelIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RelativeLayout.LayoutParams params;
        UiModeManager uiModeManager1 = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        float density2;
        if (HomeActivity.isTvDevice(uiModeManager1, displayMetrics.densityDpi)) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            params = (RelativeLayout.LayoutParams) videoSurface.getLayoutParams();
            params.width = (int) (515 * metrics.density);
            density2 = 290 * metrics.density;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            params = (RelativeLayout.LayoutParams) videoSurface.getLayoutParams();
            params.width = (int) (622 * metrics.density);
            density2 = 350 * metrics.density;
        }
        params.height = (int) density2;
        channelInfoLayout.setVisibility(View.GONE);
        videoSurface.setLayoutParams(params);
        videoSurface.clearFocus();
        videoSurface.setFocusable(false);


        RelativeLayout.LayoutParams vrParams;
        if (HomeActivity.isTvDevice(uiModeManager1, displayMetrics.densityDpi)) {
            vrParams = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
            vrParams.width = (int) (515 * displayMetrics.density);
            vrParams.height = (int) (290 * displayMetrics.density);

        } else {
            vrParams = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
            vrParams.width = (int) (622 * displayMetrics.density);
            vrParams.height = (int) (350 * displayMetrics.density);
        }
        videoViewLayout.setLayoutParams(vrParams);


        catList.setFocusable(true);
        chanList.setFocusable(true);
        fullScreen = false;

        chanList.requestFocus();

        HomeActivity.hideSystemUi(this);
    }

    /**
     * Opens a title-less search dialog with a transparent background in the TV or standard layout.
     * OK with empty input shows a toast and keeps the dialog open; otherwise it closes the dialog
     * and filters the channel list by the text. Cancel just closes it, and a failure while
     * building the dialog is logged before it is shown.
     */
    public final void showSearchDialog() {
        try {
            final Dialog searchDialog;

            final EditText channelNameSearch;
            Button btnOk, btnCancel;

            searchDialog = new Dialog(M3uTvBoxExoTvPlayerActivity.this);
            View dialogView;

            boolean tvDevice = HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi);

            if (tvDevice) {
                dialogView = getLayoutInflater().inflate(R.layout.live_tv_search_dialog, null);
            } else {
                dialogView = getLayoutInflater().inflate(R.layout.live_search_dialog, null);
            }
            channelNameSearch = dialogView.findViewById(R.id.search_et);
            btnOk = dialogView.findViewById(R.id.search_ok_button);
            btnCancel = dialogView.findViewById(R.id.search_cancel_button);
            // to hide the title
            searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            searchDialog.setContentView(dialogView);


            try {
                searchDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // if ok button is clicked
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (channelNameSearch != null && InputValidator.isEmpty(channelNameSearch)) {
                        Toast.makeText(M3uTvBoxExoTvPlayerActivity.this, getResources().getString(R.string.no_text_found_to_search), Toast.LENGTH_SHORT).show();
                    } else {
                        if (searchDialog.isShowing())
                            searchDialog.dismiss();

                        filterChannel(channelNameSearch.getText().toString(), screenHeight);

                    }
                }
            });

            // for cancel button
            btnCancel.setOnClickListener(new DialogDismissListener(searchDialog));
            // to display search dialog
            searchDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces channelList with the channels in allChannels whose name contains name, ignoring
     * case, and refreshes the adapter; for example "new" keeps "News 24" and "NEWSROOM". An empty
     * name returns with the list unchanged. A null channel or name throws, and the catch leaves
     * channelList holding only the matches found before it.
     */
    private void filterChannel(String name, int screenHeight) {
        try {
            if (name.length() == 0) {
                return;
            }
            channelList.clear();
            for (Channel b : allChannels) {
                Objects.requireNonNull(b);

                if (b.name.toLowerCase().contains(name.toLowerCase())) {
                    channelList.add(b);
                }
            }
            channelAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

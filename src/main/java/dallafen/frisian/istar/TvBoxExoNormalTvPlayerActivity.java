/*
 * Live TV screen with a category grid, a channel grid and a video surface, playing the chosen
 * channel with ExoPlayer. Choosing or zapping to a channel goes through playChannel, which only
 * updates the UI and arms a 500 ms debounce. channelLoader then saves the channel and builds the
 * stream URL; a StreamUrlResolver thread may follow one redirect before playList builds an HLS,
 * DASH or progressive source on the UI thread. Player callbacks and bufferCheck restart the
 * current channel after a stall, end of stream or a first error. onCreate runs setupLists, then
 * restores the last saved category and channel or falls back to the third category. Favourite,
 * History, search and PIN-locked adult categories all refill the shared channels vector.
 */
package dallafen.frisian.istar;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import androidx.leanback.widget.BaseGridView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomTarget;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.StringRequest;

import app.adapter.ChannelAdapterTv;
import app.adapter.ChannelListAdapterTv;
import app.handlers.ActivityActionClickListener;
import app.handlers.AppConstants;
import app.handlers.CategoryOrderComparator;
import app.handlers.ChannelRepository;
import app.handlers.ErrorStackListener;
import handlers.FocusTarget;
import app.handlers.MacAddressList;
import app.handlers.PlayerTarget;
import app.handlers.ShowViewRunnable;
import app.handlers.TrackItem;
import app.handlers.TvBoxHideOverlayRunnable;
import app.handlers.TvPlayerStatusListener;
import app.handlers.VideoSizeHelper;
import helpers.MacStore;
import app.livetv.Category;
import app.livetv.CategoryAdapter;
import app.livetv.ChannelAdapter;
import app.livetv.ItemClickSupport;
import model.Channel;
import model.EpgEntry;
import app.storage.FavouriteStore;
import app.storage.HistoryStore;
import app.storage.LastPlayedStore;
import app.player.core.FavoriteDialogListener;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Vector;

import dallafen.frisian.istar.Rearrange.RearrangeLiveTvCat;
import dallafen.frisian.istar.Rearrange.RearrangeLiveTvChannels;
import com.android.volley.Request;

public class TvBoxExoNormalTvPlayerActivity extends AppCompatActivity {
    private static final String TAG = "NormalExoTvAPlayerct";

    static {
        new LinkedList<>();
    }

    public RelativeLayout videoViewLayout;
    public SurfaceView surfaceView;
    public SeekBar progressBar, secondaryProgressBar;
    public TextView categoryLabel, clockText, resolutionText;
    public TextView channelCountText;
    public TextView channelTitleText, channelNameText;
    public RelativeLayout topLayout;
    public ImageView channelLogo;
    public View channelInfoLayout;
    public LinearLayout seekOverlay;
    public TextView seekText;
    public String m3uPref;
    /**
     * sampleImage is made visible when a category load is armed and hidden by categoryLoader;
     * onCategorySelected reads its visibility as the load-pending flag, so only one polling chain
     * runs at a time.
     */
    public ImageView sampleImage, adImage;

    /**
     * Null until playList first needs it, and set back to null by onPause and onDestroy after
     * release. Every use checks it or goes through playList, which recreates it.
     */
    public SimpleExoPlayer exoPlayer;
    public DefaultTrackSelector trackSelector;
    /**
     * Track lists rebuilt from scratch by onRenderedFirstFrame each time a first frame is drawn;
     * they stay null until then.
     */
    public ArrayList<TrackItem> audioTracks;
    public ArrayList<TrackItem> textTracks;
    public ArrayList<TrackItem> videoTracks;

    /**
     * bufferCheck is only ever posted and removed through this handler. removeCallbacks cancels
     * only posts made through the same Handler, so posting it elsewhere would make the cancels in
     * playChannel, the state listener and onDestroy miss it.
     */
    public Handler handler = new Handler();

    public boolean ready;
    /**
     * Cleared by onPlayerError after the second error in a row, which makes bufferCheck return
     * without restarting; onCreate and the fullscreen up/down keys set it again.
     */
    public boolean playbackActive;
    /**
     * True between enterFullscreen and exitFullscreen. It decides what up/down and BACK do, makes
     * categoryLoader drop its load, and is required by showLogo.
     */
    public boolean fullscreen;

    /**
     * Delay before bufferCheck restarts the current channel after state 2 or state 4 is reported:
     * 9 s of stalled or finished playback, or the timeout chosen in Settings (PrefTimePlayer).
     */
    public int bufferTimeoutMs = 9000;

    /**
     * Seek overlay state, zeroed in onCreate and by overlayTimer when the overlay hides.
     */
    public int seekOffset;
    public int seekStep;
    /**
     * Image that showLogo loads into adImage; while it is null, showLogo returns at once.
     */
    public String logoUrl;
    public String statusText = "";

    /**
     * Errors since playback last reached the ready state or drew a first frame; both of those
     * reset it to 0. onPlayerError retries only while it is below 1.
     */
    public int errorRetries;
    /**
     * Set first thing in onDestroy: the clock and ad loops stop reposting themselves, and playList
     * returns without touching the released player.
     */
    public boolean destroyed;

    /**
     * The list the channel grid shows. Category, Favourite, History, PIN and search loads all
     * clear and refill this one vector, and currentIndex, channelCount and the up/down keys index
     * into it.
     */
    public Vector<Channel> channels = new Vector<Channel>();

    public String username, password;
    public Channel currentChannel;
    /**
     * Position of currentChannel in channels, -1 before any is chosen. The up/down keys step it
     * and exitFullscreen reselects it.
     */
    public int currentIndex = -1;

    /**
     * Favourite ids, each AppConstants.favouritePrefix plus a key resolved through
     * Channel.channelsById; created in onCreate.
     */
    public FavouriteStore favouritesDb = null;
    // Name of the channel the favourite dialog was opened for.
    public String lastQuery;
    /**
     * Live history entries, written by addToHistory and read back in reverse by loadHistory.
     */
    public HistoryStore historyDb;
    /**
     * Set together by the Favourite and History loaders, one true and the other false; both are
     * cleared for an ordinary category.
     */
    public boolean favouriteMode = false, historyMode = false;
    /**
     * Identify what channels holds. saveLastChannel persists them so onCreate can reopen the list;
     * Favourite uses id "0" and History id "1".
     */
    public String categoryId;
    public String categoryName;
    /**
     * True from onCreate, onRestart or onResume until onPause. playList only hands a source to the
     * player while it is true, saveLastChannel only saves then, and the ad poll only requests
     * then.
     */
    public boolean resumed;
    /**
     * Strings read from the backgroundPref preferences. Only the exact value "yes" turns on
     * redirect following (drillPref) or the /live/ URL form with an extension (formatPref, with
     * m3uPref choosing the extension).
     */
    public String drillPref, formatPref;

    /**
     * Created in setupLists, which onCreate calls before reading the saved category and channel
     * from it.
     */
    public LastPlayedStore playbackStateStore;

    public boolean isTablet;
    /**
     * Captured once in onCreate. Its densityDpi picks TV or phone layouts and adapters, and
     * exitFullscreen scales the video container by its density.
     */
    public DisplayMetrics displayMetrics;
    public UiModeManager uiModeManager;

    /**
     * Shown while a channel switch is armed and hidden by channelLoader; playChannel reads its
     * visibility as the switch-pending flag.
     */
    public ImageView nextPrevImage;
    /**
     * False until the first onCategorySelected call, which only sets it; later highlights arm
     * categoryLoader.
     */
    public boolean categorySelected;
    /**
     * Label text of the last highlighted category row, looked up by name in categoryLoader.
     */
    public String selectedCategoryName;
    public String resolution;
    /**
     * 1-based position for the "(position / count)" counter, e.g. index 4 of 20 shows (5 / 20).
     */
    public int channelPosition = 0;
    public int channelCount;

    public Handler epgHandler = new Handler();

    /**
     * Restarts the current channel through playChannel, which reruns the debounce, the stream URL
     * resolution and playList. It is posted after bufferTimeoutMs on state 2 or 4, and 8 s after a
     * first error. It returns at once when playbackActive is false.
     */
    public Runnable bufferCheck = new Runnable() {
        @Override
        public void run() {
            if (!playbackActive) {
                return;
            }
            playChannel(currentChannel);
        }
    };
    /**
     * Uptime in ms that overlayTimer compares with its 1 s idle limit.
     */
    private long lastInputTs;

    /**
     * Display size snapped to common values in onCreate; static, so shared by every instance.
     */
    public static int screenWidth, screenHeight;

    // Hides the seek overlay once input has been idle for a second.
    public Runnable overlayTimer = new Runnable() {
        @Override
        public void run() {
            try {
                // Example: lastInputTs 1000 and uptime 2100 give 1100 > 1000, so the overlay
                // hides. Otherwise the timer polls again in 100 ms until controlsTimedOut is set.
                if (SystemClock.uptimeMillis() - lastInputTs > 1000L) {
                    controlsTimedOut = true;
                    if (seekText != null) {
                        seekOffset = 0;
                        seekStep = 0;
                        seekOverlay.setVisibility(View.GONE);
                        // Hiding the seek overlay brings back the channel info, which seekHider
                        // hides again after 5 s idle.
                        showInfoOverlay(TvBoxExoNormalTvPlayerActivity.this);
                    }
                } else if (!controlsTimedOut) {
                    new Handler().postDelayed(overlayTimer, 100);
                }
            } catch (Exception w) {
                w.printStackTrace();
            }
        }
    };
    /**
     * Set once overlayTimer has hidden the seek overlay; it ends that timer's polling.
     */
    public boolean controlsTimedOut;
    /**
     * Backs the short EPG list adapter built in onCreate.
     */
    public Vector<EpgEntry> epgItems = new Vector<EpgEntry>();

    public ListView shortEpgList;

    public Button searchButton;

    /**
     * Rearrangeable category and channel grids, found in setupLists; their rearranging flag
     * changes what BACK does.
     */
    public RearrangeLiveTvCat categoryList;
    public RearrangeLiveTvChannels channelList;
    /**
     * Adapter over channels. loadFreshChannels, selectFavouriteChannel and onCreate's restore path
     * create it anew; the other loaders only notify it.
     */
    public ChannelAdapter channelAdapter;

    // Loads the selected category once the selection has been idle for 500 ms.
    public Runnable categoryLoader = new Runnable() {
        @Override
        public void run() {
            try {
                // Each highlight moves lastCategoryTouch, and the 100 ms polls load only after 500
                // ms with no new highlight. Highlights at 0 and 300 ms load at the first poll
                // after 800 ms.
                if ((SystemClock.uptimeMillis() - lastCategoryTouch) > 500) {
                    categoryLoaded = true;
                    sampleImage.setVisibility(View.GONE);
                    try {
                        // In fullscreen the load is dropped before channels is cleared.
                        // categoryLoaded is already true, so polling stops and the old list stays.
                        if (fullscreen) {
                            return;
                        }
                        // Cleared before branching, so a PIN-locked category shows an empty list
                        // until the right PIN is entered.
                        channels.clear();
                        // If getCategory yields null, reading catId throws, and the outer catch
                        // leaves the cleared list.
                        Category category = ChannelRepository.getCategory(selectedCategoryName);
                        categoryId = category.catId;
                        categoryName = category.name;
                        if (categoryName != null) {
                            // Favourite and History lists are rebuilt from their stores rather
                            // than from the category's own channels.
                            if (categoryName.equals("Favourite")) {
                                loadFavourites(TvBoxExoNormalTvPlayerActivity.this);
                            } else if (category.name.equals("History")) {
                                loadHistory(TvBoxExoNormalTvPlayerActivity.this);
                            } else {
                                favouriteMode = false;
                                historyMode = false;
                                categoryId = category.catId;
                                categoryName = category.name;
                                // Example: "Adult Movies" lowercases to "adult movies", which
                                // contains "adult", so the PIN dialog opens instead of the list
                                // being filled.
                                if (isAdultCategory(categoryName)) {
                                    showPinDialog(category);
                                } else {
                                    channels.addAll(category.channels);
                                    channelAdapter.notifyDataSetChanged();
                                    channelList.invalidate();
                                    channelList.setSelectedPosition(0);
                                }
                            }
                        }

                        try {
                            if (!channels.isEmpty()) {
                                Channel firstChannel = channels.get(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            int n = 0;
                            // The counter always starts at the first row, e.g. a 25-channel
                            // category shows (1 / 25).
                            channelCount = channels.size();
                            if (channelCountText != null) channelCountText.setText("(" + (n + 1) + " / " + channelCount + ")");
                        } catch (Exception w) {
                            w.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Reposts only while this load is still pending, so at most one chain polls
                    // per armed load.
                    if (!categoryLoaded) {
                        new Handler().postDelayed(categoryLoader, 100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public boolean categoryLoaded;
    public long lastCategoryTouch;

    public long lastChannelTouch;
    public boolean channelLoaded;
    // Starts playback of the current channel once channel switching has been idle for 500 ms.
    public Runnable channelLoader = new Runnable() {
        @Override
        public void run() {
            try {
                // Same debounce as categoryLoader: every playChannel call moves lastChannelTouch.
                // During rapid up/down zapping, only the channel reached after 500 ms of quiet is
                // resolved and played.
                if ((SystemClock.uptimeMillis() - lastChannelTouch) > 500) {
                    channelLoaded = true;
                    // Hiding the image lets the next playChannel arm a fresh loader.
                    nextPrevImage.setVisibility(View.GONE);
                    try {
                        if (currentChannel != null) {
                            // The choice is saved before the stream is resolved, so it is stored
                            // however playback turns out.
                            saveLastChannel(TvBoxExoNormalTvPlayerActivity.this, currentChannel.name);
                            String streamUrl = buildStreamUrl(TvBoxExoNormalTvPlayerActivity.this, currentChannel.streamId);
                            // Resolution runs on its own thread because followRedirects opens a
                            // network connection, which Android does not allow on the main thread.
                            // StreamUrlResolver hands the result back to the UI thread.
                            new Thread(new StreamUrlResolver(TvBoxExoNormalTvPlayerActivity.this, streamUrl)).start();
                            addToHistory(TvBoxExoNormalTvPlayerActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!channelLoaded) {
                        new Handler().postDelayed(channelLoader, 100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public Runnable clockUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                Calendar calendar = Calendar.getInstance();
                // 24-hour time, e.g. 14:05.
                @SuppressLint("SimpleDateFormat") DateFormat formatter = new SimpleDateFormat("HH:mm");
                if (clockText != null) clockText.setText(formatter.format(calendar.getTime()));
                if (!destroyed) {
                    // Reposts every 20 s until destroyed, so the shown minute lags by at most 20
                    // s.
                    new Handler().postDelayed(clockUpdater, 20000L);
                }
            } catch (Exception e) {
                Log.d("PlayerDebug", "Exception in setTime");
            }
        }
    };
    public boolean infoHidden = false;

    public Runnable seekHider = new Runnable() {
        @Override
        public void run() {
            try {
                // Hides channelInfoLayout once 5 s pass without a new lastInfoTouch, polling every
                // second. enterFullscreen, showInfoOverlay and the up/down keys post it only when
                // the layout was hidden, and otherwise just refresh lastInfoTouch, so one poll
                // chain runs at a time.
                if ((SystemClock.uptimeMillis() - lastInfoTouch) > 5000L) {
                    infoHidden = true;
                    if (channelInfoLayout != null) {
                        channelInfoLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (!infoHidden) {
                        new Handler().postDelayed(seekHider, 1000);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Uptime in ms of the last time the channel info was shown or refreshed.
     */
    public long lastInfoTouch;
    /**
     * Created on the first ad request and stopped in onDestroy.
     */
    private RequestQueue adQueue;
    /**
     * Bumped by each new StreamUrlResolver; only the resolver holding the latest value may start
     * playback.
     */
    private int resolveGeneration;

    public Runnable adLoader = new Runnable() {
        @Override
        public void run() {
            try {
                Log.d(TAG, "LIVE Watch DOG......." + "\t" + resumed);
                // The 3-minute loop keeps running while paused, but it only sends the ad request
                // while resumed.
                if (resumed) {
                    try {
                        String url = AppConstants.adUrl;
                        if (adQueue == null) {
                            adQueue = Volley.newRequestQueue(TvBoxExoNormalTvPlayerActivity.this);
                        }
                        // The response goes to TvPlayerStatusListener and errors go to
                        // ErrorStackListener.
                        adQueue.add(new StringRequest(Request.Method.GET, url, new TvPlayerStatusListener(TvBoxExoNormalTvPlayerActivity.this), new ErrorStackListener()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!destroyed) {
                    // 180000 ms is 3 minutes; onCreate posts the first run with the same delay.
                    new Handler().postDelayed(adLoader, 180000L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Wires both grids: click and focus targets (tagged 0 for categories, 1 for channels),
     * long-press handlers, the saved order of categories and channels, and D-pad links to the
     * search button. onCreate must call it before reading playbackStateStore and before any load
     * sets a channel adapter.
     */
    public final void setupLists() {
        try {
            playbackStateStore = new LastPlayedStore(this);
            channels.clear();
            selectedCategoryName = "";

            categoryList = (RearrangeLiveTvCat) findViewById(R.id.live_tv_cat_list_view);
            categoryList.setNumColumns(1);
            channelList = (RearrangeLiveTvChannels) findViewById(R.id.live_tv_channels_list_view);
            channelList.setNumColumns(1);

            ItemClickSupport.get(categoryList).longClickTarget = categoryList;
            ItemClickSupport.get(categoryList).clickTarget = new PlayerTarget(this, 0);
            ItemClickSupport.get(categoryList).focusTarget = new FocusTarget(this, 0);
            // A long press on a channel goes to FavoriteDialogListener.
            ItemClickSupport.get(channelList).longClickTarget = new FavoriteDialogListener(this);
            ItemClickSupport.get(channelList).clickTarget = new PlayerTarget(this, 1);
            ItemClickSupport.get(channelList).focusTarget = new FocusTarget(this, 1);
            Log.d(TAG, "initializePlease: " + ChannelRepository.categories.size());
            // Saved orders are applied to ChannelRepository.categories first and then sorted with
            // CategoryOrderComparator, so the adapter sees the final order.
            RearrangeLiveTvCat.applySavedOrder(this, ChannelRepository.categories);
            RearrangeLiveTvChannels.applySavedOrder(this, ChannelRepository.categories);
            Collections.sort(ChannelRepository.categories, CategoryOrderComparator.INSTANCE);
            CategoryAdapter categoryAdapter = new CategoryAdapter(TvBoxExoNormalTvPlayerActivity.this, ChannelRepository.categories, uiModeManager, displayMetrics.densityDpi);
            categoryList.setAdapter(categoryAdapter);
            categoryList.requestFocus();
            // Row 2 matches the category that loadFreshChannels shows by default.
            categoryList.setSelectedPosition(2);
            try {
                categoryList.setOnUnhandledKeyListener(new BaseGridView.OnUnhandledKeyListener() {
                    @Override
                    public boolean onUnhandledKey(KeyEvent event) {
                        // D-pad right on the category grid jumps to the first channel row. The
                        // search button is unfocusable for 500 ms, so focus moves cannot land on
                        // it during the jump.
                        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                try {
                                    searchButton.setFocusable(false);
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            searchButton.setFocusable(true);
                                        }
                                    }, 500);
                                    channelList.setSelectedPosition(0);
                                    channelList.requestFocus();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Returning false leaves the key to the grid's normal handling as well.
                        return false;
                    }
                });
                channelList.setOnUnhandledKeyListener(new DpadRightKeyListener());
                // Left or up from the search button returns focus to the channel grid.
                searchButton.setNextFocusLeftId(R.id.live_tv_channels_list_view);
                searchButton.setNextFocusUpId(R.id.live_tv_channels_list_view);
            } catch (Exception e) {
                e.printStackTrace();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the category at index 2 and starts its first channel. With two or fewer categories the
     * list stays empty and nothing plays.
     */
    public final void loadFreshChannels() {
        try {
            channels.clear();
            if (ChannelRepository.categories.size() > 2) {
                Category category = ChannelRepository.categories.get(2);
                Log.d(TAG, "loadFreshChannelsPlease: " + category.name + " " + category.channels.size());
                channels.addAll(category.channels);
                categoryId = ChannelRepository.categories.get(2).catId;
                categoryName = ChannelRepository.categories.get(2).name;
                if (categoryName != null && !categoryName.isEmpty()) {
                    categoryLabel.setText(categoryName);
                }
            }

            // The grid is set invisible a few lines below and shown again after 1.5 s. The post
            // runs after this method returns, so the later INVISIBLE does not undo it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    channelList.setVisibility(View.VISIBLE);
                }
            }, 1500);

            // A new adapter each call, bound to the refilled channels.
            channelAdapter = new ChannelAdapter(TvBoxExoNormalTvPlayerActivity.this, channels, uiModeManager, displayMetrics.densityDpi);
            channelList.setAdapter(channelAdapter);
            channelList.setVisibility(View.INVISIBLE);

            try {
                int n = 0;

                if (channels != null && !channels.isEmpty()) {
                    channelCount = channels.size();
                    if (channelCountText != null) channelCountText.setText("(" + (n + 1) + " / " + channelCount + ")");
                    // Title reads "number. name", e.g. "5. News".
                    channelTitleText.setText(channels.get(n).number + ". " + channels.get(n).name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // currentIndex is set before playChannel, so the up/down keys step from the first row.
            if (channels != null && !channels.isEmpty()) {
                int i = 0;
                currentIndex = i;
                playChannel(channels.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the current channel in the UI only: it cancels a pending restart, updates name and
     * logo, and arms channelLoader, which plays after 500 ms of quiet. A null channel is ignored.
     */
    public final void playChannel(Channel channel) {
        if (channel != null) {
            if (secondaryProgressBar != null) secondaryProgressBar.setProgress(0);
            // A restart queued for the previous channel would otherwise replay currentChannel
            // after this switch.
            handler.removeCallbacks(bufferCheck);
            currentChannel = channel;

            try {
                // A visible image means a loader is already polling, so only the timestamp moves.
                // Otherwise a new loader is armed and the image is shown.
                if (nextPrevImage.getVisibility() == View.VISIBLE) {
                    lastChannelTouch = SystemClock.uptimeMillis();
                } else {
                    channelLoaded = false;
                    new Handler().postDelayed(channelLoader, 100);
                    lastChannelTouch = SystemClock.uptimeMillis();
                    nextPrevImage.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            channelNameText.setText(channel.number + ". " + channel.name);
            try {
                // An empty logo URL loads the placeholder drawable, and a failed remote load falls
                // back to it too. A null logo throws and is caught, leaving the old image.
                if (channel.logo.isEmpty()) {
                    Glide.with(this).load(Integer.valueOf(R.drawable.placefinal2)).into(channelLogo);
                } else {
                    Glide.with(this).load(channel.logo).placeholder(R.drawable.placefinal2).error(R.drawable.placefinal2).into(channelLogo);
                }
            } catch (Exception w) {
                w.printStackTrace();
            }
            Log.d("PlayerDebug", "at the end of play NewLiveChannels ");
        }
    }

    /**
     * Restores the Favourite list and plays the entry named favName fullscreen. It falls back to
     * loadFreshChannels if favouritesDb is null, the list is empty, the name is not found or its
     * channel is null.
     */
    public final void selectFavouriteChannel(String favName) {
        try {
            favouriteMode = true;
            historyMode = false;
            channels.clear();
            // favouriteNames is rebuilt alongside channels, so both reflect the same store read.
            ChannelRepository.favouriteNames.clear();
            categoryId = "0";
            categoryName = "Favourite";
            categoryLabel.setText("Favourite");
            int index = -1;
            if (favouritesDb != null) {
                for (String favId : favouritesDb.getFavourites()) {
                    try {
                        // Stored ids carry AppConstants.favouritePrefix. The rest is looked up in
                        // Channel.channelsById, and entries that no longer resolve are skipped.
                        if (favId.startsWith(AppConstants.favouritePrefix) && Channel.channelsById.get(favId.substring(AppConstants.favouritePrefix.length())) != null) {
                            channels.add(Channel.channelsById.get(favId.substring(AppConstants.favouritePrefix.length())));
                            ChannelRepository.favouriteNames.add(Channel.channelsById.get(favId.substring(AppConstants.favouritePrefix.length())).name);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (channels != null && !channels.isEmpty()) {
                    channelAdapter = new ChannelAdapter(TvBoxExoNormalTvPlayerActivity.this, channels, uiModeManager, displayMetrics.densityDpi);
                    channelList.setAdapter(channelAdapter);

                    // Exact, case-sensitive name match; the first match wins.
                    for (int i = 0; i < channels.size(); i++) {
                        if (channels.get(i).name.equals(favName)) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1) {
                        currentIndex = index;
                        // Selects category row 0.
                        categoryList.setSelectedPosition(0);
                        Channel channel = channels.get(index);
                        if (channel != null) {
                            channelList.setSelectedPosition(index);
                            // Fullscreen is entered before playChannel, so the channel info
                            // overlay is up while the switch is armed.
                            enterFullscreen();
                            playChannel(channel);

                            try {
                                // 1-based counter, e.g. index 2 of 8 shows (3 / 8).
                                channelPosition = (index + 1);
                                channelCount = channels.size();
                                if (channelCountText != null) channelCountText.setText("(" + channelPosition + " / " + channelCount + ")");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return;

                        }
                        Log.d(TAG, "Fav Fresh Load: 1");
                    } else {
                        Log.d(TAG, "Fav Fresh Load: 2");
                    }
                } else {
                    Log.d(TAG, "Fav Fresh Load: 2");
                }
            } else {
                Log.d(TAG, "Fav Fresh Load: 5");
            }

            loadFreshChannels();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills channels from the favourite store for categoryLoader. Unlike selectFavouriteChannel,
     * it keeps the existing adapter, only notifying it, and starts no playback.
     */
    public static void loadFavourites(final TvBoxExoNormalTvPlayerActivity liveTvPlayerActivity) {
        try {
            liveTvPlayerActivity.categoryId = "0";
            liveTvPlayerActivity.categoryName = "Favourite";
            liveTvPlayerActivity.channels.clear();
            ChannelRepository.favouriteNames.clear();
            liveTvPlayerActivity.favouriteMode = true;
            liveTvPlayerActivity.historyMode = false;
            for (String favId : liveTvPlayerActivity.favouritesDb.getFavourites()) {
                try {
                    // Same rule as selectFavouriteChannel: entries without the prefix, or whose
                    // key no longer resolves, are skipped.
                    if (favId.startsWith(AppConstants.favouritePrefix)) {
                        if (Channel.channelsById.get(favId.substring(AppConstants.favouritePrefix.length())) == null) {
                            continue;
                        }
                        liveTvPlayerActivity.channels.add(Channel.channelsById.get(favId.substring(AppConstants.favouritePrefix.length())));
                        ChannelRepository.favouriteNames.add(Channel.channelsById.get(favId.substring(AppConstants.favouritePrefix.length())).name);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Notifies and reselects row 0 after the refill, so the grid redraws the new list.
            liveTvPlayerActivity.channelAdapter.notifyDataSetChanged();
            liveTvPlayerActivity.channelList.invalidate();
            liveTvPlayerActivity.channelList.setSelectedPosition(0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the stored history from its last entry to its first, so the last stored entry is
     * listed first. Only prefixed entries that resolve in Channel.channelsById are shown.
     */
    public static void loadHistory(final TvBoxExoNormalTvPlayerActivity liveTvPlayerActivity) {
        try {
            liveTvPlayerActivity.channels.clear();
            // Saving this id and name through saveLastChannel lets onCreate reopen History, which
            // it rebuilds with this method.
            liveTvPlayerActivity.categoryId = "1";
            liveTvPlayerActivity.categoryName = "History";
            liveTvPlayerActivity.favouriteMode = false;
            liveTvPlayerActivity.historyMode = true;
            Vector<String> historyList = liveTvPlayerActivity.historyDb.getLiveHistory();
            for (int i = historyList.size() - 1; i >= 0; i--) {
                String favId = historyList.get(i);
                if (favId.startsWith(AppConstants.favouritePrefix)) {
                    if (Channel.channelsById.get(favId.substring(AppConstants.favouritePrefix.length())) == null) {
                        continue;
                    }
                    liveTvPlayerActivity.channels.add(Channel.channelsById.get(favId.substring(AppConstants.favouritePrefix.length())));
                }
            }

            liveTvPlayerActivity.channelAdapter.notifyDataSetChanged();
            liveTvPlayerActivity.channelList.invalidate();
            liveTvPlayerActivity.channelList.setSelectedPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Persists category id, category name and channel name for onCreate to restore. Nothing is
     * saved for adult-looking category names, while not resumed, or when any value or the store is
     * null.
     */
    public static void saveLastChannel(TvBoxExoNormalTvPlayerActivity liveTvPlayerActivity, String channelName) {
        try {
            if (liveTvPlayerActivity.playbackStateStore != null && liveTvPlayerActivity.categoryId != null && liveTvPlayerActivity.categoryName != null && channelName != null) {
                // Same five lowercase substring checks as isAdultCategory, e.g. "XXX Live"
                // lowercases to "xxx live" and is skipped.
                if (liveTvPlayerActivity.categoryName.toLowerCase().contains("adults") || liveTvPlayerActivity.categoryName.toLowerCase().contains("adult") || liveTvPlayerActivity.categoryName.toLowerCase().contains("xxx") || liveTvPlayerActivity.categoryName.toLowerCase().contains("18+") || liveTvPlayerActivity.categoryName.toLowerCase().contains("porn")) {
                    return;
                }

                // Saves made after onPause are dropped.
                if (liveTvPlayerActivity.resumed) {
                    Log.d(TAG, "savePlayerChannelAndCatInfoToDB: " + liveTvPlayerActivity.categoryId + " " + liveTvPlayerActivity.categoryName + " " + channelName);

                    liveTvPlayerActivity.playbackStateStore.save(liveTvPlayerActivity.categoryId, liveTvPlayerActivity.categoryName, channelName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the current channel as prefix plus channel name, only once, and never from an adult
     * category (isAdultCategory).
     */
    public static void addToHistory(TvBoxExoNormalTvPlayerActivity activity) {
        try {
            if (activity.historyDb == null) return;
            String categoryName = activity.categoryName;
            if (activity.isAdultCategory(categoryName)) {
                return;
            }
            // The duplicate check keeps each channel once, and rewatching a stored channel does
            // not move its entry. A null currentChannel throws here and is caught.
            if (!activity.historyDb.getLiveHistory().contains(AppConstants.favouritePrefix + activity.currentChannel.name)) {
                activity.historyDb.addLiveChannelHistory(AppConstants.favouritePrefix + activity.currentChannel.name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the stream address from AppConstants.baseUrl, the credentials and the stream id.
     * Example with id 42: formatPref "yes" and m3uPref "no" give base/live/user/pass/42.ts, and
     * m3uPref "yes" gives .m3u8. Any other formatPref, including the empty default from onCreate,
     * gives base/user/pass/42.
     */
    public static String buildStreamUrl(TvBoxExoNormalTvPlayerActivity activity, String streamId) {
        String baseUrl;
        if (activity.formatPref.equals("yes")) {
            String ext = activity.m3uPref.equals("yes") ? ".m3u8" : ".ts";
            baseUrl = AppConstants.baseUrl + "/live/" + activity.username + "/" + activity.password + "/" + streamId + ext;
        } else {
            baseUrl = AppConstants.baseUrl + "/" + activity.username + "/" + activity.password + "/" + streamId;
        }
        return baseUrl;
    }

    @Override
    public void attachBaseContext(android.content.Context newBase) {
        // The language chosen in the settings (LanguageFragment).
        super.attachBaseContext(app.handlers.LocaleContextWrapper.wrap(newBase));
    }

    /**
     * Order matters: preferences, layout and window flags first, then stores and views, then
     * setupLists, then either restoring the saved category and channel or loadFreshChannels. Each
     * restore path ends by playing a channel or by falling back to loadFreshChannels.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The timeout saved in PrefTimePlayer replaces the 9000 ms default only when present.
        bufferTimeoutMs = getSharedPreferences("PrefTimePlayer", Context.MODE_PRIVATE).getInt("PrefTimePlayerName", bufferTimeoutMs);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Log.d(TAG, "onCreate 11: " + isTablet + " " + displayMetrics.densityDpi + " " + displayMetrics.density + " " + displayMetrics.widthPixels + " " + displayMetrics.heightPixels);
        int contentView;
        uiModeManager = (UiModeManager) this.getSystemService(UI_MODE_SERVICE);
        // TV devices get the _tv layout; the same check later picks TV adapters, dialog layouts
        // and video sizes.
        if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
            contentView = R.layout.activity_tv_box_exo_normal_tv_player_tv;
        } else {
            contentView = R.layout.activity_tv_box_exo_normal_tv_player;
        }
        setContentView(contentView);
        // Both paths keep the screen on and go fullscreen; tablets also hide the action bar and
        // system UI.
        if (isTablet) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);
            final ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            HomeActivity.hideSystemUi(this);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        try {
            // The first address is stored in MacStore with each colon percent-encoded, e.g. 00:1A
            // becomes 00%3A1A. An empty address list throws and is caught.
            String macALl = MacAddressList.getAddresses()[0];
            String deviceID = macALl.replace(":", "");
            MacStore.setMac(macALl.replace(":", "%3A"));
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            topLayout = (RelativeLayout) findViewById(R.id.top_relative_layout);
            // The background drawable loads asynchronously; the setting colour is shown while it
            // loads or if it fails.
            Glide.with(this).load(R.drawable.main_bg21).into(new CustomTarget<Drawable>() {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    topLayout.setBackgroundColor(ContextCompat.getColor(TvBoxExoNormalTvPlayerActivity.this, R.color.colorSettingBackground));
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    topLayout.setBackgroundColor(ContextCompat.getColor(TvBoxExoNormalTvPlayerActivity.this, R.color.colorSettingBackground));
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    Drawable bg = resource;
                    topLayout.setBackground(bg);
                }
            });
        } catch (Exception e) {
            topLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorSettingBackground));
            e.printStackTrace();
        }
        // Both stores exist before setupLists or any loader can read them.
        historyDb = new HistoryStore(this);
        favouritesDb = new FavouriteStore(this);
        nextPrevImage = (ImageView) findViewById(R.id.sample_nextprevch_img);

        errorRetries = 0;
        // playbackActive must be true, or bufferCheck never restarts a stalled stream.
        playbackActive = true;
        ready = true;

        // Missing keys read as empty strings, which count as not "yes" in every check.
        SharedPreferences sph = getSharedPreferences("backgroundPref", Context.MODE_PRIVATE);
        drillPref = sph.getString("more_options_manage_drill", "");
        formatPref = sph.getString("more_options_use_format", "");
        m3uPref = sph.getString("more_options_use_m3u_format", "");


        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.d(TAG, "metrics density: " + metrics.density);

        // Sizes near common values snap to them. A height from 1001 to 1399 becomes 1080 and one
        // from 651 to 799 becomes 720, e.g. 1200 becomes 1080; other heights stay as read.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenHeight = wm.getDefaultDisplay().getHeight();
        Log.d(TAG, "Height: " + screenHeight);
        if (screenHeight > 1000 && screenHeight < 1400) {
            screenHeight = 1080;
        } else if (screenHeight > 650 && screenHeight < 800) {
            screenHeight = 720;
        }

        screenWidth = wm.getDefaultDisplay().getWidth();
        Log.d(TAG, "Width: " + screenWidth);
        // Width snaps the same way: 1851 to 1999 becomes 1920 and 1201 to 1349 becomes 1280.
        if (screenWidth > 1850 && screenWidth < 2000) {
            screenWidth = 1920;
        } else if (screenWidth > 1200 && screenWidth < 1350) {
            screenWidth = 1280;
        }

        shortEpgList = (ListView) findViewById(R.id.short_epg);
        ArrayAdapter<EpgEntry> adapter = null;
        // Short EPG list over epgItems with a TV or phone row adapter; it is unfocusable, so D-pad
        // focus skips it.
        if (HomeActivity.isTvDevice(uiModeManager, metrics.densityDpi)) {
            adapter = new ChannelListAdapterTv(epgItems, this);
        } else {
            adapter = new ChannelAdapterTv(epgItems, this);
        }
        shortEpgList.setAdapter(adapter);
        shortEpgList.setFocusable(false);

        // The ad image stays hidden until showLogo loads into it; while visible, it blocks leaving
        // fullscreen.
        adImage = (ImageView) findViewById(R.id.l_shape_ad);
        adImage.setVisibility(View.GONE);
        // The first ad poll runs after 3 minutes, then adLoader reposts itself.
        new Handler().postDelayed(adLoader, 180000L);
        try {
            // Found before setupLists, which sets its focus links. It starts invisible, and
            // ShowViewRunnable is posted after 1.3 s.
            searchButton = (Button) findViewById(R.id.search_button);
            searchButton.setVisibility(View.INVISIBLE);
            new Handler().postDelayed(new ShowViewRunnable(TvBoxExoNormalTvPlayerActivity.this), 1300);
            searchButton.setOnClickListener(new ActivityActionClickListener(TvBoxExoNormalTvPlayerActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView logNumber = (TextView) findViewById(R.id.viewing_channel_program);
        TextView logName = (TextView) findViewById(R.id.viewing_channel_desc);

        channelTitleText = (TextView) findViewById(R.id.viewing_channel_text);
        channelCountText = (TextView) findViewById(R.id.channels_count);
        channelInfoLayout = findViewById(R.id.channel_info_layout);
        channelLogo = (ImageView) findViewById(R.id.channel_full_logo);
        channelNameText = (TextView) findViewById(R.id.channel_full_name);
        TextView channelProgramText = (TextView) findViewById(R.id.channel_full_program);
        categoryLabel = (TextView) findViewById(R.id.channels_category);
        TextView fullTime = (TextView) findViewById(R.id.current_program_date_time);
        TextView channelNextFullProgramText = (TextView) findViewById(R.id.channel_next_full_program);
        TextView nextFullTime = (TextView) findViewById(R.id.next_program_date_time);
        progressBar = (SeekBar) findViewById(R.id.progressBar);
        // Both bars run from 0 to 100; playChannel resets the second one on every switch.
        progressBar.setProgress(0);
        progressBar.setMax(100);
        secondaryProgressBar = (SeekBar) findViewById(R.id.progressBar2);
        secondaryProgressBar.setProgress(0);
        secondaryProgressBar.setMax(100);
        seekOffset = 0;
        seekStep = 0;
        seekText = (TextView) findViewById(R.id.sec_forward);
        seekOverlay = (LinearLayout) findViewById(R.id.forward_backward_layout);
        seekOverlay.setVisibility(View.GONE);
        try {
            // Credentials that buildStreamUrl places in every stream address.
            username = AppConstants.username;
            password = AppConstants.password;

            favouriteMode = false;

            resumed = true;
            categorySelected = false;
            // "no" because channelAdapter does not exist yet; only the names list is rebuilt.
            updateFavouriteNames("no");

            surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
            // A 16:9 height for the width, e.g. 1920 gives 1080; it is only logged.
            int screenSurfaceHeight = screenWidth * 9 / 16;
            Log.d(TAG, "onCreate: " + screenSurfaceHeight);
            surfaceView.clearFocus();
            surfaceView.setFocusable(false);
            // Tapping the video toggles fullscreen; leaving it is blocked while the ad image is
            // visible.
            surfaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!fullscreen) {
                        enterFullscreen();
                    } else if (fullscreen) {
                        if (adImage != null && adImage.getVisibility() == View.VISIBLE) {
                            return;
                        }
                        exitFullscreen();
                    }
                }
            });

            sampleImage = (ImageView) findViewById(R.id.sample_img);
            resolutionText = (TextView) findViewById(R.id.channel_resolution);
            videoViewLayout = (RelativeLayout) findViewById(R.id.video_view_rl);
            LinearLayout rearrangeLayout = (LinearLayout) findViewById(R.id.rearrange_info_layout);


            rearrangeLayout.setVisibility(View.GONE);

            try {
                clockText = (TextView) findViewById(R.id.vod_date_time);
                Calendar calendar = Calendar.getInstance();
                @SuppressLint("SimpleDateFormat") DateFormat formatter = new SimpleDateFormat("HH:mm");
                clockText.setText(formatter.format(calendar.getTime()));
                new Handler().postDelayed(clockUpdater, 20000L);
            } catch (Exception w) {
                w.printStackTrace();
            }

            // setupLists creates playbackStateStore and the grids, both used immediately below.
            setupLists();

            String selectedCategoryId = playbackStateStore.getCategoryId();
            // A saved category id means an earlier session can be restored; each field is checked
            // again below.
            boolean isValidReEntry = selectedCategoryId != null && !selectedCategoryId.isEmpty() ? true : false;
            String freshLoadReason;
            if (isValidReEntry) {
                Log.d(TAG, "onCreate: reload...");
                String categoryId = playbackStateStore.getCategoryId();
                String catName = playbackStateStore.getCategoryName();
                String channelName = playbackStateStore.getChannelName();
                // If any saved field is empty, onCreate loads the channels afresh and returns here.
                if (categoryId == null || categoryId.isEmpty() || catName == null || catName.isEmpty() || channelName == null || channelName.isEmpty()) {
                    loadFreshChannels();
                    return;
                }
                Log.d(TAG, "onCreate1: " + categoryId);
                Log.d(TAG, "onCreate2: " + catName);
                Log.d(TAG, "onCreate4: " + channelName);
                // Favourite is restored through selectFavouriteChannel, which either plays or
                // falls back by itself.
                if (catName.equalsIgnoreCase("Favourite")) {
                    selectFavouriteChannel(channelName);
                    return;
                }
                // catIndex starts at 2, so if the name is not found among the categories, the grid
                // selects row 2, the loadFreshChannels default.
                int catIndex = 2;
                // With two or fewer categories, channels stays empty here, no name matches and the
                // restore falls back.
                if (ChannelRepository.categories.size() > 2) {
                    Category category = ChannelRepository.getCategory(catName);
                    channels.addAll(category.channels);
                    this.categoryId = categoryId;
                    categoryName = catName;
                }
                // The adapter is created after channels is filled, over that list.
                channelAdapter = new ChannelAdapter(TvBoxExoNormalTvPlayerActivity.this, channels, uiModeManager, metrics.densityDpi);
                channelList.setAdapter(channelAdapter);
                // History has no channels of its own: its list is rebuilt from the store.
                if (catName.equalsIgnoreCase("History")) {
                    loadHistory(this);
                }
                if (channels != null) {
                    int channelIndex = -1;
                    // Exact name match, first hit wins; a channel missing from the list sends the
                    // restore to loadFreshChannels.
                    for (int i = 0; i < channels.size(); i++) {
                        if (channels.get(i).name.equals(channelName)) {
                            channelIndex = i;
                            break;
                        }
                    }

                    if (channelIndex != -1) {
                        Log.d(TAG, "onCreate channel index: " + channelIndex);
                        currentIndex = channelIndex;
                        categoryLabel.setText("" + catName);
                        try {
                            channelPosition = (channelIndex + 1);
                            channelCount = channels.size();
                            if (channelCountText != null) channelCountText.setText("(" + channelPosition + " / " + channelCount + ")");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Compares with the categoryName field, which is set above only when
                        // categories has more than two entries.
                        for (int i = 0; i < ChannelRepository.categories.size(); i++) {
                            if (ChannelRepository.categories.get(i).name.equals(categoryName)) {
                                catIndex = i;
                                break;
                            }
                        }
                        Log.d(TAG, "onCreate: cat index: " + catIndex);
                        if (catIndex != -1) {
                            categoryList.setSelectedPosition(catIndex);
                        }

                        Channel channel = channels.get(channelIndex);
                        if (channel != null) {
                            channelList.setSelectedPosition(channelIndex);
                            // A restored session reopens straight into fullscreen playback and
                            // skips the fallback.
                            enterFullscreen();
                            playChannel(channel);
                            return;
                        }
                        freshLoadReason = "Fresh Load: 1";
                    } else {
                        freshLoadReason = "Fresh Load: 2";
                    }
                } else {
                    freshLoadReason = "Fresh Load: 3";
                }
            } else {
                freshLoadReason = "Fresh Load: 5";
            }
            Log.d(TAG, freshLoadReason);

            // Reached whenever no saved channel could be played.
            loadFreshChannels();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Case-insensitive substring test, e.g. "Adult" or "18+ Movies" returns true. A null name
     * throws inside the try, and the method returns false.
     */
    public final boolean isAdultCategory(String categoryName) {
        try {
            if (categoryName.toLowerCase().contains("adults") || categoryName.toLowerCase().contains("adult") || categoryName.toLowerCase().contains("xxx") || categoryName.toLowerCase().contains("18+") || categoryName.toLowerCase().contains("porn")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Stretches the surface and its container to the parent and takes focus off both grids, so
     * D-pad keys reach onKeyDown. It then shows the channel info with seekHider armed.
     */
    public final void enterFullscreen() {
        DisplayMetrics displaymetrics = new android.util.DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.alignWithParent = true;
        params.leftMargin = 0;
        params.topMargin = 0;
        params.rightMargin = 0;
        surfaceView.setLayoutParams(params);
        surfaceView.setFocusable(true);
        surfaceView.requestFocus();
        params = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.alignWithParent = true;
        params.leftMargin = 0;
        params.topMargin = 0;
        params.rightMargin = 0;
        videoViewLayout.setLayoutParams(params);
        categoryList.setFocusable(false);
        channelList.setFocusable(false);
        fullscreen = true;

        if (channelInfoLayout.getVisibility() == View.VISIBLE) {
            lastInfoTouch = SystemClock.uptimeMillis();
        } else {
            infoHidden = false;
            new Handler().postDelayed(seekHider, 1000);
            lastInfoTouch = SystemClock.uptimeMillis();
            channelInfoLayout.setVisibility(View.VISIBLE);
        }

        HomeActivity.hideSystemUi(this);
    }

    /**
     * Shrinks the video back to a fixed box and returns focus to the channel grid at currentIndex.
     * Example at density 2.0: a TV device gets 1030 × 580 px, others get 1244 × 700 px.
     */
    public final void exitFullscreen() {
        try {
            // Only reselects when currentIndex is within the current list, which may have changed
            // since fullscreen began.
            if (currentIndex < channels.size()) {
                channelList.setSelectedPosition(currentIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        UiModeManager uiModeManager = (UiModeManager) this.getSystemService(UI_MODE_SERVICE);
        RelativeLayout.LayoutParams params;
        if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
            DisplayMetrics displaymetrics = new android.util.DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            params.width = (int) (515 * (displaymetrics.density));
            params.height = (int) (290 * (displaymetrics.density));
        } else {
            DisplayMetrics displaymetrics = new android.util.DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            params.width = (int) (622 * (displaymetrics.density));
            params.height = (int) (350 * (displaymetrics.density));
        }
        // The channel info overlay is hidden outside fullscreen.
        channelInfoLayout.setVisibility(View.GONE);
        surfaceView.setLayoutParams(params);
        surfaceView.clearFocus();
        surfaceView.setFocusable(false);

        // The container is sized from the displayMetrics captured in onCreate, and the surface
        // from the metrics read just above.
        if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
            params = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
            params.width = (int) (515 * (displayMetrics.density));
            params.height = (int) (290 * (displayMetrics.density));
        } else {
            params = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
            params.width = (int) (622 * (displayMetrics.density));
            params.height = (int) (350 * (displayMetrics.density));
        }
        videoViewLayout.setLayoutParams(params);
        categoryList.setFocusable(true);
        channelList.setFocusable(true);
        fullscreen = false;

        channelList.requestFocus();
        HomeActivity.hideSystemUi(this);

    }

    /**
     * Builds a player with adaptive track selection and default load control, rendering to
     * surfaceView. It wires the listeners that drive restarts, retries, the resolution display and
     * the track lists; playList calls it whenever exoPlayer is null.
     */
    public final void initPlayer() {
        AdaptiveTrackSelection.Factory selectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(selectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        exoPlayer = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this)).setTrackSelector(trackSelector).setLoadControl(loadControl).build();
        exoPlayer.setVideoSurfaceView(surfaceView);
        exoPlayer.addListener(new Player.EventListener() {

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // ExoPlayer states: 2 is buffering, 3 is ready and 4 is ended; state 1 (idle) is
                // ignored.
                switch (playbackState) {
                    // End of stream queues a restart of the same channel after bufferTimeoutMs.
                    case 4: {
                        if (exoPlayer != null && currentChannel != null) {
                            Log.e(TAG, "onPlayerStateChanged: ENDDDDDDD");
                            handler.postDelayed(bufferCheck, bufferTimeoutMs);
                        }
                        break;
                    }
                    // Each buffering report cancels and requeues the restart, so it fires only
                    // after bufferTimeoutMs with no ready state in between.
                    case 2: {
                        Log.e(TAG, "onPlayerStateChanged: BUFFFFFFFFFFFFFFF");
                        if (exoPlayer != null && currentChannel != null) {
                            handler.removeCallbacks(bufferCheck);
                            handler.postDelayed(bufferCheck, bufferTimeoutMs);
                        }
                        break;
                    }
                    // Ready resets the retry count, cancels any queued restart and hides
                    // videoViewLayout so the surface shows.
                    case 3: {
                        errorRetries = 0;
                        handler.removeCallbacks(bufferCheck);

                        if (videoViewLayout != null) {
                            videoViewLayout.setVisibility(View.GONE);
                        }
                        if (exoPlayer != null && resolutionText != null) {
                            try {
                                // Gives e.g. "1280 x 720". With no video format the access throws
                                // and is caught, leaving the old text.
                                resolution = exoPlayer.getVideoFormat().width + " x " + exoPlayer.getVideoFormat().height;
                                resolutionText.setText(resolution);
                                try {
                                    if (currentChannel != null) {
                                        // The width is passed to VideoSizeHelper.
                                        VideoSizeHelper.updateWidth(exoPlayer.getVideoFormat().width);
                                        currentChannel.name.contains("HEVC");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }
                }
            }

            // Ignored once playbackActive is false. The first error queues a restart in 8 s and
            // flashes the channel info for 2 s; the next error before a reset stops retrying and
            // shows a toast.
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.e(TAG, "onPlayerError: called " + errorRetries + " " + playbackActive);
                try {
                    if (!playbackActive) {
                        return;
                    }
                    if (exoPlayer != null && currentChannel != null) {
                        // Post-increment: with errorRetries at 0 the test passes and the count
                        // becomes 1, while a second error sees 1 < 1 fail. The ready state and the
                        // first frame reset it to 0.
                        if (errorRetries++ < 1) {
                            playbackActive = true;
                            if (channelInfoLayout.getVisibility() == View.GONE) {
                                channelInfoLayout.setVisibility(View.VISIBLE);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        channelInfoLayout.setVisibility(View.GONE);
                                    }
                                }, 2000);
                            }
                            // Fixed 8 s retry delay, independent of bufferTimeoutMs.
                            handler.postDelayed(bufferCheck, 8000);
                        } else {
                            // Clearing playbackActive makes later errors and any bufferCheck run
                            // return at once, until a key or onCreate sets it again.
                            playbackActive = false;
                            handler.removeCallbacks(bufferCheck);
                            errorRetries = 0;
                            Toast.makeText(TvBoxExoNormalTvPlayerActivity.this, TvBoxExoNormalTvPlayerActivity.this.getResources().getString(R.string.stream_error), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        exoPlayer.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {
            }

            // On the first drawn frame, it cancels any queued restart, resets the retries, hides
            // videoViewLayout and rebuilds the audio, video and text track lists from the current
            // mapping.
            @Override
            public void onRenderedFirstFrame() {
                Log.e(TAG, "play");
                handler.removeCallbacks(bufferCheck);
                errorRetries = 0;
                if (videoViewLayout != null) {
                    videoViewLayout.setVisibility(View.GONE);
                }
                MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
                textTracks = new ArrayList<>();
                audioTracks = new ArrayList<>();
                videoTracks = new ArrayList<>();

                if (trackInfo != null) {
                    for (int i = 0; i < trackInfo.getRendererCount(); i++) {
                        TrackGroupArray trackGroups = trackInfo.getTrackGroups(i);
                        for (int j = 0; j < trackGroups.length; j++) {
                            TrackGroup group = trackGroups.get(j);
                            for (int k = 0; k < group.length; k++) {
                                final Format format = group.getFormat(k);
                                int rendererType = exoPlayer.getRendererType(i);
                                // Renderer types 1, 2 and 3 are ExoPlayer's audio, video and text
                                // track types. Audio and text entries keep the language, and video
                                // entries keep the bitrate as text.
                                switch (rendererType) {
                                    case 1:
                                        audioTracks.add(new TrackItem(j, trackGroups, i, format.language));
                                        break;
                                    case 2:
                                        videoTracks.add(new TrackItem(j, trackGroups, i, String.valueOf(format.bitrate)));
                                        break;
                                    case 3:
                                        // CEA-608 caption tracks are left out of the text list.
                                        if (!format.sampleMimeType.equals("application/cea-608")) {
                                            textTracks.add(new TrackItem(j, trackGroups, i, format.language));
                                        }
                                        break;
                                }
                            }
                        }
                    }
                }
                // A placeholder entry with -1 indices and no group array goes first, but only when
                // real text tracks exist.
                if (textTracks.size() > 0) {
                    textTracks.add(0, new TrackItem(-1, null, -1, "dddddd"));
                }
            }
        });
    }

    /**
     * Stops the self-reposting loops via destroyed, cancels a queued restart, stops ad requests
     * and releases the player.
     */
    @Override
    public final void onDestroy() {
        destroyed = true;
        handler.removeCallbacks(bufferCheck);
        if (adQueue != null) {
            adQueue.stop();
        }
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Up moves to the next entry and down to the previous; at either end the current channel
        // is replayed. Example with 10 channels and currentIndex 9: up replays channel 9.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && fullscreen) {
            try {
                playbackActive = true;
                if (currentIndex + 1 < channels.size()) {
                    currentIndex += 1;
                    playChannel(channels.get(currentIndex));
                } else {
                    playChannel(currentChannel);
                }
                // Refreshes the info overlay timer, or shows the overlay and arms seekHider when
                // it is hidden.
                if (fullscreen) {
                    if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                        lastInfoTouch = SystemClock.uptimeMillis();
                    } else {
                        infoHidden = false;
                        new Handler().postDelayed(seekHider, 1000);
                        lastInfoTouch = SystemClock.uptimeMillis();
                        channelInfoLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && fullscreen) {
            try {
                playbackActive = true;
                // Down stops at index 0 and replays instead of wrapping.
                if (currentIndex - 1 >= 0) {
                    currentIndex -= 1;
                    playChannel(channels.get(currentIndex));
                } else {
                    playChannel(currentChannel);
                }
                if (fullscreen) {
                    if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                        lastInfoTouch = SystemClock.uptimeMillis();
                    } else {
                        infoHidden = false;
                        new Handler().postDelayed(seekHider, 1000);
                        lastInfoTouch = SystemClock.uptimeMillis();
                        channelInfoLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In fullscreen, BACK first hides the channel info, then exits fullscreen; it is
            // swallowed while the ad is visible. Outside fullscreen it ends rearranging while
            // either list is rearranging, otherwise it finishes.
            if (fullscreen) {
                if (adImage != null && adImage.getVisibility() == View.VISIBLE) {
                    return true;
                }
                if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                    channelInfoLayout.setVisibility(View.GONE);
                } else {
                    exitFullscreen();
                }
                return true;
            } else {
                // The result of stopRearranging decides whether BACK is consumed.
                if (categoryList != null && categoryList.rearranging) {
                    return categoryList.stopRearranging();
                }
                if (channelList != null && channelList.rearranging) {
                    return channelList.stopRearranging();
                }
                // After finish, the key still goes to super.onKeyDown below.
                finish();
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            showSearchDialog();
        }
        // Every key not returned above, including up/down, also reaches the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Marks the activity not resumed and releases the player; playList recreates it on the next
     * playback, e.g. after onRestart.
     */
    @Override
    public final void onPause() {
        super.onPause();
        try {
            // logoRunnable is removed from all three handlers.
            epgHandler.removeCallbacks(logoRunnable);
            logoHandler.removeCallbacks(logoRunnable);
            categoryHandler.removeCallbacks(logoRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            resumed = false;
            if (exoPlayer != null) {
                exoPlayer.stop();
                exoPlayer.release();
                exoPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the logo image in adImage over the fullscreen video with an animation, then posts
     * TvBoxHideOverlayRunnable after 9 s. It does this only when logoUrl is set, the activity is
     * resumed and fullscreen is on.
     */
    public static void showLogo(TvBoxExoNormalTvPlayerActivity tvPlayerActivity) {
        try {
            if (tvPlayerActivity.logoUrl == null || !tvPlayerActivity.resumed) {
                return;
            }
            if (!tvPlayerActivity.fullscreen) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            if (tvPlayerActivity.adImage != null) {
                Glide.with(tvPlayerActivity).load(tvPlayerActivity.logoUrl).into(tvPlayerActivity.adImage);
                tvPlayerActivity.adImage.setVisibility(View.VISIBLE);
                Animation showAnimation = AnimationUtils.loadAnimation(tvPlayerActivity, R.anim.show_l_anim);
                tvPlayerActivity.surfaceView.startAnimation(showAnimation);
            }
        } catch (Exception w) {
            w.printStackTrace();
        }

        try {
            new Handler().postDelayed(new TvBoxHideOverlayRunnable(tvPlayerActivity), 9000);
        } catch (Exception w) {
            w.printStackTrace();
        }
    }

    /**
     * Shows the channel info and arms seekHider if the info is hidden, or just refreshes
     * lastInfoTouch if it is visible; overlayTimer uses it.
     */
    public static void showInfoOverlay(TvBoxExoNormalTvPlayerActivity activity) {
        try {
            if (activity.channelInfoLayout.getVisibility() == View.VISIBLE) {
                activity.lastInfoTouch = SystemClock.uptimeMillis();
            } else {
                activity.infoHidden = false;
                new Handler().postDelayed(activity.seekHider, 1000);
                activity.lastInfoTouch = SystemClock.uptimeMillis();
                activity.channelInfoLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Handler logoHandler = new Handler();
    public Handler categoryHandler = new Handler();
    /**
     * Runs showLogo; onPause removes it from the handlers.
     */
    public Runnable logoRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                showLogo(TvBoxExoNormalTvPlayerActivity.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Called on each category highlight. It updates the label and selectedCategoryName, then arms
     * or refreshes the categoryLoader debounce. The very first call only sets categorySelected, so
     * it does not replace the channels onCreate loaded.
     */
    public final void onCategorySelected(View view) {
        try {
            TextView catView = (TextView) view.findViewById(R.id.cat_name);
            if (catView != null && categoryLabel != null) {
                categoryLabel.setText("" + catView.getText().toString());
                selectedCategoryName = catView.getText().toString();
            }
            Log.d(TAG, "manageSelectedAndClickListener: called..." + selectedCategoryName);
            if (categorySelected) {
                // A visible image means a loader is already polling, so only the timestamp moves.
                if (sampleImage.getVisibility() == View.VISIBLE) {
                    lastCategoryTouch = SystemClock.uptimeMillis();
                } else {
                    categoryLoaded = false;
                    new Handler().postDelayed(categoryLoader, 100);
                    lastCategoryTouch = SystemClock.uptimeMillis();
                    sampleImage.setVisibility(View.VISIBLE);
                }
            }
            categorySelected = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Channels are added only when the entry equals AppConstants.parentalPin. The caller has already
     * cleared the list, so cancel or a wrong PIN leaves it empty.
     */
    public final void showPinDialog(final Category category) {
        try {
            final Dialog d = new Dialog(this);
            final View content = getLayoutInflater().inflate(R.layout.lock_dialog, null);
            final EditText pin = (EditText) content.findViewById(R.id.lock_et);
            final Button ok = (Button) content.findViewById(R.id.lock_ok_button);
            final Button cancel = (Button) content.findViewById(R.id.lock_cancel_button);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(content);
            try {
                d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty entry shows a toast and leaves the dialog open; a wrong PIN does
                    // the same.
                    if (pin.getText().toString().equals("") || pin.getText().toString().isEmpty()) {
                        Toast.makeText(TvBoxExoNormalTvPlayerActivity.this, TvBoxExoNormalTvPlayerActivity.this.getResources().getString(R.string.field_cannot_empty), Toast.LENGTH_SHORT).show();
                    } else if (pin.getText().toString().equals(AppConstants.parentalPin)) {
                        // The correct PIN fills the list the caller cleared, selects row 0 and
                        // closes the dialog.
                        channels.addAll(category.channels);
                        channelAdapter.notifyDataSetChanged();
                        channelList.invalidate();
                        channelList.setSelectedPosition(0);
                        if (d.isShowing()) d.dismiss();
                    } else {
                        Toast.makeText(TvBoxExoNormalTvPlayerActivity.this, TvBoxExoNormalTvPlayerActivity.this.getResources().getString(R.string.incorrect_pin), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            cancel.setOnClickListener(new LockDialogCancelListener(d));
            d.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the search dialog in a TV or phone layout. OK with text closes it and runs
     * performSearch, while empty text shows a toast.
     */
    public final void showSearchDialog() {
        try {
            final Dialog d = new Dialog(TvBoxExoNormalTvPlayerActivity.this);
            View content;
            if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
                content = getLayoutInflater().inflate(R.layout.live_tv_search_dialog, null);
            } else {
                content = getLayoutInflater().inflate(R.layout.live_search_dialog, null);
            }
            final EditText searchField = (EditText) content.findViewById(R.id.search_et);
            final Button ok = (Button) content.findViewById(R.id.search_ok_button);
            final Button cancel = (Button) content.findViewById(R.id.search_cancel_button);

            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(content);
            try {
                d.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (searchField != null && searchField.getText().toString().isEmpty()) {
                        Toast.makeText(TvBoxExoNormalTvPlayerActivity.this, TvBoxExoNormalTvPlayerActivity.this.getResources().getString(R.string.no_text_found_to_search), Toast.LENGTH_SHORT).show();
                    } else {
                        if (d.isShowing()) d.dismiss();
                        performSearch(searchField.getText().toString());
                    }
                }
            });
            cancel.setOnClickListener(new SearchDialogCancelListener(d));
            d.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces channels with every channel whose name contains the search text, ignoring case,
     * across all cached categories except adult-looking ones. An empty search returns without
     * clearing. Example: "news" matches "World News HD" but not a channel in an "XXX" category.
     */
    private void performSearch(String search) {
        try {
            if (search.length() == 0) {
                return;
            }
            channels.clear();
            // With an empty or null cache, the list ends up empty.
            if (Category.cache != null && Category.cache.size() > 0) {
                for (Channel ch : ChannelRepository.allChannels) {
                    Category cat = (Category) Category.cache.get(ch.categoryId);
                    // Channels whose category is not cached or has no name are skipped.
                    if (cat == null || cat.name == null) continue;
                    if (isAdultCategory(cat.name)) continue;
                    if (ch.name.toLowerCase().contains(search.toLowerCase())) {
                        channels.add(ch);
                    }
                }
            }
            channelAdapter.notifyDataSetChanged();
            channelList.invalidate();
            channelList.setSelectedPosition(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets resumed and replays the last channel when coming back from the stopped state; nothing
     * happens if no channel was chosen.
     */
    @Override
    public final void onRestart() {
        super.onRestart();
        if (currentChannel != null) {
            resumed = true;
            playChannel(currentChannel);
        }
        Log.d(TAG, "onRestart: called");
    }

    /**
     * Rebuilds ChannelRepository.favouriteNames from the favourite store. Only "yes" (in any case)
     * also refreshes the channel grid, which needs channelAdapter to exist.
     */
    public final void updateFavouriteNames(String needLiveUpdate) {
        try {
            if (favouritesDb != null) {
                ChannelRepository.favouriteNames.clear();
                for (String favId : favouritesDb.getFavourites()) {
                    try {
                        if (favId.startsWith(AppConstants.favouritePrefix) && Channel.channelsById.get(favId.substring(AppConstants.favouritePrefix.length())) != null) {
                            ChannelRepository.favouriteNames.add(Channel.channelsById.get(favId.substring(AppConstants.favouritePrefix.length())).name);
                            Log.d(TAG, "updateFavouriteChNameList: please...");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (needLiveUpdate.equalsIgnoreCase("yes")) {
                channelAdapter.notifyDataSetChanged();
                channelList.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult req=" + requestCode + ", res=" + resultCode);
        // For request code 12219 it resumes and replays the current channel; playChannel ignores a
        // null currentChannel.
        if (requestCode == 12219) {
            resumed = true;
            playChannel(currentChannel);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * Background job started by channelLoader. It may follow one redirect, then posts playList to
     * the UI thread unless a newer resolver has started since.
     */
    public final class StreamUrlResolver implements Runnable {
        public TvBoxExoNormalTvPlayerActivity activity;
        public String url;
        /**
         * Taken when the resolver is created on the UI thread, so each one gets the next number.
         * Example: resolvers 5 and 6 start in turn, and 5 finishing last is dropped because
         * resolveGeneration is 6.
         */
        private final int generation = ++resolveGeneration;

        public StreamUrlResolver(TvBoxExoNormalTvPlayerActivity tvBoxExoNormalTvPlayerActivity, String streamUrl) {
            this.activity = tvBoxExoNormalTvPlayerActivity;
            this.url = streamUrl;
        }

        @Override
        public final void run() {
            // Only drillPref "yes" makes the network request; otherwise the URL passes straight
            // through.
            if (drillPref.equals("yes")) {
                url = followRedirects(url);
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Compared on the UI thread, where resolveGeneration is also incremented.
                    if (generation == resolveGeneration) {
                        playList(StreamUrlResolver.this.url);
                    }
                }
            });
        }
    }

    // Resolves a single redirect hop; returns the original URL on any other response or failure.
    private String followRedirects(String str) {
        HttpURLConnection con = null;
        try {
            URL url = new URL(str);
            con = (HttpURLConnection) url.openConnection();
            String userAgent = AppConstants.userAgent;
            con.setRequestProperty("User-Agent", "cardimumtea_new");
            // Automatic following is off, so the 3xx status and Location header can be read.
            con.setInstanceFollowRedirects(false);
            con.connect();
            con.setReadTimeout(5000);
            int responseCode = con.getResponseCode();
            String dc = " - Status: " + responseCode;
            android.util.Log.v(TAG, dc);
            String location;
            if (responseCode == HttpURLConnection.HTTP_OK) {
                location = str;
            } else {
                switch (responseCode) {
                    case HttpURLConnection.HTTP_SEE_OTHER:
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                    case HttpURLConnection.HTTP_MOVED_PERM:
                        location = con.getHeaderField("Location");
                        if (location.startsWith("/")) {
                            location = url.getProtocol() + "://" + url.getHost() + (url.getPort() != -1 ? ":" + url.getPort() : "") + location;
                        }
                        break;
                    default:
                        android.util.Log.d(TAG, "- default call...");
                        location = str;
                        break;
                }
            }
            // str changes only here, so any exception before this point returns the URL as passed
            // in.
            str = location;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return str;
    }

    /**
     * Turns a resolved URL into a media source and starts it. It returns if destroyed, creates the
     * player if onPause released it, and only sets the source while resumed.
     */
    private void playList(String url) {
        try {
            if (destroyed) {
                return;
            }
            if (exoPlayer == null) {
                initPlayer();
            }
            // Stops the previous stream before the new source is built.
            exoPlayer.stop();

            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            String userAgent = AppConstants.userAgent;
            DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory();
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, bandwidthMeter, httpDataSourceFactory);

            // The source type comes from the last path segment. A segment containing m3u (lower or
            // upper case, m3u8 included) gives HLS, mpd gives DASH, and anything else is
            // progressive; e.g. 42.m3u8 is HLS, while 42.ts or a bare 42 is progressive. A URL
            // without a path segment throws and is caught.
            String extension = Uri.parse(url).getLastPathSegment();
            MediaSource mediaSource;
            if (extension.contains("m3u8") || extension.contains("m3u") || extension.contains("M3U8") || extension.contains("M3U")) {
                DefaultHlsExtractorFactory hlsExtractorFactory = new DefaultHlsExtractorFactory();
                HlsMediaSource.Factory factory = new HlsMediaSource.Factory(dataSourceFactory);
                factory.setExtractorFactory(hlsExtractorFactory);
                mediaSource = factory.createMediaSource(Uri.parse(url));
            } else if (extension.contains("mpd") || extension.contains("MPD")) {
                mediaSource = new DashMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));
            } else {
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                DefaultLoadErrorHandlingPolicy loadErrorPolicy = new DefaultLoadErrorHandlingPolicy();
                // Progressive sources check whether to keep loading every 1048576 bytes (1 MiB).
                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).setLoadErrorHandlingPolicy(loadErrorPolicy).setContinueLoadingCheckIntervalBytes(1048576).createMediaSource(MediaItem.fromUri(Uri.parse(url)));
            }
            // While paused, the player is left stopped; onRestart replays the channel later.
            if (resumed) {
                exoPlayer.setMediaSource(mediaSource);
                exoPlayer.prepare();
                exoPlayer.setPlayWhenReady(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}

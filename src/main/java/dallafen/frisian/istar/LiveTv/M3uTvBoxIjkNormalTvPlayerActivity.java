/*
 * Live TV player screen: a category list drives a channel list, and clicking a channel plays its
 * stream in an IjkVideoView, either in a small window or filling the screen. Playback runs
 * playChannel, then RedirectResolver on a worker thread calling getResolvedUrl, then playUrl back
 * on the UI thread. Player callbacks come back into playChannel through resumePlayTask to retry
 * after an error, a completion or a 20 s buffering stall. Overlays (sample images, channel info,
 * seek counter) share one debounce pattern: each show refreshes a timestamp, and a Runnable
 * re-posts itself until the view has been idle long enough, then hides it. The Vector channels is
 * refilled in place and backs the channel list, while allChannels keeps the unfiltered set for
 * search. The destroyed flag, set in onDestroy, ends the clock and EPG loops and drops late
 * resolver results.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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

import app.adapter.CategoryListAdapter;
import app.adapter.CategoryListAdapterTv;
import app.adapter.ChannelAdapterTv;
import app.adapter.ChannelListAdapterTv;
import app.handlers.AppConstants;
import app.handlers.ChannelRepository;
import app.handlers.LocaleContextWrapper;
import app.handlers.VideoSizeHelper;
import app.livetv.player.IjkNormalFavouriteClickListener;
import app.livetv.player.IjkNormalReloadClickListener;
import app.storage.FavouriteStore;
import app.storage.HistoryStore;

import lists.ChannelListAdapter;
import model.Channel;
import app.livetv.Category;
import model.EpgEntry;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;
import progress.ProgressCalculator;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.IjkVideoView;

public class M3uTvBoxIjkNormalTvPlayerActivity extends AppCompatActivity {

    /**
     * Display size in pixels read in onCreate and snapped to common values; static, so every
     * reader sees whatever the most recently created instance wrote.
     */
    public static int screenHeight;
    public static int screenWidth;

    public TextView channelsCountText;
    public TextView categoryText;
    /**
     * lastKeyMarker is set to keyUpMarker or keyDownMarker by the channel list's UP and DOWN keys
     * and compared with equals in controlsHideTask; it starts empty, which matches neither.
     */
    public String keyUpMarker = "keyUpPress";
    public String keyDownMarker = "keyDownPress";
    public String lastKeyMarker = "";
    public boolean favouritesSelected = false;
    public RelativeLayout topRelativeLayout;
    /**
     * Static and created in onCreate only when still null, so later instances of this screen reuse
     * the first store rather than opening a new one.
     */
    public static FavouriteStore favouritesStore = null;
    public boolean fullscreen;
    public ListView channelList;
    public RelativeLayout videoViewLayout;
    public DisplayMetrics displayMetrics;
    public boolean isTablet;

    public IjkVideoView videoView;
    public ListView categoryList;
    public ChannelListAdapter channelAdapter;

    public String resolutionText;
    public TextView dateTimeText;
    public TextView resolutionView;
    public View channelInfoLayout;
    public ImageView channelLogoImg;

    /**
     * False until the category list reports its first selection, which includes the one caused by
     * setSelection in loadCategories; that first event only updates the header text, so startup
     * does not reload the channel list that loadCategories just filled.
     */
    public boolean catListReady;

    public ImageView sampleImg;

    /**
     * lastSampleShownTime is refreshed by every playChannel call and sampleHidden ends the
     * sampleHideTask polling chain once the image is gone.
     */
    public long lastSampleShownTime;
    public boolean sampleHidden;

    public ImageView playingSampleImg;
    public ImageView epgSampleImg;

    /**
     * Same pair for epgSampleImg, refreshed by UP and DOWN keys in the channel list and read by
     * controlsHideTask.
     */
    public long lastEpgSampleTime;
    public boolean epgSampleHidden;

    public UiModeManager uiModeManager;

    public SeekBar volumeSeekBar;
    public SeekBar progressBar2;
    public ProgressCalculator progressCalculator;

    public int forwardSeconds;
    public int backwardSeconds;
    public LinearLayout forwardBackwardLayout;
    public TextView secForwardText;

    /**
     * Set once channelInfoHideTask has hidden the seek counter; while it is false the task keeps
     * re-posting itself every 100 ms.
     */
    public boolean forwardHidden;
    // uptimeMillis of the last seek key, read by channelInfoHideTask.
    public long forwardTouchTime;
    public ZoneId serverZone;
    public ZoneId localZone;
    public ListView shortEpgList;
    public String entryStart;
    public String nowText;
    public String entryEnd;

    /**
     * Hides playingSampleImg once 500 ms pass with no new playChannel call, polling every 100 ms.
     * Example: channels started at 0 ms and 300 ms keep the image up through the check at 800 ms
     * (exactly 500, not more) and hide it at 900 ms. playChannel starts a chain only when the
     * image is not yet visible, so one chain runs at a time.
     */
    public Runnable sampleHideTask = new Runnable() {
        @Override
        public void run() {
            try {
                if ((SystemClock.uptimeMillis() - lastSampleShownTime) > 500) {
                    sampleHidden = true;
                    playingSampleImg.setVisibility(View.GONE);
                } else if (!sampleHidden) {
                    new Handler().postDelayed(sampleHideTask, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same debounce for epgSampleImg: it is hidden once 500 ms pass without an UP or DOWN key in
     * the channel list, checked every 100 ms, and the flag stops the chain.
     */
    public Runnable controlsHideTask = new Runnable() {
        @Override
        public void run() {
            try {
                if ((SystemClock.uptimeMillis() - lastEpgSampleTime) > 500) {
                    epgSampleHidden = true;
                    epgSampleImg.setVisibility(View.GONE);

                    try {
                        if (lastKeyMarker.equals(keyDownMarker)) {
                            if (channelList != null) {
                                int i = channelList.getSelectedItemPosition();
                                if (Build.VERSION.SDK_INT >= 26) {
                                    if (channels == null || channels.isEmpty()) {
                                        return;
                                    }
                                } else {
                                    if (channels == null || channels.isEmpty()) {
                                        return;
                                    }
                                }
                            }
                        } else {
                            if (channelList != null) {
                                int i = channelList.getSelectedItemPosition();
                                if (Build.VERSION.SDK_INT >= 26) {
                                    if (channels == null) {
                                        return;
                                    }
                                } else {
                                    if (channels == null) {
                                        return;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!epgSampleHidden) {
                    new Handler().postDelayed(controlsHideTask, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * channels is what the channel list shows and what every click, selection and fullscreen step
     * indexes into; allChannels holds the whole current category, favourites or history set so
     * that a search can filter channels from it.
     */
    public Vector<Channel> channels = new Vector<>();
    public Vector<Channel> allChannels = new Vector<>();
    /**
     * resumePlayTask is always posted through this one handler, so handler.removeCallbacks in
     * playChannel, the info listener and onDestroy can cancel a pending retry; the other tasks are
     * posted on fresh Handler objects.
     */
    public Handler handler = new Handler();
    /**
     * Retry step: replays currentChannel, which resolves its address again. It is scheduled 4 s
     * after an error, 200 ms after a clean completion or 20 s after buffering starts.
     */
    public Runnable resumePlayTask = new Runnable() {
        @Override
        public void run() {
            playChannel(currentChannel);
        }
    };
    public Channel currentChannel;

    /**
     * Index in channels of the channel last started from the list, loadCategories or a fullscreen
     * UP/DOWN step; -1 until then. playChannel shows it plus one before the channel name.
     */
    public int currentIndex = -1;
    /**
     * Set by onError and cleared by playChannel; onCompletion skips its own 200 ms retry while it
     * is set, since onError has already scheduled one.
     */
    public boolean playbackError;
    public HistoryStore historyStore;
    /**
     * Category list position. 0 is favourites, 1 is live history, and n of 2 or more stands for
     * ChannelRepository.categories.get(n - 2).
     */
    public int selectedCategory;
    /**
     * One-based row of the highlighted channel for the "(row / total)" counter; 0 until the
     * channel list reports a selection.
     */
    public int selectedPosition = 0;
    public Channel selectedChannel;
    public TextView channelNameText;
    /**
     * Size of channels when a category, favourites or history was last loaded; a search narrows
     * channels without changing it.
     */
    public int channelsTotal;
    public TextView channelNameView;
    public Button searchButton;
    public Button favouriteButton;

    /**
     * Debounced category load: each selection change in the category list restarts the 500 ms
     * window, so scrolling through categories reloads channels only for the row where the
     * selection settles. It does nothing in fullscreen.
     */
    public Runnable listRefreshTask = new Runnable() {
        @Override
        public void run() {
            try {
                if ((SystemClock.uptimeMillis() - lastCatSampleTime) > 500) {
                    catSampleHidden = true;
                    sampleImg.setVisibility(View.GONE);

                    try {
                        if (fullscreen) {
                            return;
                        }

                        // Both lists are cleared and refilled rather than replaced, because
                        // channelAdapter was built with this same channels object and is refreshed
                        // through notifyDataSetChanged.
                        channels.clear();
                        allChannels.clear();

                        // Favourites: each stored key must start with
                        // AppConstants.favouritePrefix, the rest is looked up in
                        // Channel.channelsById, and keys with no match are skipped; favouriteNames
                        // is rebuilt in the same store order.
                        if (selectedCategory == 0) {
                            ChannelRepository.favouriteNames.clear();
                            favouritesSelected = true;
                            Vector<String> favourites = favouritesStore.getFavourites();
                            for (String key : favourites) {
                                try {
                                    if (key.startsWith(AppConstants.favouritePrefix)) {
                                        if (Channel.channelsById.get(key.substring(AppConstants.favouritePrefix.length())) != null) {
                                            channels.add(Channel.channelsById.get(key.substring(AppConstants.favouritePrefix.length())));
                                            allChannels.add(Channel.channelsById.get(key.substring(AppConstants.favouritePrefix.length())));
                                            Objects.requireNonNull(Channel.channelsById.get(key.substring(AppConstants.favouritePrefix.length())));
                                            ChannelRepository.favouriteNames.add(Channel.channelsById.get(key.substring(AppConstants.favouritePrefix.length())).name);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            channelAdapter.notifyDataSetChanged();
                            channelList.invalidate();
                        } else if (selectedCategory == 1) {
                            favouritesSelected = false;
                            Vector<String> historic = historyStore.getLiveHistory();

                            // History is read from its last entry back, so the most recently added
                            // channel is listed first; addToFavourites adds a channel only once,
                            // so replaying an older one does not move it up.
                            for (int ij = historic.size() - 1; ij >= 0; ij--) {
                                String key = historic.get(ij);
                                if (key.startsWith(AppConstants.favouritePrefix)) {
                                    if (Channel.channelsById.get(key.substring(AppConstants.favouritePrefix.length())) != null) {
                                        channels.add(Channel.channelsById.get(key.substring(AppConstants.favouritePrefix.length())));
                                        allChannels.add(Channel.channelsById.get(key.substring(AppConstants.favouritePrefix.length())));
                                    }
                                }
                            }
                            channelAdapter.notifyDataSetChanged();
                            channelList.invalidate();
                        } else {
                            favouritesSelected = false;
                            Log.d(LCVPTAG, "run: else called...");
                            Category category = ChannelRepository.categories.get(selectedCategory - 2);
                            // addAll copies the category's channel references, so a later clear or
                            // search filter leaves category.channels itself untouched.
                            channels.addAll(category.channels);
                            allChannels.addAll(category.channels);
                            channelAdapter.notifyDataSetChanged();
                            channelList.invalidate();
                        }

                        // Highlights the first row and makes the first channel selectedChannel;
                        // with an empty result selectedChannel keeps its old value.
                        channelList.setSelection(0);

                        try {
                            if (!channels.isEmpty()) {
                                selectedChannel = channels.get(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // The counter pairs the new total with the previous selectedPosition
                            // until the list reports a selection in the new rows.
                            channelsTotal = channels.size();
                            if (channelsCountText != null) {
                                channelsCountText.setText("(" + selectedPosition + " / " + channelsTotal + ")");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!catSampleHidden) {
                    new Handler().postDelayed(listRefreshTask, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public boolean catSampleHidden;
    public long lastCatSampleTime;

    /**
     * Writes the current time as HH:mm every 20 s until onDestroy sets destroyed; onCreate shows
     * the first value and posts the first run.
     */
    public Runnable clockTask = new Runnable() {
        @Override
        public void run() {
            try {
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");

                TextView textView = dateTimeText;
                if (textView != null) {
                    String time3 = dateFormat.format(calendar.getTime());
                    textView.setText(time3);
                }

                if (!destroyed) {
                    new Handler().postDelayed(clockTask, 20000);
                }
            } catch (Exception e) {
                Log.d("Rovan", "Exception in setTime");
            }
        }
    };
    public boolean infoHidden = false;

    /**
     * Hides the channel info overlay once more than 5 s pass since infoShownTime, checking every
     * second. Example: shown at 0 ms and not refreshed, the checks at 1000 to 5000 ms keep it and
     * the one at 6000 ms hides it.
     */
    public Runnable infoHideTask = new Runnable() {
        @Override
        public void run() {
            try {
                if ((SystemClock.uptimeMillis() - infoShownTime) > 5000) {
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
    public long infoShownTime;

    /**
     * Shows the overlay, or only restarts its 5 s window when it is already visible; a new
     * infoHideTask chain starts only from the hidden state, so repeated calls do not stack chains.
     */
    public static void showChannelInfo(M3uTvBoxIjkNormalTvPlayerActivity activity) {
        try {
            if (activity.channelInfoLayout.getVisibility() == View.VISIBLE) {
                activity.infoShownTime = SystemClock.uptimeMillis();
            } else {
                activity.infoHidden = false;
                new Handler().postDelayed(activity.infoHideTask, 1000);
                activity.infoShownTime = SystemClock.uptimeMillis();
                activity.channelInfoLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the seek counter 1 s after the last seek key, resets both second counters to zero and
     * shows the channel info overlay in its place; when secForwardText is null none of that
     * happens and the chain stops.
     */
    public Runnable channelInfoHideTask = new Runnable() {
        @Override
        public void run() {
            try {
                if ((SystemClock.uptimeMillis() - forwardTouchTime) > 1000) {
                    forwardHidden = true;
                    if (secForwardText != null) {
                        forwardSeconds = 0;
                        backwardSeconds = 0;
                        forwardBackwardLayout.setVisibility(View.GONE);
                        showChannelInfo(M3uTvBoxIjkNormalTvPlayerActivity.this);
                    }
                } else if (!forwardHidden) {
                    new Handler().postDelayed(channelInfoHideTask, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        Log.d(LCVPTAG, "onActivityResult req=" + i + ", res=" + i2);
        if (i == 12219) {
            playChannel(currentChannel);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        isTablet = this.getResources().getBoolean(R.bool.isTablet);

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Log.d(LCVPTAG, "onCreate 11: " + isTablet + " " + displayMetrics.densityDpi + " " + displayMetrics.density + " " + displayMetrics.widthPixels + " " + displayMetrics.heightPixels);

        uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);

        // HomeActivity.isTvDevice picks the TV or phone layout; the same test later picks the list
        // adapters, row layouts, search dialog layout and small-window size.
        if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
            setContentView(R.layout.activity_m3u_tv_box_ijk_normal_tv_player_tv);
        } else {
            setContentView(R.layout.activity_m3u_tv_box_ijk_normal_tv_player);
        }

        // Both branches keep the screen on and go fullscreen; tablets also hide the action bar and
        // the system UI.
        if (isTablet) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);

            ActionBar actionBar = this.getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }

            HomeActivity.hideSystemUi(M3uTvBoxIjkNormalTvPlayerActivity.this);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        try {
            topRelativeLayout = (RelativeLayout) findViewById(R.id.top_relative_layout);
            int condition1 = ContextCompat.getColor(M3uTvBoxIjkNormalTvPlayerActivity.this, R.color.colorSettingBackground);
            topRelativeLayout.setBackgroundColor(condition1);
        } catch (Exception e) {
            topRelativeLayout.setBackgroundColor(ContextCompat.getColor(M3uTvBoxIjkNormalTvPlayerActivity.this, R.color.colorSettingBackground));
            e.printStackTrace();
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Log.d(LCVPTAG, "metrics density: " + metrics.density);

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        screenHeight = wm.getDefaultDisplay().getHeight();

        Log.d(LCVPTAG, "Height: " + screenHeight);
        // Heights between 1000 and 1400 px snap to 1080 and between 650 and 800 px to 720, so 1200
        // becomes 1080; other heights stay as read.
        if (screenHeight > 1000 && screenHeight < 1400) {
            screenHeight = 1080;
        } else if (screenHeight > 650 && screenHeight < 800) {
            screenHeight = 720;
        }
        screenWidth = wm.getDefaultDisplay().getWidth();
        Log.d(LCVPTAG, "Width: " + screenWidth);

        // Widths snap the same way: 1850 to 2000 px becomes 1920, and 1200 to 1350 px becomes
        // 1280.
        if (screenWidth > 1850 && screenWidth < 2000) {
            screenWidth = 1920;
        } else if (screenWidth > 1200 && screenWidth < 1350) {
            screenWidth = 1280;
        }

        shortEpgList = findViewById(R.id.short_epg);

        ArrayAdapter shortEpgAdapter;
        // The short EPG list shows epgEntries, the same Vector epgUpdateTask reads, and is made
        // unfocusable so D-pad navigation passes over it.
        if (HomeActivity.isTvDevice(uiModeManager, metrics.densityDpi)) {
            shortEpgAdapter = new ChannelListAdapterTv(epgEntries, this);
        } else {
            shortEpgAdapter = new ChannelAdapterTv(epgEntries, this);
        }
        shortEpgList.setAdapter(shortEpgAdapter);
        shortEpgList.setFocusable(false);

        playingSampleImg = (ImageView) findViewById(R.id.playing_sample_img);
        epgSampleImg = (ImageView) findViewById(R.id.epg_sample_img);

        try {
            searchButton = (Button) findViewById(R.id.search_button);
            favouriteButton = (Button) findViewById(R.id.favourite_button);
            searchButton.setOnClickListener(new IjkNormalReloadClickListener(this));

            // currentChannel has not been set at this point in onCreate, so the label is left for
            // playChannel, which updates it for every channel started.
            if (currentChannel != null && favouritesStore != null) {
                if (favouritesStore.getFavourites().contains(AppConstants.favouritePrefix + currentChannel.name)) {
                    favouriteButton.setText(getResources().getString(R.string.remove_from_favourites));
                } else {
                    favouriteButton.setText(getResources().getString(R.string.add_to_favourite));
                }
            }
            favouriteButton.setOnClickListener(new IjkNormalFavouriteClickListener(this));

        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView viewingChannelProgram = (TextView) findViewById(R.id.viewing_channel_program);
        TextView viewingChannelDescription = (TextView) findViewById(R.id.viewing_channel_desc);
        channelNameText = (TextView) findViewById(R.id.viewing_channel_text);
        channelsCountText = (TextView) findViewById(R.id.channels_count);
        channelInfoLayout = findViewById(R.id.channel_info_layout);
        channelLogoImg = (ImageView) findViewById(R.id.channel_full_logo);
        channelNameView = (TextView) findViewById(R.id.channel_full_name);
        TextView channelFullProgram = (TextView) findViewById(R.id.channel_full_program);
        categoryText = findViewById(R.id.channels_category);
        TextView currentTime = findViewById(R.id.current_program_date_time);
        TextView nextProgram = findViewById(R.id.channel_next_full_program);
        TextView nextTime = findViewById(R.id.next_program_date_time);
        volumeSeekBar = findViewById(R.id.progressBar);
        volumeSeekBar.setProgress(0);
        volumeSeekBar.setMax(100);
        progressBar2 = findViewById(R.id.progressBar2);
        progressBar2.setProgress(0);
        progressBar2.setMax(100);
        progressCalculator = new ProgressCalculator();

        forwardSeconds = 0;
        backwardSeconds = 0;
        secForwardText = findViewById(R.id.sec_forward);
        forwardBackwardLayout = findViewById(R.id.forward_backward_layout);
        forwardBackwardLayout.setVisibility(View.GONE);

        try {

            String DNS = AppConstants.baseUrl;
            String USERNAME = AppConstants.username;
            favouritesSelected = false;
            catListReady = false;

            // favouritesStore survives across instances because it is static; historyStore is
            // created fresh for each instance.
            if (favouritesStore == null) {
                favouritesStore = new FavouriteStore(this);
            }
            historyStore = new HistoryStore(this);
            updateFavouriteChNameList("no");
            videoView = (IjkVideoView) findViewById(R.id.video_window);
            // The video starts unfocusable so D-pad focus stays on the lists; enterFullscreen
            // makes it focusable again and exitFullscreen undoes that.
            videoView.clearFocus();
            videoView.setFocusable(false);

            // When a stream is prepared, its frame size goes to the resolution label and to
            // VideoSizeHelper, and an info listener is attached to that player to watch for
            // buffering.
            videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mediaPlayer) {
                    try {
                        if (resolutionView != null) {
                            resolutionText = mediaPlayer.getVideoWidth() + " x " + mediaPlayer.getVideoHeight();
                            resolutionView.setText(resolutionText);
                        }
                        try {
                            int width = mediaPlayer.getVideoWidth();
                            VideoSizeHelper.updateWidth(width);
                            Objects.requireNonNull(currentChannel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    mediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                            // Buffering start schedules a full replay in 20 s; rendering start,
                            // buffering end or info code 10002 hide videoViewLayout and cancel
                            // that replay, so only a stall that lasts 20 s restarts the stream.
                            switch (i) {
                                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            handler.postDelayed(resumePlayTask, 20000);
                                        }
                                    });
                                    break;
                                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                case 10002:
                                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (videoViewLayout != null) {
                                                videoViewLayout.setVisibility(View.GONE);
                                            }
                                            handler.removeCallbacks(resumePlayTask);
                                        }
                                    });
                                    break;
                            }
                            Log.d("CHANNEL", "\n\n========= onInfo what=" + i + " extra=" + i1);
                            return false;
                        }
                    });
                }
            });

            videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mediaPlayer, int i, int i1) {
                    // An error marks playbackError, schedules a replay in 4 s, flashes the info
                    // overlay for 2 s if it was hidden, and hides the system UI again after 3 s.
                    playbackError = true;
                    handler.postDelayed(resumePlayTask, 4000);
                    if (channelInfoLayout.getVisibility() == View.GONE) {
                        channelInfoLayout.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                channelInfoLayout.setVisibility(View.GONE);
                            }
                        }, 2000);
                    }
                    Log.d("CHANNEL", "\n\n========= onError what=" + i + " extra=" + i1);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    HomeActivity.hideSystemUi(M3uTvBoxIjkNormalTvPlayerActivity.this);
                                }
                            }, 3000);

                        }
                    });

                    return false;
                }
            });

            videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer mediaPlayer) {
                    Log.d("CHANNEL", "\n\n========= onCompletion " + playbackError);
                    // A stream that ends without an error is replayed after 200 ms, so a finished
                    // live stream reconnects instead of stopping.
                    if (!playbackError) {
                        handler.postDelayed(resumePlayTask, 200);
                    }
                }
            });

            // Tapping the video toggles between the small window and fullscreen.
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!fullscreen) {
                        enterFullscreen();
                    } else {
                        exitFullscreen();
                    }
                }
            });

            categoryList = (ListView) findViewById(R.id.cat_list);
            channelList = (ListView) findViewById(R.id.chan_list);
            sampleImg = (ImageView) findViewById(R.id.sample_img);
            resolutionView = (TextView) findViewById(R.id.channel_resolution);
            videoViewLayout = (RelativeLayout) findViewById(R.id.video_view_rl);

            try {
                dateTimeText = (TextView) findViewById(R.id.vod_date_time);
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                String time3 = dateFormat.format(calendar.getTime());
                dateTimeText.setText(time3);

                new Handler().postDelayed(clockTask, 20000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
            SimpleDateFormat timeFormat = new SimpleDateFormat(timePattern);
            if (Build.VERSION.SDK_INT >= 26) {
                serverZone = ZoneId.of(AppConstants.serverTimeZone);
                localZone = ZoneId.of(TimeZone.getDefault().getID());
                DateTimeFormatter timeDTF = DateTimeFormatter.ofPattern(timePattern);
                DateTimeFormatter dateDTF = DateTimeFormatter.ofPattern(datePattern);
                Log.d(LCVPTAG, "onCreate: " + AppConstants.serverTimeZone + " " + serverZone + " " + localZone);
            }

            categoryList.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    // D-pad RIGHT moves focus to the first channel row; the search and favourite
                    // buttons are unfocusable for 500 ms so focus does not land on them first.
                    // Returning false lets the list handle the key as well.
                    if (i == KeyEvent.KEYCODE_DPAD_RIGHT && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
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

                            Log.d(LCVPTAG, "onKey: calls");

                            channelList.setSelection(0);
                            channelList.requestFocus();
                            AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tvlist_zoom_out);
                            AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
            });

            channelList.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    // LEFT returns focus to the categories; UP and DOWN record the direction and
                    // show epgSampleImg with the controlsHideTask debounce. Returning false lets
                    // the list still move its selection.
                    if (i == KeyEvent.KEYCODE_DPAD_LEFT && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        try {
                            categoryList.requestFocus();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (i == KeyEvent.KEYCODE_DPAD_DOWN && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        try {

                            lastKeyMarker = keyDownMarker;
                            if (epgSampleImg.getVisibility() == View.VISIBLE) {
                                lastEpgSampleTime = SystemClock.uptimeMillis();
                            } else {

                                epgSampleHidden = false;
                                new Handler().postDelayed(controlsHideTask, 100);
                                lastEpgSampleTime = SystemClock.uptimeMillis();
                                epgSampleImg.setVisibility(View.VISIBLE);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (i == KeyEvent.KEYCODE_DPAD_UP && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {

                        try {

                            lastKeyMarker = keyUpMarker;
                            if (epgSampleImg.getVisibility() == View.VISIBLE) {
                                lastEpgSampleTime = SystemClock.uptimeMillis();
                            } else {
                                epgSampleHidden = false;
                                new Handler().postDelayed(controlsHideTask, 100);
                                lastEpgSampleTime = SystemClock.uptimeMillis();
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

            if (HomeActivity.isTvDevice(uiModeManager, metrics.densityDpi)) {
                // Both adapters list ChannelRepository.getCategories(); the row positions must
                // follow the selectedCategory mapping, with favourites and history before the
                // categories.
                categoryList.setAdapter(new CategoryListAdapterTv(this, ChannelRepository.getCategories(), 1));
            } else {
                categoryList.setAdapter(new CategoryListAdapter(this, ChannelRepository.getCategories(), 0));
            }

            Log.d(LCVPTAG, "Fresh Load: 5");
            // Runs after the lists are found and the stores created, because it creates
            // channelAdapter and starts the first channel, and every later list callback relies on
            // both.
            loadCategories();

            // First EPG progress update in 3 s; epgUpdateTask then re-posts itself every 8 s.
            new Handler().postDelayed(epgUpdateTask, 3000);
            categoryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

                @Override
                public void onItemSelected(AdapterView<?> p1, View p2, int pos, long p4) {
                    try {
                        Log.d(LCVPTAG, "onItemSelected: catlist...");

                        TextView categoryNameHolder = (TextView) p2.findViewById(R.id.cat_name);
                        if (categoryNameHolder != null && categoryText != null) {
                            // Row 0 is labelled "Favourite"; other rows use the text of their own
                            // cat_name view.
                            categoryText.setText((pos == 0) ? "Favourite" : categoryNameHolder.getText().toString() + "");
                        }

                        // The first selection event is skipped, and every later one restarts the
                        // 500 ms window of listRefreshTask, starting a polling chain only when
                        // sampleImg is not yet visible.
                        if (catListReady) {
                            selectedCategory = pos;

                            if (sampleImg.getVisibility() == View.VISIBLE) {
                                lastCatSampleTime = SystemClock.uptimeMillis();
                            } else {
                                catSampleHidden = false;
                                new Handler().postDelayed(listRefreshTask, 100);
                                lastCatSampleTime = SystemClock.uptimeMillis();
                                sampleImg.setVisibility(View.VISIBLE);
                            }
                        }
                        catListReady = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // A click while fullscreen only leaves fullscreen and plays nothing.
                        if (fullscreen) {
                            exitFullscreen();
                            return;
                        }
                        Channel newChannel = channels.get(position);

                        // With a channel already playing, another row is played; on the playing row the video
                        // enters fullscreen if it is playing, or start() resumes the current
                        // stream.
                        if ((newChannel != null) && (currentChannel != null)) {
                            try {
                                String searchText = newChannel.name;
                                // Names are compared ignoring case, so two rows whose names differ
                                // only in case count as the channel already playing.
                                if (!searchText.equalsIgnoreCase(currentChannel.name)) {
                                    currentIndex = position;
                                    playChannel(newChannel);
                                    return;
                                }

                                if (videoView.isPlaying()) {
                                    enterFullscreen();
                                } else {
                                    videoView.start();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.d("Rovan", "ijkVideoView Starts ");
                            // With nothing playing yet, the clicked row is played and becomes
                            // currentIndex.
                            currentIndex = position;
                            Channel channel = channels.get(position);
                            playChannel(channel);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            channelList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> p, View pv, int pos, long id) {

                    try {

                        // Tracks the highlighted row only: selectedChannel, the one-based counter
                        // (row 3 of 40 shows "(3 / 40)") and the name label; nothing plays until a
                        // click.
                        Channel channel = channels.get(pos);
                        selectedChannel = channel;
                        try {
                            selectedPosition = pos + 1;
                            if (channelsCountText != null) {
                                channelsCountText.setText("(" + selectedPosition + " / " + channelsTotal + ")");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Objects.requireNonNull(channel);
                        channelNameText.setText(channel.name);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> p1) {
                }
            });

            // The long press is consumed, so it does not also count as a click.
            channelList.setOnItemLongClickListener(new ItemLongClickListener());

            categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Immediate form of listRefreshTask: a click loads the row at once,
                        // without the 500 ms wait, using the same three cases, and is ignored in
                        // fullscreen.
                        if (fullscreen) {
                            return;
                        }
                        selectedCategory = position;
                        channels.clear();
                        allChannels.clear();

                        if (position == 0) {
                            ChannelRepository.favouriteNames.clear();
                            favouritesSelected = true;
                            Vector<String> favourites = favouritesStore.getFavourites();
                            for (String key : favourites) {
                                try {
                                    if (key.startsWith(AppConstants.favouritePrefix)) {
                                        if (Channel.channelsById.get(key.substring(AppConstants.favouritePrefix.length())) != null) {
                                            channels.add(Channel.channelsById.get(key.substring(AppConstants.favouritePrefix.length())));
                                            allChannels.add(Channel.channelsById.get(key.substring(AppConstants.favouritePrefix.length())));
                                            Objects.requireNonNull(Channel.channelsById.get(key.substring(AppConstants.favouritePrefix.length())));
                                            ChannelRepository.favouriteNames.add(Channel.channelsById.get(key.substring(AppConstants.favouritePrefix.length())).name);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            channelAdapter.notifyDataSetChanged();
                            channelList.invalidate();
                        } else if (position == 1) {
                            favouritesSelected = false;
                            Vector<String> historic = historyStore.getLiveHistory();

                            for (int ij = historic.size() - 1; ij >= 0; ij--) {
                                String key = historic.get(ij);
                                if (key.startsWith(AppConstants.favouritePrefix)) {
                                    if (Channel.channelsById.get(key.substring(AppConstants.favouritePrefix.length())) != null) {
                                        channels.add(Channel.channelsById.get(key.substring(AppConstants.favouritePrefix.length())));
                                        allChannels.add(Channel.channelsById.get(key.substring(AppConstants.favouritePrefix.length())));
                                    }
                                }
                            }
                            channelAdapter.notifyDataSetChanged();
                            channelList.invalidate();
                        } else {
                            favouritesSelected = false;
                            Log.d(LCVPTAG, "run: else called...");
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
                            channelsTotal = channels.size();
                            if (channelsCountText != null) {
                                channelsCountText.setText("(" + selectedPosition + " / " + channelsTotal + ")");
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

    /**
     * Startup load: selects category row 2, which stands for categories.get(0), fills channels
     * with that category, builds channelAdapter over channels with the TV or phone row layout and
     * starts the first channel. ChannelRepository.categories must already be filled; if it is
     * empty, get(0) throws and the catch leaves channels empty and no adapter set.
     */
    public void loadCategories() {
        try {

            channels.clear();
            allChannels.clear();
            AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tvlist_zoom_in);
            AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);

            categoryList.requestFocus();
            categoryList.setSelection(2);
            Category channelsByCategory = ChannelRepository.categories.get(0);
            channels.addAll(channelsByCategory.channels);
            allChannels.addAll(channelsByCategory.channels);
            channelsTotal = channelsByCategory.channels.size();

            if (HomeActivity.isTvDevice((UiModeManager) getSystemService(UI_MODE_SERVICE), displayMetrics.densityDpi)) {
                channelAdapter = new ChannelListAdapter(M3uTvBoxIjkNormalTvPlayerActivity.this, R.layout.text_item_androidtv, channels);

            } else {
                channelAdapter = new ChannelListAdapter(M3uTvBoxIjkNormalTvPlayerActivity.this, R.layout.text_item7, channels);
            }
            channelAdapter.notifyDataSetChanged();
            channelList.setAdapter(channelAdapter);
            // Playback starts only when the category has channels; currentIndex 0 then numbers the
            // channel "1." in the info overlay.
            if (channelsByCategory.channels != null && !channelsByCategory.channels.isEmpty()) {
                currentIndex = 0;
                playChannel(channelsByCategory.channels.get(0));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In fullscreen, UP moves to the next index and DOWN to the previous one, showing the info
        // overlay each time. At either end the current channel is replayed instead: with 5
        // channels and currentIndex 4, UP restarts the channel at index 4. These keys still fall
        // through to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && fullscreen) {
            try {

                if ((currentIndex + 1) < channels.size()) {

                    currentIndex = currentIndex + 1;
                    Channel channel = channels.get(currentIndex);
                    playChannel(channel);
                } else {
                    playChannel(currentChannel);
                }
                if (fullscreen) {
                    showChannelInfo(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && fullscreen) {
            try {

                if ((currentIndex - 1) >= 0) {

                    currentIndex = currentIndex - 1;
                    Channel channel = channels.get(currentIndex);
                    playChannel(channel);
                } else {
                    playChannel(currentChannel);
                }
                if (fullscreen) {
                    showChannelInfo(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // BACK in fullscreen first closes a visible info overlay and a second BACK leaves
            // fullscreen, both consumed; outside fullscreen the screen finishes.
            if (fullscreen) {
                if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                    channelInfoLayout.setVisibility(View.GONE);
                    return true;
                } else {
                    exitFullscreen();
                    return true;
                }
            } else {
                finish();

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleContextWrapper before anything reads resources, so
        // strings come from the wrapped context.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    /**
     * Set in onDestroy; clockTask and epgUpdateTask stop re-posting, and RedirectResolver drops
     * its result once it is true.
     */
    public boolean destroyed;

    @Override
    public void onDestroy() {
        // The flag is set and the pending retry removed before playback stops, so no queued replay
        // can start a stream on a destroyed screen.
        destroyed = true;
        handler.removeCallbacks(resumePlayTask);
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Playback stops whenever the screen is paused; onRestart starts the current channel
        // again, and so does onActivityResult for request 12219.
        super.onPause();
        try {
            if (videoView != null) {
                videoView.stopPlayback();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (currentChannel != null) {
            playChannel(currentChannel);
        }
        Log.d(LCVPTAG, "onRestart: called");
    }

    public void playChannel(Channel channel) {
        // A null channel is ignored. Otherwise the progress bar and error flag are reset, any
        // pending retry is cancelled so at most one waits, and address resolution starts before
        // the overlay, history and favourite label are updated.
        if (channel != null) {

            if (progressBar2 != null) {
                progressBar2.setProgress(0);
            }
            // Read before anything changes; callers set currentIndex first, so index 0 shows as
            // "1. Name".
            int showIndex = this.currentIndex + 1;
            playbackError = false;
            handler.removeCallbacks(resumePlayTask);

            // HttpURLConnection may not run on the main thread, so the address is resolved on a
            // worker thread and playUrl runs back on the UI thread. Each call starts its own
            // thread, and a resolver whose address is no longer the current channel's is ignored.
            new Thread(new RedirectResolver(M3uTvBoxIjkNormalTvPlayerActivity.this, channel.url)).start();
            Log.d("Rovan", "ijkVideoView Actually Starts ");

            // Set after the resolver thread starts, but the resolver checks it on the UI thread,
            // which cannot run until this method returns, so the check always sees this channel.
            currentChannel = channel;

            try {
                if (playingSampleImg.getVisibility() == View.VISIBLE) {
                    lastSampleShownTime = SystemClock.uptimeMillis();
                } else {
                    sampleHidden = false;
                    new Handler().postDelayed(sampleHideTask, 100);
                    lastSampleShownTime = SystemClock.uptimeMillis();
                    playingSampleImg.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Records the channel in live history under favouritePrefix plus its name.
                addToFavourites("");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                // The favourite button label follows whether favouritePrefix plus the channel name
                // is in the favourites store.
                if (currentChannel != null && favouritesStore != null) {
                    if (favouritesStore.getFavourites().contains(AppConstants.favouritePrefix + currentChannel.name)) {
                        favouriteButton.setText(getResources().getString(R.string.remove_from_favourites));

                    } else {
                        favouriteButton.setText(getResources().getString(R.string.add_to_favourite));

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            channelNameView.setText(showIndex + ". " + channel.name);
            try {
                // The logo view always gets the same placeholder drawable.
                Glide.with(this).load(R.drawable.placefinal2).into(channelLogoImg);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d("Rovan", "at the end of play LiveChannels ");
        }
    }

    public static final String LCVPTAG = "IjkClassicTvPlayerAct";

    /**
     * While a channel plays and epgEntries has entries, sets progressBar2 to how far the current
     * HH:mm clock time is between entry 0's start and end. It re-posts itself every 8 s, even
     * after an exception, until destroyed is set.
     */
    public Runnable epgUpdateTask = new Runnable() {
        @Override
        public void run() {
            try {

                if (currentChannel != null && epgEntries != null && !epgEntries.isEmpty()) {
                    Calendar calendar = Calendar.getInstance();

                    if (epgEntries.get(0).endTime.equalsIgnoreCase(timeFormat.format(calendar.getTime()))) {
                        Log.d(LCVPTAG, "run: update please...");
                    }
                    if (!epgEntries.isEmpty()) {
                        entryStart = String.valueOf(epgEntries.get(0).startTime);

                        nowText = timeFormat.format(calendar.getTime());

                        entryEnd = String.valueOf(epgEntries.get(0).endTime);

                        Date startDate = timeFormat.parse(entryStart);
                        Date nowDate = timeFormat.parse(nowText);
                        Date endDate = timeFormat.parse(entryEnd);

                        int progress;

                        if ((entryStart.contains("PM") || entryStart.contains("pm")) && (nowText.contains("AM") || nowText.contains("am"))) {
                            // programme started before midnight and the clock has passed midnight
                            long diff = startDate.getTime() - nowDate.getTime();
                            int hours = (int) (diff / (1000 * 60 * 60));
                            int minutes = (int) (diff / (1000 * 60)) % 60;
                            int seconds = (int) (diff / 1000) % 60;
                            long currentPosition = 24 * 60 * 60 - (TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(minutes) + seconds);
                            currentPosition = (currentPosition * 1000);
                            long diff2 = endDate.getTime() - startDate.getTime();
                            int hours2 = (int) (diff2 / (1000 * 60 * 60));
                            int minutes2 = (int) (diff2 / (1000 * 60)) % 60;
                            int seconds2 = (int) (diff2 / 1000) % 60;

                            long finalDuration = 24 * 60 * 60 - (TimeUnit.HOURS.toSeconds(hours2) + TimeUnit.MINUTES.toSeconds(minutes2) + seconds2);
                            finalDuration = (finalDuration * 1000);
                            progress = progressCalculator.getProgressPercentage(currentPosition, finalDuration);

                        } else {
                            // Example: start 20:00, now 20:30, end 21:00 gives currentPosition
                            // 1,800,000 ms and finalDuration 3,600,000 ms for
                            // getProgressPercentage. Splitting each difference into hours, minutes
                            // and seconds and recombining keeps it in whole seconds.
                            long diff = nowDate.getTime() - startDate.getTime();
                            int hours = (int) (diff / (1000 * 60 * 60));
                            int minutes = (int) (diff / (1000 * 60)) % 60;
                            int seconds = (int) (diff / 1000) % 60;
                            long currentPosition = TimeUnit.HOURS.toSeconds(hours) + TimeUnit.MINUTES.toSeconds(minutes) + seconds;
                            currentPosition = (currentPosition * 1000);
                            long diff2 = endDate.getTime() - startDate.getTime();
                            int hours2 = (int) (diff2 / (1000 * 60 * 60));
                            int minutes2 = (int) (diff2 / (1000 * 60)) % 60;
                            int seconds2 = (int) (diff2 / 1000) % 60;

                            long finalDuration = TimeUnit.HOURS.toSeconds(hours2) + TimeUnit.MINUTES.toSeconds(minutes2) + seconds2;
                            finalDuration = (finalDuration * 1000);
                            // Example: an entry from 23:30 to 00:30 with now at 00:10 gives
                            // finalDuration −82,800,000 ms. SimpleDateFormat is lenient by
                            // default, so "24:00" parses as 24 h after "00:00", making
                            // untilMidnight 30 min and overnightDuration 60 min, and the negative
                            // position of −23 h 20 min plus 24 h becomes 40 min.
                            if (finalDuration < 0) {
                                // programme ends after midnight
                                Date dayEnd = timeFormat.parse("24:00");
                                Date dayStart = timeFormat.parse("00:00");
                                long untilMidnight = dayEnd.getTime() - startDate.getTime();
                                long overnightDuration = endDate.getTime() - dayStart.getTime() + untilMidnight;
                                if (currentPosition < 0) {
                                    currentPosition += dayEnd.getTime() - dayStart.getTime();
                                }
                                progress = progressCalculator.getProgressPercentage(currentPosition, overnightDuration);
                            } else {
                                progress = progressCalculator.getProgressPercentage(currentPosition, finalDuration);
                            }
                        }
                        progressBar2.setProgress(progress);

                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!destroyed) {
                new Handler().postDelayed(epgUpdateTask, 8000);
            }

        }
    };

    /**
     * Shared with the short EPG adapter created in onCreate; epgUpdateTask treats entry 0 as the
     * programme now on.
     */
    public Vector<EpgEntry> epgEntries = new Vector<>();
    /**
     * Uses the static timePattern "HH:mm", which is initialised before any instance field; EPG
     * start and end strings must match it or parse throws and that update is skipped.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat(timePattern);
    public static String datePattern = "yyyy-MM-dd";
    public static String timePattern = "HH:mm";

    /**
     * Rebuilds ChannelRepository.favouriteNames from favouritesStore, one entry per
     * favourite that maps to a known channel. Only "yes", in any case, also refreshes the list,
     * and that needs channelAdapter, which exists only after loadCategories.
     */
    public void updateFavouriteChNameList(String query) {
        try {
            if (favouritesStore != null) {
                ChannelRepository.favouriteNames.clear();
                Log.d(LCVPTAG, "updateFavouriteChNameList: clear...");
                Vector<String> favourites = favouritesStore.getFavourites();
                for (String key : favourites) {
                    try {
                        if (key.startsWith(AppConstants.favouritePrefix)
                                && Channel.channelsById.get(key.substring(AppConstants.favouritePrefix.length())) != null) {
                            Objects.requireNonNull(Channel.channelsById.get(key.substring(AppConstants.favouritePrefix.length())));
                            ChannelRepository.favouriteNames.add(Channel.channelsById.get(key.substring(AppConstants.favouritePrefix.length())).name);
                            Log.d(LCVPTAG, "updateFavouriteChNameList: please...");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (query.equalsIgnoreCase("yes")) {
                Log.d(LCVPTAG, "updateFavouriteChIdsList: called... " + ChannelRepository.favouriteNames.size());
                channelAdapter.notifyDataSetChanged();
                channelList.invalidate();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the current channel to live history, keyed by favouritePrefix plus its name, only when
     * not already there; the query argument is not read. A null currentChannel throws inside the
     * try and is only logged.
     */
    public void addToFavourites(String query) {
        try {
            if (historyStore != null) {
                if (!historyStore.getLiveHistory().contains(AppConstants.favouritePrefix + currentChannel.name)) {
                    historyStore.addLiveChannelHistory(AppConstants.favouritePrefix + currentChannel.name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs getResolvedUrl off the UI thread, then hands the result to playUrl on the UI thread if
     * its address is still the current channel's and the screen is open. A failed resolve still
     * calls playUrl with an empty string.
     */
    public final class RedirectResolver implements Runnable {
        /**
         * The activity whose destroyed flag and currentChannel decide whether the resolved address
         * is still wanted.
         */
        public M3uTvBoxIjkNormalTvPlayerActivity host;
        // The address resolved: the channel's URL.
        public String streamUrl;

        public RedirectResolver(M3uTvBoxIjkNormalTvPlayerActivity host) {
            super();
            this.host = host;
        }

        public RedirectResolver(M3uTvBoxIjkNormalTvPlayerActivity host, String streamUrl) {
            this.host = host;
            this.streamUrl = streamUrl;
        }

        @Override
        public void run() {
            // getResolvedUrl blocks on the network here on the worker thread; only the hand-off
            // goes to the UI thread. getResolvedUrl and playUrl are the enclosing activity's, the
            // same object playChannel passes as host.
            String videoUrl = getResolvedUrl(streamUrl);
            final String finalUrl = videoUrl;
            host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The address comparison drops the result when the user has moved to
                        // another channel while this one was resolving.
                        if (host.destroyed || host.currentChannel == null || !Objects.equals(streamUrl, host.currentChannel.url)) {
                            return;
                        }
                        playUrl(finalUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Stretches the video view and its container to fill the parent with zero margins, moves focus
     * from the lists to the video and makes both lists unfocusable. fullscreen is set before the
     * info overlay is shown, which repeats showChannelInfo's logic.
     */
    public void enterFullscreen() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        RelativeLayout.LayoutParams vParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        vParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        vParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        vParams.alignWithParent = true;
        vParams.leftMargin = 0;
        vParams.topMargin = 0;
        vParams.rightMargin = 0;
        videoView.setLayoutParams(vParams);
        videoView.setFocusable(true);
        videoView.requestFocus();

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
        params2.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params2.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        params2.alignWithParent = true;
        params2.leftMargin = 0;
        params2.topMargin = 0;
        params2.rightMargin = 0;
        videoViewLayout.setLayoutParams(params2);
        categoryList.setFocusable(false);
        channelList.setFocusable(false);

        fullscreen = true;
        if (channelInfoLayout.getVisibility() == View.VISIBLE) {
            infoShownTime = SystemClock.uptimeMillis();
        } else {
            infoHidden = false;
            new Handler().postDelayed(infoHideTask, 1000);
            infoShownTime = SystemClock.uptimeMillis();
            channelInfoLayout.setVisibility(View.VISIBLE);
        }

        HomeActivity.hideSystemUi(M3uTvBoxIjkNormalTvPlayerActivity.this);
    }

    public void exitFullscreen() {
        try {
            // Re-highlights the playing row only while currentIndex is still inside channels,
            // which a search may have shortened.
            if (currentIndex < channels.size()) {
                channelList.setSelection(currentIndex);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        UiModeManager ui = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        // Sizes are dp times screen density: 515×290 on TV, 622×350 elsewhere. Example: at density
        // 2.0 the TV window is 1030×580 px. Focus returns to the channel list.
        if (HomeActivity.isTvDevice(ui, displayMetrics.densityDpi)) {

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            params.width = (int) (515 * metrics.density);
            params.height = (int) (290 * metrics.density);
            channelInfoLayout.setVisibility(View.GONE);
            videoView.setLayoutParams(params);
            videoView.clearFocus();
            videoView.setFocusable(false);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
            params2.width = (int) (515 * displayMetrics.density);
            params2.height = (int) (290 * displayMetrics.density);
            videoViewLayout.setLayoutParams(params2);
            categoryList.setFocusable(true);
            channelList.setFocusable(true);
            fullscreen = false;
            channelList.requestFocus();
            HomeActivity.hideSystemUi(M3uTvBoxIjkNormalTvPlayerActivity.this);
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            params.width = (int) (622 * metrics.density);
            params.height = (int) (350 * metrics.density);
            channelInfoLayout.setVisibility(View.GONE);
            videoView.setLayoutParams(params);
            videoView.clearFocus();
            videoView.setFocusable(false);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
            params2.width = (int) (622 * displayMetrics.density);
            params2.height = (int) (350 * displayMetrics.density);
            videoViewLayout.setLayoutParams(params2);
            categoryList.setFocusable(true);
            channelList.setFocusable(true);
            fullscreen = false;
            channelList.requestFocus();

            HomeActivity.hideSystemUi(M3uTvBoxIjkNormalTvPlayerActivity.this);
        }
    }

    void playUrl(String url) {
        try {
            // Any running stream is stopped first, then url is opened with AppConstants.userAgent
            // as its User-Agent header, the same value getResolvedUrl sends.
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            HashMap<String, String> headers = new HashMap<>();
            headers.put("User-Agent", AppConstants.userAgent);
            videoView.setVideoURI(Uri.parse(url), headers);
            videoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a TV or phone search dialog whose OK button filters channels by case-insensitive
     * substring over allChannels, so "news" keeps "World News HD". allChannels stays untouched, so
     * each search starts again from the whole current set, and cancel only closes the dialog.
     */
    public void showSearchDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            View v;
            if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
                v = getLayoutInflater().inflate(R.layout.live_tv_search_dialog, null);

            } else {

                v = getLayoutInflater().inflate(R.layout.live_search_dialog, null);
            }

            final EditText searchText = (EditText) v.findViewById(R.id.search_et);
            Button ok = (Button) v.findViewById(R.id.search_ok_button);
            Button cancel = (Button) v.findViewById(R.id.search_cancel_button);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(v);
            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // When InputValidator.isEmpty reports the field empty, a toast is shown and
                    // the dialog stays open.
                    if (searchText != null && InputValidator.isEmpty(searchText)) {
                        Toast.makeText(M3uTvBoxIjkNormalTvPlayerActivity.this, getResources().getString(R.string.no_text_found_to_search), Toast.LENGTH_SHORT).show();
                    } else {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        String searchTxt = searchText.getText().toString();
                        try {
                            // Text that is empty once read leaves channels as it was; otherwise
                            // channels is rebuilt and the list refreshed.
                            if (searchTxt.length() != 0) {
                                channels.clear();
                                for (Channel c : allChannels) {
                                    Objects.requireNonNull(c);
                                    if (c.name.toLowerCase().contains(searchTxt.toLowerCase())) {
                                        channels.add(c);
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

            cancel.setOnClickListener(new DismissClickListener(dialog));

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the redirect target of one request without following it. It returns the URL itself for a 200, and "" for
     * any other status, or on any failure.
     */
    String getResolvedUrl(String streamUrl) {
        String result = "";
        HttpURLConnection ucon = null;
        try {
            URL url = new URL(streamUrl);

            ucon = (HttpURLConnection) url.openConnection();
            ucon.setRequestProperty("User-Agent", AppConstants.userAgent);

            ucon.setInstanceFollowRedirects(false);//Must be false otherwise it redirect you to video URL and you will not get location URL
            // 5 s limits on connecting and on reading, so an unreachable server soon yields an
            // empty address.
            ucon.setConnectTimeout(5 * 1000);
            ucon.setReadTimeout(5 * 1000);
            ucon.connect();
            int responseCode = ucon.getResponseCode();
            Log.v(LCVPTAG, " - Status: " + responseCode);
            String location = "";
            // For 301, 302 and 303 the Location header is returned; a value starting with "/" is
            // resolved against the request URL, keeping its scheme, host and port. A missing
            // header is null, so startsWith throws and the catch leaves the result empty.
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    location = streamUrl;
                    break;
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_SEE_OTHER:
                    location = ucon.getHeaderField("Location");
                    if (location.startsWith("/")) {
                        location = new URL(url, location).toString();
                    }
                    break;
                default:
                    Log.d(LCVPTAG, "- default call...");
                    break;
            }
            result = location;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection is closed in every case, including after an exception.
            if (ucon != null) {
                ucon.disconnect();
            }
        }

        return result;
    }
}

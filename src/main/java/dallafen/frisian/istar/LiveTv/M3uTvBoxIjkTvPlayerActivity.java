/*
 * Runs a live TV screen: a category list fills the channels vector, a channel list picks what to
 * play, and a video view plays it either small or fullscreen, with an info bar, a clock and a
 * program progress bar around it. playChannel starts a StreamResolver thread that probes the
 * channel URL for one redirect and then, back on the UI thread, hands the result to the player;
 * only the latest resolver's result is used. The player's prepared, info, error and completion
 * listeners schedule or cancel reconnectTask on the shared handler, and that task replays
 * currentChannel. Overlays hide through self-reposting runnables that compare
 * SystemClock.uptimeMillis against a touch-time field, so each key press only has to refresh that
 * field. onCreate must find the views before loadFirstCategory creates channelAdapter, which every
 * later category load refreshes in place.
 */
package dallafen.frisian.istar.LiveTv;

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

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import progress.ProgressCalculator;

import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.IjkVideoView;

import app.handlers.AppConstants;
import app.handlers.ChannelRepository;
import app.handlers.LocaleContextWrapper;
import app.handlers.VideoSizeHelper;

import app.adapter.CategoryListAdapter;
import app.adapter.CategoryListAdapterTv;
import app.adapter.ChannelAdapterTv;
import app.adapter.ChannelListAdapterTv;

import app.storage.FavouriteStore;
import app.storage.HistoryStore;

import app.livetv.player.IjkFavouriteClickListener;
import app.livetv.player.IjkPlayerKeyListener;
import app.livetv.player.IjkPlayerRetryClickListener;

import lists.ChannelListAdapter;

import model.Channel;
import app.livetv.Category;
import model.EpgEntry;

public class M3uTvBoxIjkTvPlayerActivity extends AppCompatActivity {
    /**
     * Values stored in lastKeyPress by the channel list's D-pad handler: keyDownMarker for DOWN
     * and keyUpMarker for UP. channelListHider branches on whichever was stored last.
     */
    public String keyUpMarker = "keyUpPress";
    public String keyDownMarker = "keyDownPress";
    public String lastKeyPress = "";

    static LinkedList<String> keySamples = new LinkedList<>();

    /**
     * Request code checked in onActivityResult; a result carrying it replays currentChannel.
     */
    private static final int REQUEST_ENABLE_AUDIO = 12219;
    /**
     * The list that the channel adapter shows. Category loads clear and refill it in place, and
     * search narrows it. allChannels holds the full contents of the current category, so a new
     * search starts from the whole category and not from the previous result.
     */
    public Vector<Channel> channels = new Vector<>();
    public Vector<Channel> allChannels = new Vector<>();
    public ListView channelList, categoryList, shortEpgList;
    public RelativeLayout top_rl;
    public Runnable epgUpdateTask;
    /**
     * Created while the activity is constructed on the UI thread, so its callbacks run there.
     * reconnectTask is posted and removed only through this one handler. removeCallbacks on it
     * cannot cancel posts made through the separate new Handler() instances used elsewhere.
     */
    public Handler handler = new Handler();
    /**
     * Replays whatever currentChannel is when it fires, through playChannel, which also cancels
     * any other pending reconnect. It is posted after an error (4 s), after completion (200 ms)
     * and when buffering starts (20 s). It is removed when rendering starts or buffering ends, on
     * every playChannel call and in onDestroy.
     */
    public Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            playChannel(currentChannel);
        }
    };
    public TextView secForwardText;

    /**
     * selectedChannel follows the highlighted row. currentChannel is the channel last passed to
     * playChannel, and reconnects, onRestart and onActivityResult replay it.
     */
    public Channel selectedChannel, currentChannel;
    public LinearLayout forwardBackwardLayout;

    public ImageView channelFullLogo, epgSampleImage, playingSampleImage;
    public TextView viewingChannelText, clockText, categoryNameText, channelsCountText;
    public IjkVideoView videoView;
    /**
     * Each holds the SystemClock.uptimeMillis() of the last key or event that should keep the
     * matching overlay shown. The hider runnables measure idle time against these values.
     */
    public long infoBarTouchTime, categoryTouchTime, playingSampleTouchTime, channelListTouchTime;
    public TextView channelFullName, resolutionText;
    public ImageView categorySampleImage;
    public View channelInfoLayout;
    /**
     * Entries shown by the short EPG adapter; epgUpdateTask reads entry 0 as the program now
     * running.
     */
    public Vector<EpgEntry> epgEntries = new Vector<>();
    public HistoryStore favouritesStore;
    /**
     * Hides epgSampleImage once the channel list has gone more than 500 ms without an UP or DOWN
     * key. Until then it reposts itself every 100 ms, and it stops once channelListHidden is set.
     * Example: a key at t=0 and another at t=300 keep it polling; at t=800 the gap is exactly 500
     * and not over it, so the image goes on the run near t=900.
     */
    public Runnable channelListHider = new Runnable() {
        public void run() {
            try {
                long uptimeMillis = SystemClock.uptimeMillis();
                if (uptimeMillis - channelListTouchTime > 500) {
                    channelListHidden = true;
                    epgSampleImage.setVisibility(View.GONE);
                    try {

                        if(lastKeyPress.equals(keyDownMarker)){
                            if(channelList != null){
                                channelList.getSelectedItemPosition();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    if (channels == null || channels.isEmpty()) return;
                                } else {
                                    if (channels == null || channels.isEmpty()) return;
                                }
                                channels.size();
                            }
                        }else {
                            if (channelList != null) {
                                channelList.getSelectedItemPosition();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    if (channels == null) return;
                                } else {
                                    if (channels == null) return;
                                }
                                channels.isEmpty();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else if(!channelListHidden) {
                    new Handler().postDelayed(channelListHider,100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public int seekForwardSeconds;
    public int seekBackwardSeconds;
    /**
     * Set by seekOverlayHider when it hides the seek overlay; while false, that hider keeps
     * polling.
     */
    public boolean seekOverlayHidden;
    // uptimeMillis of the last seek key, read by seekOverlayHider.
    public long seekTouchTime;
    /**
     * True once channelListHider has hidden epgSampleImage; while false, that hider keeps
     * reposting itself.
     */
    public boolean channelListHidden;
    public RelativeLayout videoViewLayout;
    public RelativeLayout categoryListLayout;
    /**
     * True once sampleImageHider has hidden playingSampleImage; the D-pad and playChannel clear it
     * when they show the image again.
     */
    public boolean playingSampleHidden;
    /**
     * Hides channelInfoLayout after more than 5000 ms without a refresh of infoBarTouchTime, and
     * polls once a second until then. Example: shown at t=0, it checks at 1000, 2000 and so on; at
     * 5000 the gap is not over 5000, so it hides at 6000. A refresh at t=3000 pushes the hiding to
     * 9000.
     */
    public Runnable infoBarHider = new Runnable() {
        public void run() {
            try {
                long uptimeMillis = SystemClock.uptimeMillis();
                if (uptimeMillis - infoBarTouchTime > 5000) {
                    infoBarHidden = true;
                    if (channelInfoLayout != null) {
                        channelInfoLayout.setVisibility(View.GONE);
                    }
                } else if (!infoBarHidden) {
                    new Handler().postDelayed(infoBarHider, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }, sampleImageHider = new Runnable() {
        public void run() {
            try {
                long uptimeMillis = SystemClock.uptimeMillis();
                if (uptimeMillis - playingSampleTouchTime > 500) {
                    playingSampleHidden = true;
                    playingSampleImage.setVisibility(View.GONE);
                } else if(!playingSampleHidden){
                    new Handler().postDelayed(sampleImageHider, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * After more than 1000 ms since seekTouchTime, clears both seek counters, hides
     * forwardBackwardLayout and brings the info bar back through showChannelInfo. If
     * secForwardText is null it only sets seekOverlayHidden and leaves the counters and the layout
     * as they are.
     */
    public Runnable seekOverlayHider = new Runnable() {
        public void run() {
            try {
                long uptimeMillis = SystemClock.uptimeMillis();
                if (uptimeMillis - seekTouchTime > 1000) {
                    seekOverlayHidden = true;
                    if (secForwardText != null) {
                        seekForwardSeconds = 0;
                        seekBackwardSeconds = 0;
                        forwardBackwardLayout.setVisibility(View.GONE);
                        showChannelInfo(M3uTvBoxIjkTvPlayerActivity.this);
                    }
                } else if (!seekOverlayHidden) {
                    new Handler().postDelayed(seekOverlayHider, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * True while index 0, the favourites category, is loaded into channels; every other category
     * load sets it back to false.
     */
    public boolean favouriteCategorySelected = false;

    /**
     * Start, current and end time as HH:mm strings, taken from the latest epgUpdateTask run.
     */
    public String programStart, currentTime, programEnd;
    public String videoResolution;
    public UiModeManager uiModeManager;
    public DisplayMetrics displayMetrics;
    public boolean isTablet;
    /**
     * Loads the category at selectedCategoryIndex once the category list selection has stayed on
     * one row for more than 500 ms, so scrolling past rows does not reload the channel list for
     * each row. Index 0 is favourites, index 1 is live history, and any index n of 2 or more is
     * ChannelRepository.categories.get(n - 2); row 5, for example, loads categories entry 3.
     * Afterwards the channel list returns to row 0 and the count text is updated.
     */
    public Runnable categoryLoadTask = new Runnable() {
        @Override
        public void run() {
            try {
                long uptimeMillis = SystemClock.uptimeMillis();
                if (uptimeMillis - categoryTouchTime > 500) {
                    categorySampleHidden = true;
                    categorySampleImage.setVisibility(View.GONE);
                    try {
                        // The fullscreen check comes after the sample image is hidden, so in
                        // fullscreen the image still goes away but the channel list is left
                        // unchanged.
                        if (fullscreen) return;

                        channels.clear();
                        allChannels.clear();

                        if (selectedCategoryIndex == 0) {
                            ChannelRepository.favouriteNames.clear();
                            favouriteCategorySelected = true;
                            // Each stored favourite is the prefix followed by a key of
                            // Channel.channelsById. Entries without the prefix, or with a key the
                            // map does not hold, are skipped. favouriteNames is rebuilt in the
                            // same pass so it matches the favourites just loaded.
                            Vector<String> items = M3uTvBoxIjkTvPlayerActivity.favouritesManager.getFavourites();
                            for (String item : items) {
                                try {
                                    if (item.startsWith(AppConstants.favouritePrefix)) {
                                        if (Channel.channelsById.get(item.substring(AppConstants.favouritePrefix.length())) != null) {
                                            channels.add(Channel.channelsById.get(item.substring(AppConstants.favouritePrefix.length())));
                                            allChannels.add(Channel.channelsById.get(item.substring(AppConstants.favouritePrefix.length())));
                                            ChannelRepository.favouriteNames.add(Channel.channelsById.get(item.substring(AppConstants.favouritePrefix.length())).name);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            channelAdapter.notifyDataSetChanged();
                            channelList.invalidate();
                        } else if (selectedCategoryIndex == 1) {
                            favouriteCategorySelected = false;
                            // Walks the live history from its last entry to its first, so
                            // later-stored channels appear higher in the list. The same prefix and
                            // lookup rules as for favourites apply.
                            Vector<String> vector = favouritesStore.getLiveHistory();
                            for (int i = vector.size() - 1; i >= 0; i--) {
                                String item = vector.get(i);

                                if (item.startsWith(AppConstants.favouritePrefix)) {
                                    if (Channel.channelsById.get(item.substring(AppConstants.favouritePrefix.length())) != null) {
                                        channels.add(Channel.channelsById.get(item.substring(AppConstants.favouritePrefix.length())));
                                        allChannels.add(Channel.channelsById.get(item.substring(AppConstants.favouritePrefix.length())));
                                    }
                                }
                            }
                            channelAdapter.notifyDataSetChanged();
                            channelList.invalidate();
                        } else {
                            favouriteCategorySelected = false;
                            Log.d("IjkClassicTvPlayerAct", "run: else called...");
                            // Rows 0 and 1 are the two fixed categories, hence the offset of 2. An
                            // index past the end of categories throws here, and the outer catch
                            // leaves channels cleared.
                            Category category = ChannelRepository.categories.get(selectedCategoryIndex - 2);
                            channels.addAll(category.channels);
                            allChannels.addAll(category.channels);
                            channelAdapter.notifyDataSetChanged();
                            channelList.invalidate();
                        }
                        // Resetting the selection to row 0 and selectedChannel to the first entry
                        // keeps the two in step after a reload. With an empty list,
                        // selectedChannel keeps its old value.
                        channelList.setSelection(0);
                        try {
                            if (!channels.isEmpty()) {
                                selectedChannel = channels.get(0);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        try {
                            // The count text pairs the new channel count with channelPosition,
                            // which only the channel list's selection listener updates.
                            channelCount = channels.size();
                            if (channelsCountText != null)
                                channelsCountText.setText("(" + channelPosition + " / " + channelCount + ")");
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!categorySampleHidden) {
                    new Handler().postDelayed(categoryLoadTask, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * False until the category list reports its first selection. That first event only sets this
     * flag, so the initial selection made by loadFirstCategory does not start categoryLoadTask as
     * well.
     */
    public boolean categoryReady;
    public int channelCount;
    /**
     * Screen size read in onCreate and snapped to a height of 1080 or 720 and a width of 1920 or
     * 1280 when close to those values. Both are static and so shared by every instance.
     * displayHeight is handed to showNClose by the search dialog.
     */
    public static int displayHeight,displayWidth;
    public SeekBar progressBar;
    /**
     * Used by epgUpdateTask to turn elapsed and total milliseconds into the value set on
     * programProgressBar, whose maximum is 100.
     */
    public ProgressCalculator progressCalculator;

    public SeekBar programProgressBar;

    /**
     * Category row last chosen: 0 is favourites, 1 is history, and any n of 2 or more maps to
     * categories.get(n - 2).
     */
    public int selectedCategoryIndex;

    /**
     * 1-based position of the selected row in the channel list, shown in the count text.
     */
    public int channelPosition = 0;

    /**
     * fullscreen is true from enterFullscreen until exitFullscreen, and it switches the D-pad and
     * back keys between zapping and list navigation. activityDestroyed, set in onDestroy, stops
     * the clock and EPG loops from reposting and makes pending stream results be dropped.
     */
    public boolean infoBarHidden = false, fullscreen, activityDestroyed;

    /**
     * The base context is wrapped by LocaleContextWrapper before the activity uses it, so
     * resources such as the favourite button labels are looked up through the wrapped context.
     */
    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    /**
     * The flag is set first, so a clock or EPG runnable already queued skips its repost, and a
     * StreamResolver that finishes later does not start playback on a finished activity.
     */
    @Override
    public final void onDestroy() {
        activityDestroyed = true;
        this.handler.removeCallbacks(reconnectTask);
        if (this.videoView != null) this.videoView.stopPlayback();
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        try {
            // Playback stops whenever the activity leaves the foreground; onRestart replays
            // currentChannel to resume it.
            if (this.videoView != null) this.videoView.stopPlayback();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Index into channels of the channel last started from the list or by zapping, and -1 until
     * then. playChannel shows it plus one as the channel number, and onKeyDown steps it up or
     * down.
     */
    public int selectedChannelIndex = -1;

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // In fullscreen, DPAD_UP plays the next entry in channels and DPAD_DOWN the previous one;
        // at either end the current channel is simply replayed. Example: with 10 channels at index
        // 9, UP finds 10 not below 10 and replays. These keys are not consumed here and still
        // reach super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && fullscreen) {
            try {
                if ((selectedChannelIndex + 1) < this.channels.size()) {
                    this.playChannel(this.channels.get(++this.selectedChannelIndex));
                } else {
                    this.playChannel(currentChannel);
                }
                // Each zap shows the info bar, or refreshes its timer if it is already shown, so
                // the new channel's name stays up for about five seconds after the last key.
                if (fullscreen) {
                    if (this.channelInfoLayout.getVisibility() == View.VISIBLE) {
                        infoBarTouchTime = SystemClock.uptimeMillis();
                    } else {
                        this.infoBarHidden = false;
                        new Handler().postDelayed(infoBarHider, 1000);
                        infoBarTouchTime = SystemClock.uptimeMillis();
                        this.channelInfoLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && fullscreen) {
            try {
                if ((selectedChannelIndex - 1) >= 0) {
                    this.playChannel(this.channels.get(--this.selectedChannelIndex));
                } else {
                    this.playChannel(currentChannel);
                }
                if (fullscreen) {
                    if (this.channelInfoLayout.getVisibility() == View.VISIBLE) {
                        infoBarTouchTime = SystemClock.uptimeMillis();
                    } else {
                        this.infoBarHidden = false;
                        new Handler().postDelayed(infoBarHider, 1000);
                        infoBarTouchTime = SystemClock.uptimeMillis();
                        this.channelInfoLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(fullscreen){
                if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                    channelInfoLayout.setVisibility(View.GONE);
                } else {
                    exitFullscreen();
                }
                return true;
            }else{
                if(categoryListLayout.getVisibility() == View.VISIBLE){
                    try {
                        Log.d("IjkClassicTvPlayerAct", "onKey: calls");
                        // Closing the panel moves focus to the first channel, so the D-pad does
                        // not stay on the hidden category list.
                        channelList.setSelection(0);
                        channelList.requestFocus();
                        categoryListLayout.setVisibility(View.GONE);
                        Animation animtvListZoomOut = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.tvlist_zoom_out);
                        Animation animBottomDown = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.bottom_down);
                        this.categoryListLayout.startAnimation(animBottomDown);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;

                }else{
                    finish();
                }
            }

        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Stretches both the video view and its container to fill the parent. It then makes both lists
     * unfocusable while the video view takes focus, sets fullscreen, and shows the info bar with
     * its five-second hider. System bars are hidden last.
     */
    public final void enterFullscreen() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.videoView.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.alignWithParent = true;
        params.leftMargin = 0;
        params.topMargin = 0;
        params.rightMargin = 0;
        this.videoView.setLayoutParams(params);
        this.videoView.setFocusable(true);
        this.videoView.requestFocus();

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) this.videoViewLayout.getLayoutParams();
        params2.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params2.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        params2.alignWithParent = true;
        params2.leftMargin = 0;
        params2.topMargin = 0;
        params2.rightMargin = 0;
        this.videoViewLayout.setLayoutParams(params2);

        categoryList.setFocusable(false);
        channelList.setFocusable(false);

        fullscreen = true;
        if (this.channelInfoLayout.getVisibility() == View.VISIBLE) {
            infoBarTouchTime = SystemClock.uptimeMillis();
        } else {
            this.infoBarHidden = false;
            new Handler().postDelayed(infoBarHider, 1000);
            infoBarTouchTime = SystemClock.uptimeMillis();
            this.channelInfoLayout.setVisibility(View.VISIBLE);
        }

        HomeActivity.hideSystemUi(this);
    }

    /**
     * Undoes enterFullscreen: selects the playing row, gives the video view and its container a
     * fixed size in dp, hides the info bar and returns focus to the channel list. TV devices get
     * 515 × 290 dp and others 622 × 350 dp. Pixels are dp times density, so at density 2.0 a
     * non-TV screen gets 1244 × 700 px.
     */
    public final void exitFullscreen() {
        try {
            // Only an index below the current list size is selected; a list narrowed by search
            // since the channel was started can be shorter.
            if(selectedChannelIndex < channels.size()) {
                channelList.setSelection(selectedChannelIndex);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        UiModeManager uiModeManager2 = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        RelativeLayout.LayoutParams layoutParams;
        if (HomeActivity.isTvDevice(uiModeManager2,displayMetrics.densityDpi)){

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            layoutParams = (RelativeLayout.LayoutParams) this.videoView.getLayoutParams();
            layoutParams.width = (int) ((515) * metrics.density);
            layoutParams.height = (int) ((290) * metrics.density);

        }else {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            layoutParams = (RelativeLayout.LayoutParams) this.videoView.getLayoutParams();
            layoutParams.width = (int) ((622) * metrics.density);
            layoutParams.height = (int) ((350) * metrics.density);
        }

        this.channelInfoLayout.setVisibility(View.GONE);
        this.videoView.setLayoutParams(layoutParams);
        this.videoView.clearFocus();
        this.videoView.setFocusable(false);

        RelativeLayout.LayoutParams layoutParams2;
        // The container's size uses the displayMetrics captured in onCreate, while the video view
        // above uses metrics read just now; both use the same dp sizes.
        if (HomeActivity.isTvDevice(uiModeManager2,displayMetrics.densityDpi)){
            layoutParams2 = (RelativeLayout.LayoutParams) this.videoViewLayout.getLayoutParams();
            layoutParams2.width = (int) ((515) * displayMetrics.density);
            layoutParams2.height = (int) ((290) * displayMetrics.density);
        }else {
            layoutParams2 = (RelativeLayout.LayoutParams) this.videoViewLayout.getLayoutParams();
            layoutParams2.width = (int) ((622) * displayMetrics.density);
            layoutParams2.height = (int) ((350) * displayMetrics.density);
        }

        this.videoViewLayout.setLayoutParams(layoutParams2);

        // The lists become focusable again before fullscreen is cleared and focus moves to the
        // channel list.
        categoryList.setFocusable(true);
        channelList.setFocusable(true);

        fullscreen = false;
        channelList.requestFocus();
        HomeActivity.hideSystemUi(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isTablet comes from a resource flag. TV detection uses UiModeManager together with the
        // screen density and chooses between the TV layout and the default one. Later isTvDevice
        // calls in this class repeat that check, so the adapters and sizes match the chosen
        // layout.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Log.d("IjkClassicTvPlayerAct", "onCreate 11: " + isTablet + " " + displayMetrics.densityDpi + " "
                + displayMetrics.density + " " + displayMetrics.widthPixels + " " + displayMetrics.heightPixels);
        uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
            setContentView(R.layout.activity_m3u_tv_box_ijk_tv_player_tv);
        } else {
            setContentView(R.layout.activity_m3u_tv_box_ijk_tv_player);
        }

        // Tablets also hide the action bar and the system UI here; every device gets the
        // keep-screen-on and fullscreen window flags.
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
            top_rl = findViewById(R.id.top_relative_layout);
            top_rl.setBackgroundColor(ContextCompat.getColor(this,R.color.colorSettingBackground));
        } catch (Exception e) {
            top_rl.setBackgroundColor(ContextCompat.getColor(this,R.color.colorSettingBackground));
            e.printStackTrace();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.d("IjkClassicTvPlayerAct", "metrics density: " + metrics.density);
        final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // A height strictly between 1000 and 1400 becomes 1080, and one between 650 and 800
        // becomes 720. A width between 1850 and 2000 becomes 1920, and one between 1200 and 1350
        // becomes 1280. Example: a 1920 × 1200 window is stored as 1920 × 1080. Sizes outside
        // these ranges are kept as read.
        displayHeight = windowManager.getDefaultDisplay().getHeight();
        Log.d("IjkClassicTvPlayerAct", "Height: " + displayHeight);
        if (displayHeight > 1000 && displayHeight < 1400) {
            displayHeight = 1080;
        } else if (displayHeight > 650 && displayHeight < 800) {
            displayHeight = 720;
        }
        displayWidth = windowManager.getDefaultDisplay().getWidth();

        Log.d("IjkClassicTvPlayerAct", "Width: " + displayWidth);
        if (displayWidth > 1850 && displayWidth < 2000) {
            displayWidth = 1920;
        } else if (displayWidth > 1200 && displayWidth < 1350) {
            displayWidth = 1280;
        }

        // The short EPG list shows epgEntries through a TV or non-TV adapter and cannot take
        // focus, so D-pad navigation skips it.
        shortEpgList = findViewById(R.id.short_epg);
        ArrayAdapter adapter;
        if (HomeActivity.isTvDevice(uiModeManager,metrics.densityDpi)){
            adapter = new ChannelListAdapterTv(epgEntries,this);
        }else {
            adapter = new ChannelAdapterTv(epgEntries,this);
        }

        shortEpgList.setAdapter(adapter);
        shortEpgList.setFocusable(false);
        playingSampleImage = findViewById(R.id.playing_sample_img);
        epgSampleImage = findViewById(R.id.epg_sample_img);

        try {
            // Both buttons hand this activity to listener classes. The favourite label depends on
            // whether the favourites contain the prefix plus currentChannel.name, and playChannel
            // repeats that check on every channel change.
            searchButton = findViewById(R.id.search_button);
            favouriteButton = findViewById(R.id.favourite_button);

            searchButton.setOnClickListener(new IjkPlayerRetryClickListener(this));
            searchButton.setOnKeyListener(new IjkPlayerKeyListener(M3uTvBoxIjkTvPlayerActivity.this));

            if (this.currentChannel != null && M3uTvBoxIjkTvPlayerActivity.favouritesManager != null) {
                if (M3uTvBoxIjkTvPlayerActivity.favouritesManager.getFavourites().contains(AppConstants.favouritePrefix + currentChannel.name)) {
                    this.favouriteButton.setText(getResources().getString(R.string.remove_from_favourites));
                } else {
                    this.favouriteButton.setText(getResources().getString(R.string.add_to_favourite));
                }
            }
            favouriteButton.setOnClickListener(new IjkFavouriteClickListener(M3uTvBoxIjkTvPlayerActivity.this));
        }catch (Exception e){
            e.printStackTrace();
        }

        TextView viewingChannelProgram = findViewById(R.id.viewing_channel_program);
        TextView viewingChannelDesc = findViewById(R.id.viewing_channel_desc);
        viewingChannelText = findViewById(R.id.viewing_channel_text);
        channelsCountText = findViewById(R.id.channels_count);

        this.channelInfoLayout = findViewById(R.id.channel_info_layout);
        this.channelFullLogo = findViewById(R.id.channel_full_logo);
        this.channelFullName = findViewById(R.id.channel_full_name);
        TextView channelFullProgram = findViewById(R.id.channel_full_program);
        categoryNameText = findViewById(R.id.channels_category);
        TextView currentProgramTime = findViewById(R.id.current_program_date_time);
        TextView channelNextFullProgram = findViewById(R.id.channel_next_full_program);
        TextView nextProgramTime = findViewById(R.id.next_program_date_time);
        // Both bars run from 0 to 100; programProgressBar is reset to 0 by playChannel and moved
        // by epgUpdateTask.
        progressBar = (SeekBar) (this
                .findViewById(R.id.progressBar));
        progressBar.setProgress(0);
        progressBar.setMax(100);
        programProgressBar = (SeekBar) (this
                .findViewById(R.id.progressBar2));
        programProgressBar.setProgress(0);
        programProgressBar.setMax(100);

        progressCalculator = new ProgressCalculator();

        // The seek counters start at zero with their overlay hidden, the same state
        // seekOverlayHider returns them to.
        seekForwardSeconds = 0;
        seekBackwardSeconds = 0;
        this.secForwardText = findViewById(R.id.sec_forward);
        this.forwardBackwardLayout = findViewById(R.id.forward_backward_layout);
        forwardBackwardLayout.setVisibility(View.GONE);

        try {
            String primaryCode = AppConstants.baseUrl;
            String secondaryCode = AppConstants.username;

            favouriteCategorySelected = false;
            categoryReady = false;
            // favouritesManager is static and created only when no earlier instance made one, so
            // player instances share it. favouritesStore is a new HistoryStore for each instance.
            // Both must exist before refreshFavourites and loadFirstCategory read them.
            if (M3uTvBoxIjkTvPlayerActivity.favouritesManager == null) {
                M3uTvBoxIjkTvPlayerActivity.favouritesManager = new FavouriteStore(this);
            }
            favouritesStore = new HistoryStore(this);
            // "no" rebuilds the favourite names without touching the adapter, which does not exist
            // yet at this point.
            this.refreshFavourites("no");
            this.videoView = findViewById(R.id.video_window);

            // The video view starts out unfocusable so the lists own the D-pad; enterFullscreen
            // makes it focusable.
            this.videoView.clearFocus();
            this.videoView.setFocusable(false);
            // For each prepared stream, shows its size as width x height, for example "1920 x
            // 1080", passes the width to VideoSizeHelper, and registers the info listener on that
            // player.
            this.videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer iMediaPlayer) {
                    try {
                        if (resolutionText != null) {
                            videoResolution = iMediaPlayer.getVideoWidth() + " x " + iMediaPlayer.getVideoHeight();
                            resolutionText.setText(videoResolution);
                        }
                        try {
                            VideoSizeHelper.updateWidth(iMediaPlayer.getVideoWidth());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    iMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                            // Rendering start and buffering end both hide videoViewLayout and
                            // cancel any pending reconnect. Buffering start schedules a reconnect
                            // in 20 s, so a stall that never clears replays the channel. Example:
                            // buffering from t to t+5 s cancels the reconnect posted at t. Both
                            // branches move their work onto the UI thread before touching views or
                            // the handler.
                            switch (what) {
                                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                                case 10002:
                                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (videoViewLayout != null)
                                                videoViewLayout.setVisibility(View.GONE);
                                            handler.removeCallbacks(reconnectTask);
                                        }
                                    });
                                    break;
                                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            handler.postDelayed(reconnectTask, 20000);
                                        }
                                    });
                                    break;
                            }
                            Log.d("CHANNEL", "\n\n========= onInfo what=" + what + " extra=" + extra);
                            return false;
                        }
                    });

                }
            });
            // An error marks the channel as errored, so the completion listener adds no 200 ms
            // reconnect of its own, and it schedules a replay after 4 s. If the info bar is
            // hidden, it is shown for 2 s without touching infoBarTouchTime. The system UI is
            // hidden again 3 s later.
            this.videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
                    channelErrored = true;
                    handler.postDelayed(reconnectTask, 4000);
                    if (channelInfoLayout.getVisibility() == View.GONE) {
                        channelInfoLayout.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        channelInfoLayout.setVisibility(View.GONE);
                                    }
                                }
                                , 2000);
                    }
                    Log.d("CHANNEL", "\n\n========= onError what=" + i + " extra=" + i1);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            new Handler().postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            HomeActivity.hideSystemUi(M3uTvBoxIjkTvPlayerActivity.this);
                                        }
                                    }
                                    , 3000);
                        }
                    });
                    return false;
                }
            });
            // A stream that ends without an error restarts after 200 ms through reconnectTask.
            // After an error, the 4 s reconnect from onError is the only one.
            this.videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    Log.d("CHANNEL", "\n\n========= onCompletion " + channelErrored);
                    if (!channelErrored) {
                        handler.postDelayed(reconnectTask, 200);
                    }
                }
            });
            this.videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!fullscreen) {
                        enterFullscreen();

                    } else {
                        exitFullscreen();
                    }
                }
            });

            categoryList = findViewById(R.id.cat_list);
            channelList = findViewById(R.id.chan_list);
            categoryListLayout = findViewById(R.id.cat_list_layout);

            categorySampleImage = findViewById(R.id.sample_img);
            resolutionText = findViewById(R.id.channel_resolution);

            videoViewLayout = findViewById(R.id.video_view_rl);
            try {
                clockText = findViewById(R.id.vod_date_time);
                Date date = Calendar.getInstance().getTime();
                DateFormat df = new SimpleDateFormat("HH:mm");
                clockText.setText(df.format(date));
                new Handler().postDelayed(clockTask, 20000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            SimpleDateFormat sdf = new SimpleDateFormat(M3uTvBoxIjkTvPlayerActivity.datePattern);
            SimpleDateFormat stf = new SimpleDateFormat(timePattern);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                sourceZone = ZoneId.of(AppConstants.serverTimeZone);
                deviceZone = ZoneId.of(TimeZone.getDefault().getID());
                DateTimeFormatter.ofPattern(timePattern);
                DateTimeFormatter.ofPattern(datePattern);
                Log.d("IjkClassicTvPlayerAct", "onCreate: "+AppConstants.serverTimeZone+" "+sourceZone+" "+deviceZone);
            }
            // On DPAD_RIGHT down, the category panel closes and focus goes to the first channel.
            // Before that, the search and favourite buttons are made unfocusable for 500 ms so the
            // focus move cannot land on them. DPAD_LEFT down closes the panel the same way without
            // that step. False is returned in every case, so the list still handles the key
            // itself.
            categoryList.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, final int keyCode, final KeyEvent keyEvent) {

                    if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            try {
                                Log.d("IjkClassicTvPlayerAct", "onKey: calls");
                                channelList.setSelection(0);
                                channelList.requestFocus();
                                categoryListLayout.setVisibility(View.GONE);
                                Animation animtvListZoomOut = AnimationUtils.loadAnimation(
                                        M3uTvBoxIjkTvPlayerActivity.this.getApplicationContext(), R.anim.tvlist_zoom_out);
                                Animation animBottomDown = AnimationUtils.loadAnimation(
                                        M3uTvBoxIjkTvPlayerActivity.this.getApplicationContext(), R.anim.bottom_down);
                                categoryListLayout.startAnimation(animBottomDown);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return false;
                    } else {
                        try {
                            searchButton.setFocusable(false);
                            favouriteButton.setFocusable(false);
                            new Handler().postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            searchButton.setFocusable(true);
                                            favouriteButton.setFocusable(true);
                                        }
                                    }, 500);

                            Log.d("IjkClassicTvPlayerAct", "onKey: calls");
                            channelList.setSelection(0);
                            channelList.requestFocus();
                            categoryListLayout.setVisibility(View.GONE);
                            Animation animtvListZoomOut = AnimationUtils.loadAnimation(
                                    M3uTvBoxIjkTvPlayerActivity.this.getApplicationContext(), R.anim.tvlist_zoom_out);
                            Animation animBottomDown = AnimationUtils.loadAnimation(
                                    M3uTvBoxIjkTvPlayerActivity.this.getApplicationContext(), R.anim.bottom_down);
                            categoryListLayout.startAnimation(animBottomDown);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
            });
            // DPAD_LEFT down toggles the category panel and gives it focus when it opens; in
            // fullscreen it is ignored. DPAD_UP and DPAD_DOWN record the direction and show
            // epgSampleImage until 500 ms pass without another such key. The listener always
            // returns false, so the list still moves its selection.
            channelList.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, final int keyCode, final KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        try {
                            if (fullscreen) {
                                return false;
                            }


                            if (categoryListLayout.getVisibility() == View.VISIBLE) {

                                categoryListLayout.setVisibility(View.GONE);
                                Animation animtvListZoomOut = AnimationUtils.loadAnimation(
                                        M3uTvBoxIjkTvPlayerActivity.this.getApplicationContext(), R.anim.tvlist_zoom_out);
                                Animation animBottomDown = AnimationUtils.loadAnimation(
                                        M3uTvBoxIjkTvPlayerActivity.this.getApplicationContext(), R.anim.bottom_down);
                                categoryListLayout.startAnimation(animBottomDown);
                                return false;
                            } else {
                                categoryListLayout.setVisibility(View.VISIBLE);
                                Animation animtvListZoomIn = AnimationUtils.loadAnimation(
                                        M3uTvBoxIjkTvPlayerActivity.this.getApplicationContext(), R.anim.tvlist_zoom_in);
                                Animation animBottomUP = AnimationUtils.loadAnimation(
                                        M3uTvBoxIjkTvPlayerActivity.this.getApplicationContext(), R.anim.bottom_up);
                                categoryListLayout.startAnimation(animBottomUP);
                                categoryList.requestFocus();
                                return false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }

                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        try {
                            lastKeyPress = keyDownMarker;
                            if(epgSampleImage.getVisibility() == View.VISIBLE) {
                                channelListTouchTime =  SystemClock.uptimeMillis();
                            } else {
                                channelListHidden = false;
                                new Handler().postDelayed(channelListHider, 100);
                                channelListTouchTime =  SystemClock.uptimeMillis();
                                epgSampleImage.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                    }
                    else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                        try {
                            lastKeyPress = keyUpMarker;
                            if(epgSampleImage.getVisibility() == View.VISIBLE) {
                                channelListTouchTime =  SystemClock.uptimeMillis();
                            } else {
                                channelListHidden = false;
                                new Handler().postDelayed(channelListHider, 100);
                                channelListTouchTime =  SystemClock.uptimeMillis();
                                epgSampleImage.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                    }
                    return false;
                }
            });

            // Both vectors are emptied before loadFirstCategory fills them from the first
            // category.
            channels.clear();
            this.allChannels.clear();

            ArrayAdapter categoryAdapter;
            if (HomeActivity.isTvDevice(uiModeManager,metrics.densityDpi)){
                categoryAdapter = new CategoryListAdapterTv(M3uTvBoxIjkTvPlayerActivity.this, ChannelRepository.getCategories(), 1);
            }else {
                categoryAdapter = new CategoryListAdapter(M3uTvBoxIjkTvPlayerActivity.this, ChannelRepository.getCategories(), 0);
            }
            categoryList.setAdapter(categoryAdapter);


            Log.d("IjkClassicTvPlayerAct", "Fresh Load: 5");
            // loadFirstCategory needs the lists and panel found above, and it creates
            // channelAdapter, which every later category load refreshes. The EPG loop starts 3 s
            // later and then reposts itself every 8 s.
            loadFirstCategory();
            new Handler().postDelayed(epgUpdateTask, 3000);

            // Updates the category title at once, showing "Favourite" for row 0 and the row's text
            // otherwise, but defers loading. Each selection restarts the 500 ms idle window of
            // categoryLoadTask, so only the row where the selection settles is loaded.
            categoryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int positionIndex,
                                           long l) {
                    try {
                        Log.d("IjkClassicTvPlayerAct", "onItemSelected: catlist...");
                        TextView categoryNameTxt = view.findViewById(R.id.cat_name);
                        if (categoryNameTxt != null && categoryNameText != null) {
                            categoryNameText.setText(positionIndex == 0 ? "Favourite" : "" + categoryNameTxt.getText().toString());
                        }

                        if (categoryReady) {
                            selectedCategoryIndex = positionIndex;
                            if (categorySampleImage.getVisibility() == View.VISIBLE) {
                                categoryTouchTime = SystemClock.uptimeMillis();
                            } else {
                                categorySampleHidden = false;
                                new Handler().postDelayed(categoryLoadTask, 100);
                                categoryTouchTime = SystemClock.uptimeMillis();
                                categorySampleImage.setVisibility(View.VISIBLE);
                            }

                        }
                        categoryReady = true;
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            // In fullscreen, any click only leaves fullscreen. Once currentChannel is set, a click
            // on the playing row does not switch channels: it goes fullscreen if the player is
            // playing and calls videoView.start() otherwise. Another row, or any row while
            // currentChannel is null, is played below.
            channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    try {
                        if (fullscreen) {
                            exitFullscreen();
                            return;
                        }
                        if (channels.get(position) != null && currentChannel != null && channels.get(position).name.equalsIgnoreCase(currentChannel.name)) {
                            if (videoView.isPlaying()) {
                                enterFullscreen();
                            } else {
                                videoView.start();
                            }
                            return;
                        }
                        Log.d("PlayerTrace", "ijkVideoView Starts ");
                        // selectedChannelIndex is set before playChannel, so the channel number
                        // shown is position + 1.
                        selectedChannelIndex = position;
                        Channel channel = channels.get(position);
                        playChannel(channel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Selection only previews a channel and does not start playback. It records
            // selectedChannel, updates the count text (row 2 gives "(3 / count)") and shows the
            // channel name. A null entry at that row makes requireNonNull throw, so the name text
            // stays as it was.
            channelList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view,
                                           int positionActual, long actual) {
                    try {
                        Channel channel = channels.get(positionActual);

                        selectedChannel = channel;

                        try {
                            channelPosition = positionActual + 1;
                            if (channelsCountText != null)
                                channelsCountText.setText("(" + channelPosition + " / " + channelCount + ")");
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }

                        Objects.requireNonNull(channel);
                        viewingChannelText.setText(channel.name);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            channelList.setOnItemLongClickListener(new ConsumeLongClickListener());
            // A click loads the clicked category at once. It uses the same row mapping as
            // categoryLoadTask but skips its 500 ms wait and sample image, and it does nothing in
            // fullscreen.
            categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int index, long row) {
                    try {
                        if (fullscreen) return;

                        selectedCategoryIndex = index;

                        channels.clear();
                        M3uTvBoxIjkTvPlayerActivity.this.allChannels.clear();

                        if (index == 0) {
                            ChannelRepository.favouriteNames.clear();
                            favouriteCategorySelected = true;
                            Vector<String> items = M3uTvBoxIjkTvPlayerActivity.favouritesManager.getFavourites();
                            for (String item : items) {
                                try {
                                    if (item.startsWith(AppConstants.favouritePrefix)) {
                                        if (Channel.channelsById.get(item.substring(AppConstants.favouritePrefix.length())) != null) {
                                            channels.add(Channel.channelsById.get(item.substring(AppConstants.favouritePrefix.length())));
                                            allChannels.add(Channel.channelsById.get(item.substring(AppConstants.favouritePrefix.length())));
                                            ChannelRepository.favouriteNames.add(Channel.channelsById.get(item.substring(AppConstants.favouritePrefix.length())).name);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            M3uTvBoxIjkTvPlayerActivity.this.channelAdapter.notifyDataSetChanged();
                            M3uTvBoxIjkTvPlayerActivity.this.channelList.invalidate();
                        } else if (index == 1) {
                            favouriteCategorySelected = false;
                            Vector<String> vector = favouritesStore.getLiveHistory();
                            for (int i = vector.size() - 1; i >= 0; i--) {
                                String item = vector.get(i);

                                if (item.startsWith(AppConstants.favouritePrefix)) {
                                    if (Channel.channelsById.get(item.substring(AppConstants.favouritePrefix.length())) != null) {
                                        channels.add(Channel.channelsById.get(item.substring(AppConstants.favouritePrefix.length())));
                                        allChannels.add(Channel.channelsById.get(item.substring(AppConstants.favouritePrefix.length())));
                                    }
                                }
                            }
                            M3uTvBoxIjkTvPlayerActivity.this.channelAdapter.notifyDataSetChanged();
                            M3uTvBoxIjkTvPlayerActivity.this.channelList.invalidate();
                        } else {
                            favouriteCategorySelected = false;
                            Log.d("IjkClassicTvPlayerAct", "run: else called...");
                            Category category = ChannelRepository.categories.get(index - 2);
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
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        try {
                            channelCount = channels.size();
                            if (channelsCountText != null)
                                channelsCountText.setText("(" + channelPosition + " / " + channelCount + ")");
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the category panel with focus, selects row 2 and loads
     * ChannelRepository.categories.get(0), the entry that row maps to under the offset of 2.
     * channelAdapter is created here over the channels vector with a TV or default row layout, so
     * later loads must clear and refill that same vector and not assign a new one. If the category
     * has channels, the first is played as index 0. An empty categories list throws before the
     * adapter is made, and the catch ends the method.
     */
    public final void loadFirstCategory() {
        try {
            channels.clear();
            allChannels.clear();

            categoryListLayout.setVisibility(View.VISIBLE);
            Animation animtvListZoomIn = AnimationUtils.loadAnimation(
                    M3uTvBoxIjkTvPlayerActivity.this.getApplicationContext(), R.anim.tvlist_zoom_in);
            Animation animBottomUP = AnimationUtils.loadAnimation(
                    M3uTvBoxIjkTvPlayerActivity.this.getApplicationContext(), R.anim.bottom_up);
            categoryListLayout.startAnimation(animBottomUP);

            categoryList.requestFocus();
            categoryList.setSelection(2);
            Category category = ChannelRepository.categories.get(0);
            channels.addAll(category.channels);
            allChannels.addAll(category.channels);
            channelCount = category.channels.size();
            UiModeManager uiModeManager2 = (UiModeManager) getSystemService(UI_MODE_SERVICE);
            if (HomeActivity.isTvDevice(uiModeManager2,displayMetrics.densityDpi)) {
                channelAdapter = new ChannelListAdapter(M3uTvBoxIjkTvPlayerActivity.this, R.layout.text_item_androidtv, channels);
            } else {
                channelAdapter = new ChannelListAdapter(M3uTvBoxIjkTvPlayerActivity.this, R.layout.text_item7, channels);
            }
            M3uTvBoxIjkTvPlayerActivity.this.channelAdapter.notifyDataSetChanged();
            M3uTvBoxIjkTvPlayerActivity.this.channelList.setAdapter(channelAdapter);
            if (category.channels != null && !category.channels.isEmpty()) {
                selectedChannelIndex = 0;
                playChannel(category.channels.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cleared by playChannel and set by the error listener; while it is set, the completion
     * listener schedules no reconnect of its own.
     */
    public boolean channelErrored;

    // The resolver started by the latest playChannel call; only its result is played, and not
    // after destroy.
    private StreamResolver activeResolver;

    /**
     * Starts a channel without waiting. It resets the program bar, cancels any pending reconnect,
     * and starts a StreamResolver thread whose result the player uses later on the UI thread.
     * currentChannel is set right away, so the UI and reconnects refer to the new channel before
     * its stream opens. A null channel is ignored. Each later step except the title catches its
     * own exceptions, so one failure does not stop the others.
     */
    public final void playChannel(Channel channel) {
        if (channel == null) {
            return;
        }

        if (this.programProgressBar != null) {
            this.programProgressBar.setProgress(0);
        }

        // The number comes from selectedChannelIndex as it stands, so callers set the index first;
        // a reconnect reuses the old index. Example: index 4 gives "5. " followed by the channel
        // name.
        int channelNumber = selectedChannelIndex + 1;

        channelErrored = false;
        this.handler.removeCallbacks(reconnectTask);

        // Fast zapping can leave several resolver threads running. Assigning activeResolver before
        // the thread starts means only the resolver from the latest call passes the check in its
        // UI step.
        StreamResolver streamResolver = new StreamResolver(M3uTvBoxIjkTvPlayerActivity.this, channel.url);
        activeResolver = streamResolver;
        new Thread(streamResolver).start();
        Log.d("PlayerTrace", "ijkVideoView Actually Starts ");
        this.currentChannel = channel;
        try {
            if (this.playingSampleImage.getVisibility() == View.VISIBLE) {
                playingSampleTouchTime = SystemClock.uptimeMillis();
            } else {
                playingSampleHidden = false;
                new Handler().postDelayed(sampleImageHider, 100);
                playingSampleTouchTime = SystemClock.uptimeMillis();
                playingSampleImage.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Records the channel in live history. It reads currentChannel, so it must come after
            // that field is set.
            addFavouriteMarker("");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            if (this.currentChannel != null && M3uTvBoxIjkTvPlayerActivity.favouritesManager != null) {
                if (M3uTvBoxIjkTvPlayerActivity.favouritesManager.getFavourites().contains(AppConstants.favouritePrefix + currentChannel.name)) {
                    this.favouriteButton.setText(getResources().getString(R.string.remove_from_favourites));
                } else {
                    this.favouriteButton.setText(getResources().getString(R.string.add_to_favourite));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        channelFullName.setText(channelNumber + ". " + channel.name);

        try {
            // The logo is always the bundled placeholder drawable, whatever the channel.
            Glide.with(this).load(R.drawable.placefinal2).into(this.channelFullLogo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("PlayerTrace", "at the end of play LiveChannels ");
    }

    public boolean categorySampleHidden;

    /**
     * Keeps the info bar up for about five seconds after the last call. If the bar is already
     * visible, only the touch time is refreshed and the running infoBarHider sees the new value;
     * otherwise the hider loop is started again and the bar is shown.
     */
    public static void showChannelInfo(M3uTvBoxIjkTvPlayerActivity activity) {
        try {
            if (activity.channelInfoLayout.getVisibility() == View.VISIBLE) {
                activity.infoBarTouchTime = SystemClock.uptimeMillis();
            } else {
                activity.infoBarHidden = false;
                new Handler().postDelayed(activity.infoBarHider, 1000);
                activity.infoBarTouchTime = SystemClock.uptimeMillis();
                activity.channelInfoLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds ChannelRepository.favouriteNames from the favourites store, keeping only prefixed
     * entries whose key is in Channel.channelsById. Passing "yes", in any case, also refreshes the
     * channel list so its rows can show the new favourite state; any other value only rebuilds the
     * names. A null argument throws and is caught.
     */
    public final void refreshFavourites(String bool) {
        try {
            if (M3uTvBoxIjkTvPlayerActivity.favouritesManager != null) {
                ChannelRepository.favouriteNames.clear();
                Log.d("IjkClassicTvPlayerAct", "updateFavouriteChNameList: clear...");
                Vector<String> items = M3uTvBoxIjkTvPlayerActivity.favouritesManager.getFavourites();
                for (String c : items) {
                    try {
                        if (c.startsWith(AppConstants.favouritePrefix) && Channel.channelsById.get(c.substring(AppConstants.favouritePrefix.length())) != null) {
                            ChannelRepository.favouriteNames.add(Channel.channelsById.get(c.substring(AppConstants.favouritePrefix.length())).name);
                            Log.d("IjkClassicTvPlayerAct", "updateFavouriteChNameList: please...");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            if (bool.equalsIgnoreCase("yes")) {
                Log.d("IjkClassicTvPlayerAct", "updateFavouriteChIdsList: called... " + ChannelRepository.favouriteNames.size());
                channelAdapter.notifyDataSetChanged();
                channelList.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the prefixed name of currentChannel to the live history only when that exact string
     * is not already stored, so this method never adds a duplicate. The history category reads
     * these entries back.
     */
    public final void addFavouriteMarker(String hashcode) {
        try {
            if (favouritesStore != null) {
                if (!favouritesStore.getLiveHistory().contains(AppConstants.favouritePrefix + currentChannel.name)) {
                    favouritesStore.addLiveChannelHistory(AppConstants.favouritePrefix + currentChannel.name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a dialog with no title and a transparent background from a TV or default layout.
     * Pressing OK with empty text shows a toast and keeps the dialog open; otherwise the dialog
     * closes and the text filters the channel list. Cancel closes it through
     * DismissDialogListener.
     */
    public final void showSearchDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            View customView;
            if (HomeActivity.isTvDevice(uiModeManager,displayMetrics.densityDpi)){
                customView = getLayoutInflater().inflate(R.layout.live_tv_search_dialog, null);
            }else {
                customView = getLayoutInflater().inflate(R.layout.live_search_dialog, null);
            }

            final EditText searchInput = (EditText) customView.findViewById(R.id.search_et);
            final Button search_ok_btn = (Button) customView.findViewById(R.id.search_ok_button);
            final Button search_cancel_btn = (Button) customView.findViewById(R.id.search_cancel_button);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(customView);
            try {
                dialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            search_ok_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (searchInput != null && searchInput.getText().toString().isEmpty()) {
                        Toast.makeText(M3uTvBoxIjkTvPlayerActivity.this, getResources()
                                .getString(R.string.no_text_found_to_search), Toast.LENGTH_SHORT).show();
                    } else {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        String text = searchInput.getText().toString();
                        M3uTvBoxIjkTvPlayerActivity.this.showNClose(text, displayHeight);
                    }
                }
            });

            search_cancel_btn.setOnClickListener(new DismissDialogListener(dialog));
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters allChannels into channels by a case-insensitive substring match on the name, so
     * "news" matches "World NEWS HD". Because it starts from allChannels, each search covers the
     * whole current category and not the last result. An empty search text returns without
     * changing anything.
     */
    private void showNClose(String searchText, int height) {
        try {
            if (searchText.length() == 0) {
                return;
            }
            this.channels.clear();
            for (Channel jsonObject : this.allChannels) {
                if (jsonObject.name.toLowerCase().contains(searchText.toLowerCase())) {
                    this.channels.add(jsonObject);
                }
            }
            this.channelAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the device-time clock as HH:mm and repeats every 20 s until the activity is destroyed;
     * onCreate sets the first value and schedules the first run.
     */
    public Runnable clockTask = new Runnable() {
        @Override
        public void run() {
            try {
                Date date = Calendar.getInstance().getTime();
                DateFormat df = new SimpleDateFormat("HH:mm");
                if (clockText != null) {
                    clockText.setText(df.format(date));
                }
                if (!activityDestroyed) {
                    new Handler().postDelayed(clockTask, 20000);
                }
            } catch (Exception e) {
                Log.d("PlayerTrace", "Exception in setTime");
            }

        }
    };

    /**
     * Set in onCreate on API 26 and above, from AppConstants.serverTimeZone and the device's
     * default zone.
     */
    public ZoneId sourceZone, deviceZone;

    /**
     * Static: created by the first onCreate that finds it null, then shared by every later
     * instance.
     */
    public static FavouriteStore favouritesManager = null;

    /**
     * Created in loadFirstCategory and null before then; earlier calls on it throw and are caught
     * by the callers' try blocks.
     */
    public ChannelListAdapter channelAdapter;

    public SimpleDateFormat timeFormat = new SimpleDateFormat(M3uTvBoxIjkTvPlayerActivity.timePattern);
    public Button searchButton;
    public Button favouriteButton;
    /**
     * timePattern "HH:mm" is the 24-hour format that epgUpdateTask uses both to format the current
     * time and to parse program times.
     */
    public static String datePattern = "yyyy-MM-dd";
    public static String timePattern = "HH:mm";
    {
        timeFormat = new SimpleDateFormat(M3uTvBoxIjkTvPlayerActivity.timePattern);
        // Every 8 s, while a channel is set and epgEntries has entries, treats the first entry as
        // the current program and sets programProgressBar from its start time, its end time and
        // the current time, all as HH:mm strings. Parsing only a time gives dates on one fixed
        // day, so only the differences between times matter. The repost sits outside the try, so a
        // parse failure skips one update while the loop keeps running until onDestroy.
        epgUpdateTask = new Runnable() {
            @Override
            public void run() {
                try {

                    if (currentChannel != null) {


                        if (epgEntries != null && !epgEntries.isEmpty()) {
                            Calendar calTime = Calendar.getInstance();
                            if (epgEntries.get(0).endTime.equalsIgnoreCase(timeFormat.format(calTime.getTime()))) {
                                Log.d("IjkClassicTvPlayerAct", "run: update please...");
                            }

                            if (!epgEntries.isEmpty()) {
                                programStart = String.valueOf(epgEntries.get(0).startTime);
                                currentTime = timeFormat.format(calTime.getTime());
                                programEnd = String.valueOf(epgEntries.get(0).endTime);
                                // Example: start 20:00, end 21:00 and now 20:15 give 900 s elapsed
                                // and 3600 s total, passed on as 900000 and 3600000 ms.
                                Date dstartTime = timeFormat.parse(programStart);
                                Date dCurrentTime = timeFormat.parse(currentTime);
                                Date dEndTime = timeFormat.parse(programEnd);
                                int progress;
                                if ((programStart.contains("PM") || programStart.contains("pm"))
                                        && (currentTime.contains("AM") || currentTime.contains("am"))) {
                                    // started in the PM, now in the AM: count from midnight
                                    long ms = dstartTime.getTime() - dCurrentTime.getTime();
                                    int Hours = (int) (ms / (1000 * 60 * 60));
                                    int Mins = (int) (ms / (1000 * 60)) % 60;
                                    long Secs = (int) (ms / 1000) % 60;

                                    long elapsedSeconds = TimeUnit.HOURS.toSeconds(Hours) + TimeUnit.MINUTES.toSeconds(Mins) + Secs;

                                    long oms = dEndTime.getTime() - dstartTime.getTime();
                                    int oHours = (int) (oms / (1000 * 60 * 60));
                                    int oMins = (int) (oms / (1000 * 60)) % 60;
                                    long oSecs = (int) (oms / 1000) % 60;

                                    long TotalSeconds = (TimeUnit.HOURS.toSeconds(oHours) + TimeUnit.MINUTES.toSeconds(oMins) + oSecs);

                                    long midNightSeconds = 24 * 3600;

                                    // Both figures are replaced by their complement in a 24-hour
                                    // day of 86400 s before the progress is computed.
                                    elapsedSeconds = midNightSeconds - elapsedSeconds;
                                    TotalSeconds = midNightSeconds - TotalSeconds;

                                    progress = progressCalculator.getProgressPercentage(elapsedSeconds * 1000, TotalSeconds * 1000);
                                    programProgressBar.setProgress(progress);
                                } else {
                                    long ms = dCurrentTime.getTime() - dstartTime.getTime();
                                    // Hours, minutes and seconds are split out and summed back
                                    // into seconds, which drops any sub-second part; 5400000 ms
                                    // gives 1 h, 30 min and 0 s, so 5400 s.
                                    int Hours = (int) (ms / (1000 * 60 * 60));
                                    int Mins = (int) (ms / (1000 * 60)) % 60;
                                    long Secs = (int) (ms / 1000) % 60;

                                    long elapsedSeconds = TimeUnit.HOURS.toSeconds(Hours) + TimeUnit.MINUTES.toSeconds(Mins) + Secs;

                                    long oms = dEndTime.getTime() - dstartTime.getTime();
                                    int oHours = (int) (oms / (1000 * 60 * 60));
                                    int oMins = (int) (oms / (1000 * 60)) % 60;
                                    long oSecs = (int) (oms / 1000) % 60;

                                    long TotalSeconds = (TimeUnit.HOURS.toSeconds(oHours) + TimeUnit.MINUTES.toSeconds(oMins) + oSecs);

                                    long totalMillis = TotalSeconds * 1000;
                                    if (totalMillis < 0) {
                                        // program ends after midnight
                                        Date dMidnight = timeFormat.parse("24:00");
                                        Date dDayStart = timeFormat.parse("00:00");
                                        // Example: start 23:30 and end 00:30 first give a total of
                                        // −23 h. "24:00" parses as the next midnight under the
                                        // formatter's default lenient parsing, so 30 min before
                                        // midnight plus 30 min after gives 3600000 ms. At 23:45
                                        // the elapsed part is 900 s.
                                        long beforeMidnight = dMidnight.getTime() - dstartTime.getTime();
                                        totalMillis = dEndTime.getTime() - dDayStart.getTime() + beforeMidnight;
                                    }

                                    progress = progressCalculator.getProgressPercentage(elapsedSeconds * 1000, totalMillis);
                                    programProgressBar.setProgress(progress);
                                }
                            }


                        }
                    }

                } catch (Exception e6) {
                    e6.printStackTrace();
                }
                if (!activityDestroyed) {
                    new Handler().postDelayed(epgUpdateTask, 8000);
                }
            }
        };
    }


    /**
     * Replays currentChannel, which onPause stopped; nothing plays if no channel has been started
     * yet.
     */
    @Override
    public final void onRestart() {
        super.onRestart();
        if (currentChannel != null) {
            playChannel(currentChannel);
        }
        Log.d("IjkClassicTvPlayerAct", "onRestart: called");
    }

    /**
     * Only a result for REQUEST_ENABLE_AUDIO replays the current channel; other results are
     * ignored after the base handling.
     */
    @Override
    public final void onActivityResult(int resultCode, int resultCode2, Intent intent) {
        super.onActivityResult(resultCode, resultCode2, intent);
        Log.d("IjkClassicTvPlayerAct", "onActivityResult req=" + resultCode + ", res=" + resultCode2);
        switch (resultCode) {
            case REQUEST_ENABLE_AUDIO:
                playChannel(currentChannel);
                return;
            default:
                return;
        }
    }

    // Follows a redirect of the stream address, then plays the result on the UI thread.
    public final class StreamResolver implements Runnable {
        /**
         * Activity that the UI step is posted to; the playback step itself reads the enclosing
         * activity's fields.
         */
        public M3uTvBoxIjkTvPlayerActivity activity;
        // The address resolved: the channel's URL.
        public String streamAddress;

        /**
         * Leaves streamAddress null; it must be assigned before run, which otherwise throws inside
         * its try and resolves nothing.
         */
        public StreamResolver(M3uTvBoxIjkTvPlayerActivity activity) {
            this.activity = activity;
        }

        public StreamResolver(M3uTvBoxIjkTvPlayerActivity activity, String streamAddress) {
            this.activity = activity;
            this.streamAddress = streamAddress;
        }

        /**
         * Redirects are not followed automatically, so for a 301, 302 or 303 the target is read
         * from the Location header. A 200 keeps the address; any other status or an exception leaves it
         * empty. The UI step runs in every case.
         */
        @Override
        public final void run() {
            String resolvedUrl = "";
            HttpURLConnection connection = null;
            try {
                URL url = new URL(streamAddress);
                connection = (HttpURLConnection) url.openConnection();
                String userAgent = AppConstants.userAgent;
                // The probe sends a fixed User-Agent, and the UI step passes the same header to
                // the player.
                connection.setRequestProperty("User-Agent", "cardimumtea_new");
                connection.setInstanceFollowRedirects(false);
                connection.connect();
                // The 5000 ms read timeout applies to reading the response, which getResponseCode
                // does just below.
                connection.setReadTimeout(5000);
                int responseCode = connection.getResponseCode();
                Log.v("IjkClassicTvPlayerAct", " - Status: " + responseCode);
                String location;
                if (responseCode != 200) {
                    switch (responseCode) {
                        case 301:
                        case 302:
                        case 303:
                            location = connection.getHeaderField("Location");
                            // A path-only Location is made absolute from the request's protocol,
                            // host and port. A redirect with no Location throws here and ends in the
                            // catch.
                            if (location.startsWith("/")) {
                                // Example: for a request on port 8080, a Location that begins with
                                // a slash becomes the protocol, "://", the host, ":8080" and then
                                // that path. With no explicit port, getPort() is -1 and no port is
                                // added. Only this one hop is resolved here.
                                location = url.getProtocol() + "://" + url.getHost()
                                        + (url.getPort() != -1 ? ":" + url.getPort() : "") + location;
                            }
                            break;
                        default:
                            Log.d("IjkClassicTvPlayerAct", "- default call...");
                            location = "";
                            break;
                    }
                } else {
                    location = streamAddress;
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
            // Copied into a final local so the UI-thread runnable can read it.
            final String streamUrl = resolvedUrl;
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (activeResolver != StreamResolver.this || activityDestroyed) {
                            return;
                        }
                        // A playing stream is stopped before the new URI is set, and the same
                        // User-Agent is passed to the player as a header.
                        if (videoView.isPlaying()) {
                            videoView.stopPlayback();
                        }
                        HashMap<String, String> headers = new HashMap<>();
                        String userAgent = AppConstants.userAgent;
                        headers.put("User-Agent", "cardimumtea_new");
                        videoView.setVideoURI(Uri.parse(streamUrl), headers);
                        videoView.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}

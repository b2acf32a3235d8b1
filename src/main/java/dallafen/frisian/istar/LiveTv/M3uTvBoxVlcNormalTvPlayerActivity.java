/*
 * Runs a live-TV screen that shows a category list and a channel list beside a LibVLC video
 * surface, and can switch that surface to fullscreen. A category click, or a category selection
 * that stays still for 500 ms, refills the shared channels vector from favourites, watch history
 * or one ChannelRepository category. A channel click calls playChannel, which starts a
 * StreamResolverTask thread to probe the stream address; back on the UI thread that task rebuilds
 * LibVLC and the MediaPlayer for the resolved address. Overlay images and the fullscreen info
 * panel are hidden by Runnables that repost themselves on handler and compare
 * SystemClock.uptimeMillis with a last-touch time. onPause releases the player and sets paused,
 * onResume plays currentChannel again, and onDestroy sets destroyed, which ends the clock and EPG
 * loops and makes late stream results be ignored.
 */
package dallafen.frisian.istar.LiveTv;

import util.InputValidator;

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

import app.handlers.AppConstants;
import app.handlers.ChannelRepository;
import app.handlers.LocaleContextWrapper;

import app.adapter.ChannelAdapterTv;
import app.adapter.CategoryListAdapter;
import app.adapter.CategoryListAdapterTv;
import app.adapter.ChannelListAdapterTv;

import lists.ChannelListAdapter;

import app.livetv.player.VlcNormalFavouriteClickListener;
import app.livetv.player.VlcNormalRetryClickListener;

import model.Channel;
import app.livetv.Category;
import model.EpgEntry;

import app.storage.FavouriteStore;
import app.storage.HistoryStore;

/**
 * Implementing the two IVLCVout interfaces lets the activity register itself on each new player's
 * video output, which is how onNewVideoLayout keeps the resolution label up to date.
 */
public class M3uTvBoxVlcNormalTvPlayerActivity extends AppCompatActivity implements IVLCVout.Callback, IVLCVout.OnNewVideoLayoutListener {

    /**
     * Written in onCreate after snapping to common sizes, then copied into windowWidth and
     * windowHeight by enterFullscreen. Being static, the values outlive this activity instance.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public int selectedCategoryIndex;
    public View channelInfoLayout;
    public ImageView channelFullLogo;
    public TextView channelFullName;
    /**
     * Set only in onDestroy; the stream resolver's UI block checks it, and so do the clock and EPG
     * loops, which stop reposting once it is true.
     */
    public boolean destroyed;
    /**
     * Set in onPause and cleared in onResume, which then plays currentChannel again; while it is
     * true the resolver drops any result that comes in.
     */
    private boolean paused;
    public UiModeManager uiModeManager;
    public TextView resolutionText;
    public ListView shortEpgList;
    public SeekBar progressSeekBar;
    public SeekBar programProgressBar;
    public TextView categoryNameText;
    public TextView vodDateTimeText;
    public boolean isTablet;
    public DisplayMetrics displayMetrics;
    public TextView channelCountText;
    public TextView viewingChannelText;
    public RelativeLayout topLayout;
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    /**
     * A new instance is made each time a stream resolves. After releasePlayer it still points at
     * the released player, so code here checks libVlc for null before using it.
     */
    public MediaPlayer mediaPlayer = null;
    public ImageView sampleImage;
    public ListView categoryList;
    public ListView channelList;
    public Button searchButton;
    public Button favouriteButton;
    public RelativeLayout videoViewLayout;
    public LibVLC libVlc;
    /**
     * Static, so the first activity instance creates it in onCreate and later instances reuse it.
     */
    public static FavouriteStore favouriteStore = null;
    /**
     * Holds live watch history: addFavourite appends the current channel to it, and category
     * position 1 reads it back.
     */
    public HistoryStore favouriteEditor;
    /**
     * The size passed to vlcVout.setWindowSize: updateVideoSize sets the windowed size and
     * enterFullscreen replaces it with the screen size.
     */
    public int windowWidth;
    public int windowHeight;
    public ProgressCalculator progressCalculator;
    /**
     * Changed only by enterFullscreen and exitFullscreen. It changes what DPAD up and down, BACK,
     * and clicks on lists and the surface do.
     */
    public boolean fullscreen;
    public int videoWidth = 0;
    public int videoHeight = 0;
    /**
     * selectedChannel follows the highlighted list row, while currentChannel is the last channel
     * passed to playChannel; the two can differ.
     */
    public Channel selectedChannel;
    public Channel currentChannel;
    public String keyUpTag = "keyUpPress";
    public String keyDownTag = "keyDownPress";
    /**
     * The channelList key listener records the last vertical direction pressed here, and
     * hideEpgRunnable compares it with keyDownTag.
     */
    public String lastKeyTag = "";

    public ChannelListAdapter programAdapter;
    /**
     * Used only to remove pending retryPlayRunnable posts when a new channel starts.
     */
    public Handler uiHandler = new Handler();

    /**
     * channels is the vector programAdapter displays, so changing it and then calling
     * notifyDataSetChanged refreshes the list. allChannels keeps the category's full set, so a
     * search filters from it and not from an earlier filtered result.
     */
    public Vector<Channel> channels = new Vector<Channel>();
    public Vector<Channel> allChannels = new Vector<Channel>();

    /**
     * Stays -1 until a channel is played from a position; playChannel shows it plus one as the
     * channel number, and exitFullscreen selects it again.
     */
    public int currentChannelIndex = -1;

    public boolean showingFavourites = false;
    /**
     * False until the first category onItemSelected call, so the selection event caused by opening
     * the screen does not start a reload.
     */
    public boolean categorySelectionReady;
    /**
     * Shared with the shortEpgList adapter; epgViewUpdateRunnable treats element 0 as the
     * programme that is on now.
     */
    public Vector<EpgEntry> programs = new Vector<>();
    public boolean epgHidden;
    public ImageView epgSampleImage;
    /**
     * Runs the hide Runnables; each overlay pairs a last-touch time with a hidden flag so that
     * only one polling chain runs at a time.
     */
    private Handler handler = new Handler();
    public long lastEpgTouchTime;
    public int selectedChannelNumber = 0;
    public int channelTotal;
    public ImageView playingSampleImage;
    public long lastPlayingSampleTouchTime;
    public boolean playingSampleHidden;
    public boolean sampleHidden;
    public long lastSampleTouchTime;
    public boolean infoHidden = false;
    /**
     * Set only on API 26 and later in onCreate, and left null otherwise.
     */
    public ZoneId sourceZone;
    public ZoneId localZone;
    public static String dateFormatPattern = "yyyy-MM-dd";
    public static String timeFormatPattern = "HH:mm";
    /**
     * The same HH:mm formatter both formats the current time and parses EPG start and end texts.
     * Parsed values all fall on the same day at the epoch, so their differences are times of day
     * within one day.
     */
    public SimpleDateFormat timeFormatter = new SimpleDateFormat(timeFormatPattern);
    public String programStartText;
    public String currentTimeText;
    public String programEndText;
    public long lastInfoTouchTime;

    /**
     * Registered on every MediaPlayer built by the resolver. An error shows a toast, Playing
     * writes the video track's size into resolutionText, and EndReached releases the player
     * without starting it again.
     */
    public final class VlcEventListener implements MediaPlayer.EventListener {
        public WeakReference<M3uTvBoxVlcNormalTvPlayerActivity> activityRef;

        public VlcEventListener(M3uTvBoxVlcNormalTvPlayerActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onEvent(MediaPlayer.Event event) {
            M3uTvBoxVlcNormalTvPlayerActivity activity = activityRef.get();
            switch (event.type) {
                case MediaPlayer.Event.EncounteredError:
                    Toast.makeText(activity, getResources().getString(R.string.stream_error), Toast.LENGTH_SHORT).show();
                    break;
                case MediaPlayer.Event.Playing:
                    try {
                        // Reads the track from the outer mediaPlayer field. onNewVideoLayout may
                        // later overwrite this label with the visible size.
                        Media.VideoTrack videoTrack = mediaPlayer.getCurrentVideoTrack();
                        if (videoTrack != null) {
                            int width = videoTrack.width;
                            int height = videoTrack.height;
                            Log.d("M3uNormalVlcLiveTvBoxA", "ssf: sdfa" + videoTrack.width);
                            resolutionText.setText(width + " x " + height);
                        } else {
                            resolutionText.setText("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // releasePlayer sets libVlc to null, so a later click on the same channel resolves
                // the stream again and does not just call play.
                case MediaPlayer.Event.EndReached:
                    activity.releasePlayer();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * One listener instance is shared by every MediaPlayer this activity creates.
     */
    public VlcEventListener vlcEventListener = new VlcEventListener(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isTablet = getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Log.d("M3uNormalVlcLiveTvBoxA", "onCreate 11: " + isTablet + " " + displayMetrics.densityDpi + " " + displayMetrics.density + " " + displayMetrics.widthPixels + " " + displayMetrics.heightPixels);

        uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        // The same TV check is repeated below to choose the EPG adapter, the category adapter, the
        // row layout and the windowed video size.
        if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
            setContentView(R.layout.activity_m3u_tv_box_vlc_normal_tv_player_tv);
        } else {
            setContentView(R.layout.activity_m3u_tv_box_vlc_normal_tv_player);
        }
        // Both branches keep the screen on and hide the status bar; only the tablet branch also
        // hides the decor view, the action bar and the system UI.
        if (isTablet) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
            if (getActionBar() != null) {
                getActionBar().hide();
            }
            HomeActivity.hideSystemUi(this);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);   // For hiding status bar
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   // For keeping screen on while playing
        }
        try {
            topLayout = (RelativeLayout) findViewById(R.id.top_relative_layout);
            topLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorSettingBackground));
        } catch (Exception exception) {
            topLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorSettingBackground));
            exception.printStackTrace();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        final float scale = metrics.density;
        Log.d("M3uNormalVlcLiveTvBoxA", "metrics density: " + scale);

        // Heights from 1001 to 1399 become 1080 and heights from 651 to 799 become 720, so 1200
        // gives 1080, 700 gives 720, and 900 is kept as it is.
        screenHeight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        Log.d("M3uNormalVlcLiveTvBoxA", "Height: " + screenHeight);
        if (screenHeight > 1000 && screenHeight < 1400)
            screenHeight = 1080;
        else if (screenHeight > 650 && screenHeight < 800)
            screenHeight = 720;

        // Widths from 1851 to 1999 become 1920 and widths from 1201 to 1349 become 1280; any other
        // width, such as 2400, is kept as it is.
        screenWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        Log.d("M3uNormalVlcLiveTvBoxA", "Width: " + screenWidth);
        if (screenWidth > 1850 && screenWidth < 2000)
            screenWidth = 1920;
        else if (screenWidth > 1200 && screenWidth < 1350)
            screenWidth = 1280;

        // The adapter wraps the programs vector itself, and the list is made unfocusable so DPAD
        // moves skip it.
        shortEpgList = (ListView) findViewById(R.id.short_epg);
        ArrayAdapter channelAdapterTv = null;
        if (HomeActivity.isTvDevice(uiModeManager, metrics.densityDpi)) {
            channelAdapterTv = new ChannelListAdapterTv(programs, M3uTvBoxVlcNormalTvPlayerActivity.this);
        } else {
            channelAdapterTv = new ChannelAdapterTv(programs, M3uTvBoxVlcNormalTvPlayerActivity.this);
        }
        shortEpgList.setAdapter(channelAdapterTv);
        shortEpgList.setFocusable(false);

        playingSampleImage = (ImageView) findViewById(R.id.playing_sample_img);
        epgSampleImage = (ImageView) findViewById(R.id.epg_sample_img);

        try {
            searchButton = (Button) findViewById(R.id.search_button);
            favouriteButton = (Button) findViewById(R.id.favourite_button);
            // Both buttons get listener objects that hold this activity; they are wired here and
            // not in XML.
            searchButton.setOnClickListener(new VlcNormalRetryClickListener(this));

            if (currentChannel != null && favouriteStore != null) {
                if (favouriteStore.getFavourites().contains(AppConstants.favouritePrefix + currentChannel.name)) {
                    favouriteButton.setText(getResources().getString(R.string.remove_from_favourites));
                } else
                    favouriteButton.setText(getResources().getString(R.string.add_to_favourite));
            }

            favouriteButton.setOnClickListener(new VlcNormalFavouriteClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }


        TextView currentProgramName = (TextView) findViewById(R.id.viewing_channel_program);
        TextView currentProgramTime = (TextView) findViewById(R.id.viewing_channel_desc);
        viewingChannelText = (TextView) findViewById(R.id.viewing_channel_text);
        channelCountText = (TextView) findViewById(R.id.channels_count);
        channelInfoLayout = findViewById(R.id.channel_info_layout);
        channelFullLogo = (ImageView) findViewById(R.id.channel_full_logo);
        channelFullName = (TextView) findViewById(R.id.channel_full_name);
        TextView channelFullProgram = (TextView) findViewById(R.id.channel_full_program);
        categoryNameText = (TextView) findViewById(R.id.channels_category);
        TextView currentProgramDateTime = (TextView) findViewById(R.id.current_program_date_time);
        TextView nextProgram = (TextView) findViewById(R.id.channel_next_full_program);
        TextView nextProgramDateTime = (TextView) findViewById(R.id.next_program_date_time);


        // Both bars run from 0 to 100. epgViewUpdateRunnable drives programProgressBar, and
        // playChannel resets it to 0.
        progressSeekBar = (SeekBar) findViewById(R.id.progressBar);
        progressSeekBar.setProgress(0);
        progressSeekBar.setMax(100);

        programProgressBar = (SeekBar) findViewById(R.id.progressBar2);
        programProgressBar.setProgress(0);
        programProgressBar.setMax(100);
        progressCalculator = new ProgressCalculator();

        final TextView secondsForward = (TextView) findViewById(R.id.sec_forward);
        LinearLayout forwardBackwardLayout = (LinearLayout) findViewById(R.id.forward_backward_layout);
        // Seek controls are hidden because this screen plays live streams only.
        forwardBackwardLayout.setVisibility(View.GONE);

        try {
            String source = AppConstants.baseUrl;
            String name = AppConstants.username;
            showingFavourites = false;
            categorySelectionReady = false;

            // refreshFavourites is called with "no" because programAdapter does not exist until
            // loadDefaultChannels runs further down, so only ChannelRepository.favouriteNames is
            // rebuilt here.
            if (favouriteStore == null) {
                favouriteStore = new FavouriteStore(M3uTvBoxVlcNormalTvPlayerActivity.this);
            }
            favouriteEditor = new HistoryStore(M3uTvBoxVlcNormalTvPlayerActivity.this);
            refreshFavourites("no");
            // Sets the windowed VLC window size before any player is built, since the resolver
            // reads windowWidth and windowHeight.
            updateVideoSize();

            surfaceView = (SurfaceView) findViewById(R.id.surface);
            surfaceHolder = surfaceView.getHolder();
            // In windowed mode the surface cannot take focus, so DPAD keys stay with the lists; a
            // touch or click on it toggles fullscreen.
            surfaceView.clearFocus();
            surfaceView.setFocusable(false);
            surfaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!fullscreen) {
                        enterFullscreen();
                    } else {
                        exitFullscreen();
                    }
                }
            });

            categoryList = (ListView) findViewById(R.id.cat_list);
            channelList = (ListView) findViewById(R.id.chan_list);
            sampleImage = (ImageView) findViewById(R.id.sample_img);
            resolutionText = (TextView) findViewById(R.id.channel_resolution);
            videoViewLayout = (RelativeLayout) findViewById(R.id.video_view_rl);

            try {
                vodDateTimeText = (TextView) findViewById(R.id.vod_date_time);
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                String vodTime = sdf.format(calendar.getTime());
                vodDateTimeText.setText(vodTime);

                // The clock shows HH:mm at once and timeUpdateRunnable then refreshes it every 20
                // seconds until destroyed.
                Handler timeHandler = new Handler();
                timeHandler.postDelayed(timeUpdateRunnable, 20000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormatPattern);
            SimpleDateFormat timeFormat = new SimpleDateFormat(timeFormatPattern);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                sourceZone = ZoneId.of(AppConstants.serverTimeZone);
                localZone = ZoneId.of(TimeZone.getDefault().getID());

                DateTimeFormatter timeFormatter = (DateTimeFormatter) DateTimeFormatter.ofPattern(timeFormatPattern);
                DateTimeFormatter dateFormatter1 = (DateTimeFormatter) DateTimeFormatter.ofPattern(dateFormatPattern);

                Log.d("M3uNormalVlcLiveTvBoxA", "onCreate: " + AppConstants.serverTimeZone + " " + sourceZone + " " + localZone);
            }
            // DPAD right moves focus to the first channel. The search and favourite buttons are
            // made unfocusable for 500 ms so the focus move cannot land on them. Returning false
            // lets the list's default key handling run as well.
            categoryList.setOnKeyListener(new RelativeLayout.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    if ((keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                            && (event.getAction() == KeyEvent.ACTION_DOWN)) {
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
                            Log.d("M3uNormalVlcLiveTvBoxA", "onKey: calls");
                            channelList.setSelection(0);
                            channelList.requestFocus();

                            Animation anime = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tvlist_zoom_out);
                            Animation animMoveDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);

                        } catch (Exception e) {  // just ignore
                            e.printStackTrace();
                        }
                    }
                    return false;
                }

            });

            // DPAD left returns focus to the categories. Up and down record the direction and show
            // epgSampleImage; returning false lets the ListView move its selection as usual.
            channelList.setOnKeyListener(new RelativeLayout.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                            && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                        try {
                            categoryList.requestFocus();
                        } catch (Exception e) {  // just ignore
                            e.printStackTrace();
                        }
                    } else if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                            && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                        try {
                            lastKeyTag = keyDownTag;
                            // If the image is already showing, only the timestamp moves, so the
                            // running poller waits longer. For example, keys at 0 ms and 300 ms
                            // start polls at 100 ms steps, and the image hides at the 900 ms poll,
                            // the first one more than 500 ms after the last key.
                            if (epgSampleImage.getVisibility() == View.VISIBLE) {
                                lastEpgTouchTime = SystemClock.uptimeMillis();
                            } else {
                                epgHidden = false;
                                handler.postDelayed(hideEpgRunnable, 100);
                                lastEpgTouchTime = SystemClock.uptimeMillis();
                                epgSampleImage.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {  // just ignore
                            e.printStackTrace();
                        }
                    } else if ((keyCode == KeyEvent.KEYCODE_DPAD_UP)
                            && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                        try {
                            lastKeyTag = keyUpTag;
                            if (epgSampleImage.getVisibility() == View.VISIBLE) {
                                lastEpgTouchTime = SystemClock.uptimeMillis();
                            } else {
                                epgHidden = false;
                                handler.postDelayed(hideEpgRunnable, 100);
                                lastEpgTouchTime = SystemClock.uptimeMillis();
                                epgSampleImage.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {  // just ignore
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
            });


            channels.clear();
            allChannels.clear();
            if (HomeActivity.isTvDevice(uiModeManager, metrics.densityDpi)) {
                // The final int argument differs by device type (1 on TV, 0 otherwise) and is
                // passed to the adapter unchanged.
                categoryList.setAdapter(new CategoryListAdapterTv(this, ChannelRepository.getCategories(), 1));
            } else {
                categoryList.setAdapter(new CategoryListAdapter(this, ChannelRepository.getCategories(), 0));
            }

            Log.d("M3uNormalVlcLiveTvBoxA", "Fresh Load: 5");
            // Creates programAdapter and starts the first channel, so the screen plays something
            // before the user touches anything.
            loadDefaultChannels();

            // The EPG progress loop first runs after 3 seconds and then reposts itself every 8
            // seconds.
            handler.postDelayed(epgViewUpdateRunnable, 3000);

            // Fires as focus moves over category rows, not on a click. The header text changes at
            // once (position 0 shows "Favourite"), while the channel reload is deferred to
            // hideSampleRunnable so it runs only after the selection rests for 500 ms.
            categoryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View view, int pos, long id) {
                    try {
                        Log.d("M3uNormalVlcLiveTvBoxA", "onItemSelected: catlist...");
                        TextView catName = view.findViewById(R.id.cat_name);
                        if (catName != null && categoryNameText != null) {
                            if (pos == 0) {
                                categoryNameText.setText("Favourite");
                            } else {
                                categoryNameText.setText(catName.getText().toString() + "");
                            }
                        }
                        // The first event after onCreate only sets the flag and the header text,
                        // so the channels from loadDefaultChannels are not replaced.
                        if (categorySelectionReady) {
                            selectedCategoryIndex = pos;

                            if (sampleImage.getVisibility() == View.VISIBLE) {
                                lastSampleTouchTime = SystemClock.uptimeMillis();
                            } else {
                                sampleHidden = false;
                                handler.postDelayed(hideSampleRunnable, 100);
                                lastSampleTouchTime = SystemClock.uptimeMillis();
                                sampleImage.setVisibility(View.VISIBLE);
                            }
                        }
                        categorySelectionReady = true;

                    } catch (Exception e) {  // just ignore
                        e.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            // In fullscreen the first click only leaves fullscreen. Once a channel is current, a
            // click on it enters fullscreen if playing, or resumes playback otherwise. playChannel is
            // reached for another channel, or while currentChannel is null.
            channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> av, View v, int index, long arg3) {
                    try {

                        if (fullscreen) {
                            exitFullscreen();
                            return;
                        }
                        // Names are compared ignoring case, so the current channel is matched by
                        // name and not by position.
                        if (channels.get(index) != null && currentChannel != null && channels.get(index).name.equalsIgnoreCase(currentChannel.name)) {
                            // A null libVlc means no live player, either released by onPause or
                            // EndReached or never built, so the stream is resolved again.
                            if (libVlc == null) {
                                playChannel(currentChannel);
                            } else if (mediaPlayer.isPlaying()) {
                                enterFullscreen();
                            } else {
                                mediaPlayer.play();
                            }
                            return;
                        }
                        Log.d("PlayerTrace", "ijkVideoView Starts ");
                        // Must be set before playChannel, which numbers the channel as this index
                        // plus one.
                        currentChannelIndex = index;
                        playChannel(channels.get(index));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Keeps the counter in step with the highlight: the third row of a 40-channel list
            // shows "(3 / 40)".
            channelList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> av, View v, int index, long arg3) {
                    try {
                        Channel channel = (Channel) channels.get(index);
                        selectedChannel = channel;
                        try {
                            selectedChannelNumber = (index + 1);
                            if (channelCountText != null)
                                channelCountText.setText("(" + selectedChannelNumber + " / " + channelTotal + ")");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        viewingChannelText.setText(channel.name);


                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            channelList.setOnItemLongClickListener(new ConsumeLongClickListener());

            // Clicks are ignored in fullscreen. Position 0 loads favourites, 1 loads history, and
            // any higher position maps to ChannelRepository.categories at index minus 2, so a
            // click on row 5 loads categories.get(3).
            categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> av, View v, int index, long arg3) {
                    try {
                        if (fullscreen) {
                            return;
                        }
                        selectedCategoryIndex = index;

                        channels.clear();
                        allChannels.clear();

                        if (index == 0) {
                            // favouriteNames is rebuilt together with the list. Entries without
                            // favouritePrefix are skipped, and keys with no match in
                            // Channel.channelsById are dropped without error.
                            ChannelRepository.favouriteNames.clear();

                            showingFavourites = true;
                            Vector<String> favourites = favouriteStore.getFavourites();
                            for (String string : favourites) {
                                try {
                                    if (string.startsWith(AppConstants.favouritePrefix)) {
                                        string = string.substring(AppConstants.favouritePrefix.length());
                                        Channel channel = Channel.channelsById.get(string);
                                        if (channel != null) {
                                            channels.add(channel);
                                            allChannels.add(channel);

                                            ChannelRepository.favouriteNames.add(channel.name);
                                        }
                                    } else {
                                        continue;
                                    }
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                            programAdapter.notifyDataSetChanged();
                            channelList.invalidate();
                        } else if (index == 1) {
                            // *** To Show History
                            showingFavourites = false;
                            // History is walked from its last entry to its first, so the most
                            // recently stored channel is listed first.
                            Vector<String> favourites = favouriteEditor.getLiveHistory();
                            for (int i = favourites.size() - 1; i >= 0; --i) {
                                String string = favourites.get(i);
                                if (string.startsWith(AppConstants.favouritePrefix)) {
                                    string = string.substring(AppConstants.favouritePrefix.length());
                                    Channel channel = Channel.channelsById.get(string);
                                    if (channel != null) {
                                        channels.add(channel);
                                        allChannels.add(channel);
                                    }
                                } else {
                                    continue;
                                }
                            }
                            programAdapter.notifyDataSetChanged();
                            channelList.invalidate();
                        } else {
                            showingFavourites = false;
                            int tempIndex = index - 2;
                            Log.d("M3uNormalVlcLiveTvBoxA", "run: else called...");
                            Category cat = ChannelRepository.categories.get(tempIndex);
                            channels.addAll(cat.channels);
                            allChannels.addAll(cat.channels);
                            programAdapter.notifyDataSetChanged();
                            channelList.invalidate();
                        }
                        // Every category returns the list to the top.
                        channelList.setSelection(0);

                        try {
                            // selectedChannel moves to the first row, but the counter below keeps
                            // the old selectedChannelNumber with the new total until the list
                            // reports a new selection.
                            if (!channels.isEmpty()) {
                                Channel channel = (Channel) channels.get(0);
                                selectedChannel = channel;
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }

                        try {
                            channelTotal = channels.size();
                            if (channelCountText != null)
                                channelCountText.setText("(" + selectedChannelNumber + " / " + channelTotal + ")");
                        } catch (Exception exception) {
                            exception.printStackTrace();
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
     * Polls every 100 ms and hides the EPG sample image once more than 500 ms have passed since
     * the last up or down key.
     */
    public Runnable hideEpgRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (SystemClock.uptimeMillis() - lastEpgTouchTime > 500) {
                    epgHidden = true;
                    epgSampleImage.setVisibility(View.GONE);

                    try {
                        if (lastKeyTag.equals(keyDownTag)) {
                            if (channelList != null) {
                                int currentIndex = channelList.getSelectedItemPosition();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    if (channels == null || channels.isEmpty()) {
                                        return;
                                    }
                                    channels.size();
                                } else {
                                    if (channels == null || channels.isEmpty()) {
                                        return;
                                    }
                                    channels.size();
                                }
                            }
                        } else {
                            if (channelList != null) {
                                int currentIndex = channelList.getSelectedItemPosition();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    if (channels == null) {
                                        return;
                                    }
                                    channels.isEmpty();
                                } else {
                                    if (channels == null) {
                                        return;
                                    }
                                    channels.isEmpty();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!epgHidden) {
                    handler.postDelayed(hideEpgRunnable, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Same polling rule as hideEpgRunnable, for the image playChannel shows when a channel starts.
     */
    public Runnable hidePlayingSampleRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (SystemClock.uptimeMillis() - lastPlayingSampleTouchTime > 500) {
                    playingSampleHidden = true;
                    playingSampleImage.setVisibility(View.GONE);
                } else if (!playingSampleHidden) {
                    handler.postDelayed(hidePlayingSampleRunnable, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Plays currentChannel again. playChannel removes any pending post of this Runnable from
     * uiHandler before it starts a new resolve.
     */
    public Runnable retryPlayRunnable = new Runnable() {
        @Override
        public void run() {
            playChannel(currentChannel);
        }
    };

    /**
     * A null channel is ignored. Otherwise the method starts a resolver thread and, before the
     * thread's result can reach the UI thread, updates currentChannel, the playing overlay,
     * history, the favourite button label and the info panel.
     */
    public final void playChannel(Channel channel2) {
        if (channel2 != null) {
            if (programProgressBar != null)
                programProgressBar.setProgress(0);

            // Read before any change to currentChannelIndex, so callers set the index first; index
            // 4 shows as "5. name".
            int channelNumber = currentChannelIndex + 1;

            uiHandler.removeCallbacks(retryPlayRunnable);
            StreamResolverTask runnable = new StreamResolverTask(M3uTvBoxVlcNormalTvPlayerActivity.this, channel2.url);
            new Thread(runnable).start();  // resolves the stream address and starts playback
            Log.d("PlayerTrace", "ijkVideoView Actually Starts ");
            // The resolver posts its result through runOnUiThread, while this method runs from UI
            // callbacks here, so that result is checked against this assignment. A faster result
            // for an older channel is then dropped.
            currentChannel = channel2;
            try {
                if (playingSampleImage.getVisibility() == View.VISIBLE) {
                    lastPlayingSampleTouchTime = SystemClock.uptimeMillis();
                } else {
                    playingSampleHidden = false;
                    handler.postDelayed(hidePlayingSampleRunnable, 100);
                    lastPlayingSampleTouchTime = SystemClock.uptimeMillis();
                    playingSampleImage.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Despite its name, addFavourite writes the channel into live watch history, not
                // into favourites.
                addFavourite("");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (currentChannel != null && favouriteStore != null) {
                    if (favouriteStore.getFavourites().contains(AppConstants.favouritePrefix + currentChannel.name)) {
                        favouriteButton.setText(getResources().getString(R.string.remove_from_favourites));
                    } else
                        favouriteButton.setText(getResources().getString(R.string.add_to_favourite));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The info panel shows the number and name, while the logo below is always the same
            // placeholder drawable.
            channelFullName.setText(channelNumber + ". " + channel2.name);
            try {
                Glide.with(M3uTvBoxVlcNormalTvPlayerActivity.this).load(R.drawable.placefinal2).into(channelFullLogo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("PlayerTrace", "at the end of play LiveChannels ");
        }
    }

    /**
     * Resolves the stream address off the UI thread, because Android does not allow network calls
     * on the main thread. Redirects are not followed automatically. A 200 keeps the address, a 301, 302 or 303 reply yields
     * its Location header. Any other status, or any exception, leaves the result as an empty
     * string. The UI-thread block rebuilds the player only for a result that still belongs to
     * the current channel while the activity is in the foreground.
     */
    public final class StreamResolverTask implements Runnable {
        public M3uTvBoxVlcNormalTvPlayerActivity activity;
        // The address resolved: the channel's URL.
        public String streamUrl;

        public StreamResolverTask(M3uTvBoxVlcNormalTvPlayerActivity activity) {
            this.activity = activity;
        }

        public StreamResolverTask(M3uTvBoxVlcNormalTvPlayerActivity activity, String streamUrl) {
            this.activity = activity;
            this.streamUrl = streamUrl;
        }

        @Override
        public void run() {
            // Starts as an empty string, so a failed connection leaves the empty string and not
            // null.
            String resolved = "";
            HttpURLConnection conn = null;
            try {
                URL httpUrl = new URL(streamUrl);
                conn = (HttpURLConnection) httpUrl.openConnection();
                String userAgent = AppConstants.userAgent;
                conn.setRequestProperty("User-Agent", "streambox_new");
                // Turning off automatic redirects makes the 3xx status and its Location header
                // visible to the switch below.
                conn.setInstanceFollowRedirects(false);
                conn.connect();
                conn.setReadTimeout(5000);
                int status = conn.getResponseCode();
                Log.v("M3uNormalVlcLiveTvBoxA", " - Status: " + status);
                String location = "";
                switch (status) {
                    case HttpURLConnection.HTTP_OK:
                        location = streamUrl;
                        break;
                    case HttpURLConnection.HTTP_MOVED_PERM:
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                    case HttpURLConnection.HTTP_SEE_OTHER:
                        location = conn.getHeaderField("Location");
                        if (location.startsWith("/")) {
                            location = httpUrl.getProtocol() + "://" + httpUrl.getHost() + (httpUrl.getPort() != -1 ? ":" + httpUrl.getPort() : "") + location;
                        }
                        break;
                    default:
                        Log.d("M3uNormalVlcLiveTvBoxA", "- default call...");
                        break;
                }
                resolved = location;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The connection is closed in every case, whether the probe succeeded or threw.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // The result is copied to a final local because the anonymous UI Runnable below can
            // capture only final or effectively final values.
            final String resolvedUrl = resolved;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (resolvedUrl != null && !destroyed && !paused && currentChannel != null && streamUrl.equals(currentChannel.url)) {
                        // Releases the previous LibVLC first, so only one instance exists at a
                        // time. Each playChannel call starts its own resolver thread and nothing
                        // cancels the earlier ones, so a result that no longer matches the current
                        // channel is dropped.
                        releasePlayer();
                        // Options for the new LibVLC: OpenSL ES audio output, audio time
                        // stretching, very verbose logging, and the Android display video output.
                        ArrayList<String> libOptions = new ArrayList<String>();
                        libOptions.add("--aout=opensles");
                        libOptions.add("--audio-time-stretch");
                        libOptions.add("-vvv");
                        libOptions.add("--vout=android-display");
                        libVlc = new LibVLC(M3uTvBoxVlcNormalTvPlayerActivity.this, libOptions);
                        surfaceHolder.setKeepScreenOn(true);

                        libVlc.setUserAgent("User-Agent", "Mozilla/5.0 (QtEmbedded; U; Linux; C) AppleWebKit/533.3 (KHTML, like Gecko) MAG200 stbapp ver: 4 rev: 874 Mobile Safari/533.3");
                        libVlc.setUserAgent("X-User-Agent", "Model: MAG250; Link: Ethernet");
                        mediaPlayer = new MediaPlayer(libVlc);
                        mediaPlayer.setEventListener(vlcEventListener);
                        mediaPlayer.setAspectRatio("16:9");
                        // The video output is wired in order: view, window size (windowed or
                        // fullscreen, depending on the state at this moment), this activity as
                        // callback for onNewVideoLayout, then attachViews.
                        final IVLCVout vlcVout = mediaPlayer.getVLCVout();
                        vlcVout.setVideoView(surfaceView);
                        vlcVout.setWindowSize(windowWidth, windowHeight);
                        vlcVout.addCallback(M3uTvBoxVlcNormalTvPlayerActivity.this);
                        vlcVout.attachViews(M3uTvBoxVlcNormalTvPlayerActivity.this);
                        Media media = new Media(libVlc, Uri.parse(resolvedUrl));
                        mediaPlayer.setMedia(media);
                        // The player keeps its own reference once setMedia returns, so the local
                        // Media is released before play.
                        media.release();
                        mediaPlayer.play();
                    }
                }
            });
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP && fullscreen) {
            try {
                int mappedIndex = channels.indexOf(currentChannel);

                int newIndex = mappedIndex + 1;
                if ((newIndex) < channels.size()) {
                    currentChannelIndex = mappedIndex + 1;
                    playChannel(channels.get(currentChannelIndex));
                } else {
                    playChannel(currentChannel);
                }
                // Each zap shows the info panel, or keeps it showing, until 5 seconds after the
                // last key; hideInfoRunnable checks once a second.
                if (fullscreen) {
                    if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                        lastInfoTouchTime = SystemClock.uptimeMillis();
                    } else {
                        infoHidden = false;
                        handler.postDelayed(hideInfoRunnable, 1000);
                        lastInfoTouchTime = SystemClock.uptimeMillis();
                        channelInfoLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && fullscreen) {
            try {
                int mappedIndex = channels.indexOf(currentChannel);
                int newIndex = mappedIndex - 1;
                if (newIndex >= 0) {
                    currentChannelIndex = mappedIndex - 1;
                    playChannel(channels.get(currentChannelIndex));
                } else {
                    playChannel(currentChannel);
                }
                if (fullscreen) {
                    if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                        lastInfoTouchTime = SystemClock.uptimeMillis();
                    } else {
                        infoHidden = false;
                        handler.postDelayed(hideInfoRunnable, 1000);
                        lastInfoTouchTime = SystemClock.uptimeMillis();
                        channelInfoLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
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

        // Every key not consumed above, including DPAD up and down in windowed mode, gets the
        // default handling.
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Does the deferred category reload: once 500 ms pass with no new category selection, it hides
     * sampleImage and refills channels from selectedCategoryIndex using the same mapping as a
     * category click. In fullscreen the image is still hidden, but the list is not reloaded.
     */
    public Runnable hideSampleRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (SystemClock.uptimeMillis() - lastSampleTouchTime > 500) {
                    sampleHidden = true;
                    sampleImage.setVisibility(View.GONE);

                    try {
                        if (fullscreen) {
                            return;
                        }

                        channels.clear();
                        allChannels.clear();

                        if (selectedCategoryIndex == 0) {
                            ChannelRepository.favouriteNames.clear();
                            showingFavourites = true;

                            Vector<String> favourites = favouriteStore.getFavourites();
                            for (String string : favourites) {
                                try {
                                    if (string.startsWith(AppConstants.favouritePrefix)) {
                                        string = string.substring(AppConstants.favouritePrefix.length());
                                        Channel cChannel = Channel.channelsById.get(string);
                                        if (cChannel != null) {
                                            channels.add(cChannel);
                                            allChannels.add(cChannel);
                                            ChannelRepository.favouriteNames.add(cChannel.name);
                                        }
                                    } else {
                                        continue;
                                    }
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                            programAdapter.notifyDataSetChanged();
                            channelList.invalidate();
                        } else if (selectedCategoryIndex == 1) {
                            // *** To Show History

                            showingFavourites = false;
                            Vector<String> favourites = favouriteEditor.getLiveHistory();

                            for (int i = favourites.size() - 1; i >= 0; --i) {
                                String string = favourites.get(i);
                                if (string.startsWith(AppConstants.favouritePrefix)) {
                                    string = string.substring(AppConstants.favouritePrefix.length());
                                    Channel cChannel = Channel.channelsById.get(string);
                                    if (cChannel != null) {
                                        channels.add(cChannel);
                                        allChannels.add(cChannel);
                                    }
                                } else {
                                    continue;
                                }
                            }
                            programAdapter.notifyDataSetChanged();
                            channelList.invalidate();
                        } else {
                            showingFavourites = false;
                            // As with clicks, positions from 2 upward map to categories at index
                            // minus 2, so position 2 loads categories.get(0).
                            int _tempIndex = selectedCategoryIndex - 2;
                            Log.d("M3uNormalVlcLiveTvBoxA", "run: else called...");
                            Category category = ChannelRepository.categories.get(_tempIndex);
                            channels.addAll(category.channels);
                            allChannels.addAll(category.channels);
                            programAdapter.notifyDataSetChanged();
                            channelList.invalidate();
                        }

                        channelList.setSelection(0);

                        try {
                            if (!channels.isEmpty()) {
                                Channel channel = (Channel) channels.get(0);
                                selectedChannel = channel;
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }

                        try {
                            channelTotal = channels.size();
                            if (channelCountText != null)
                                channelCountText.setText("(" + selectedChannelNumber + " / " + channelTotal + ")");
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                } else if (!sampleHidden) {
                    handler.postDelayed(hideSampleRunnable, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Each tick builds a new Handler on the UI thread and reposts itself 20 seconds later, but
     * only while destroyed is false.
     */
    public Runnable timeUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Calendar calendar = Calendar.getInstance();

                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                String vodTime = sdf.format(calendar.getTime());
                if (vodDateTimeText != null)
                    vodDateTimeText.setText(vodTime);
                if (!destroyed) {
                    Handler timeHandler = new Handler();
                    timeHandler.postDelayed(timeUpdateRunnable, 20000);
                }
            } catch (Exception e) {
                Log.d("PlayerTrace", "Exception in setTime");
            }
        }
    };

    /**
     * Hides the info panel once more than 5 seconds pass since lastInfoTouchTime, checking again
     * every second until then.
     */
    public Runnable hideInfoRunnable = new Runnable() {
        @Override
        public void run() {
            try {

                if (SystemClock.uptimeMillis() - lastInfoTouchTime > 5000) {
                    infoHidden = true;
                    if (channelInfoLayout != null)
                        channelInfoLayout.setVisibility(View.GONE);
                } else if (!infoHidden) {
                    handler.postDelayed(hideInfoRunnable, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Computes how far the current programme has run, using only HH:mm texts: programs[0] start
     * and end, and now. It runs only when a channel is playing and programs is not empty.
     */
    public Runnable epgViewUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (currentChannel != null && programs != null && !programs.isEmpty()) {
                    Calendar calendar = Calendar.getInstance();
                    // Only logs when the first programme's end time matches the current minute; no
                    // reload happens here.
                    if (programs.get(0).endTime.equalsIgnoreCase(timeFormatter.format(calendar.getTime()))) {
                        Log.d("M3uNormalVlcLiveTvBoxA", "run: update please...");
                    }
                    if (!programs.isEmpty()) {
                        programStartText = String.valueOf(programs.get(0).startTime);
                        currentTimeText = timeFormatter.format(calendar.getTime());
                        programEndText = String.valueOf(programs.get(0).endTime);

                        // Each text parses to that time of day on the epoch date, so subtracting
                        // two parsed values gives the gap in milliseconds within one day.
                        Date programStart = timeFormatter.parse(programStartText);
                        Date currentTime = timeFormatter.parse(currentTimeText);
                        Date programEnd = timeFormatter.parse(programEndText);

                        int progress;
                        if ((programStartText.contains("PM") || programStartText.contains("pm")) && (currentTimeText.contains("AM") || currentTimeText.contains("am"))) {
                            long diff = programStart.getTime() - currentTime.getTime();

                            int diffHours = (int) (diff / (60 * 60 * 1000));
                            int diffMinutes = (int) (diff / (60 * 1000)) % 60;
                            long diffSeconds = ((int) (diff / 1000) % 60);

                            long diffInSec = 86400 - (TimeUnit.HOURS.toSeconds(diffHours) + TimeUnit.MINUTES.toSeconds(diffMinutes) + diffSeconds);

                            long diff1 = programEnd.getTime() - programStart.getTime();

                            int diffHours1 = (int) (diff1 / (60 * 60 * 1000));
                            int diffMinutes1 = (int) (diff1 / (60 * 1000)) % 60;
                            long diffSeconds1 = ((int) (diff1 / 1000) % 60);

                            long diffInSec1 = 86400 - (TimeUnit.HOURS.toSeconds(diffHours1) + TimeUnit.MINUTES.toSeconds(diffMinutes1) + diffSeconds1);
                            progress = progressCalculator.getProgressPercentage((diffInSec) * 1000, (diffInSec1) * 1000);
                        } else {
                            // Start 20:00, now 20:30, end 21:00: diff is 1,800,000 ms, which
                            // splits into 0 h, 30 min and 0 s, giving elapsedMillis 1,800,000. The
                            // duration comes out as 3,600,000 ms, and both values go to
                            // ProgressCalculator.
                            long diff = currentTime.getTime() - programStart.getTime();

                            // Splitting into hours, minutes and seconds and adding them back gives
                            // the same total as diff divided by 1000, truncated to whole seconds.
                            int diffHours = (int) (diff / (60 * 60 * 1000));
                            int diffMinutes = (int) (diff / (60 * 1000)) % 60;
                            long diffSeconds = ((int) (diff / 1000) % 60);

                            long diffInSec = TimeUnit.HOURS.toSeconds(diffHours) + TimeUnit.MINUTES.toSeconds(diffMinutes) + diffSeconds;

                            long diff1 = programEnd.getTime() - programStart.getTime();

                            int diffHours1 = (int) (diff1 / (60 * 60 * 1000));
                            int diffMinutes1 = (int) (diff1 / (60 * 1000)) % 60;
                            long diffSeconds1 = ((int) (diff1 / 1000) % 60);

                            long durationMillis = (TimeUnit.HOURS.toSeconds(diffHours1) + TimeUnit.MINUTES.toSeconds(diffMinutes1) + diffSeconds1) * 1000;
                            long elapsedMillis = diffInSec * 1000;
                            // Start 23:00 and end 01:00 give a duration of -22 h. Lenient parsing
                            // turns "24:00" into the next day's midnight, so untilMidnight is 1 h,
                            // the part after midnight is 1 h, and wrappedDuration is 7,200,000 ms.
                            if (durationMillis < 0) {
                                // programme runs past midnight
                                Date dayEnd = timeFormatter.parse("24:00");
                                Date dayStart = timeFormatter.parse("00:00");
                                long untilMidnight = dayEnd.getTime() - programStart.getTime();
                                long wrappedDuration = programEnd.getTime() - dayStart.getTime() + untilMidnight;
                                progress = progressCalculator.getProgressPercentage(elapsedMillis, wrappedDuration);
                            } else {
                                progress = progressCalculator.getProgressPercentage(elapsedMillis, durationMillis);
                            }
                        }
                        // Whatever ProgressCalculator returns is written straight to the 0 to 100
                        // bar.
                        programProgressBar.setProgress(progress);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The loop reposts even after an exception above, and stops only when destroyed is
            // set.
            if (!destroyed) {
                Handler epgHandler = new Handler();
                epgHandler.postDelayed(epgViewUpdateRunnable, 8000);
            }
        }
    };

    /**
     * Fills channels from ChannelRepository.categories.get(0) and selects category row 2, the row
     * the click mapping ties to that same category. It then builds programAdapter over the shared
     * channels vector and plays the first channel if there is one. If categories is empty, get(0)
     * throws, the catch logs it, and programAdapter is not created.
     */
    public final void loadDefaultChannels() {

        try {
            channels.clear();
            allChannels.clear();

            Animation anime = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tvlist_zoom_in);
            Animation animMoveDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up);

            // Focus starts on the category list so DPAD right can move into the channels.
            categoryList.requestFocus();
            categoryList.setSelection(2);

            Category cat = ChannelRepository.categories.get(0);
            channels.addAll(cat.channels);
            allChannels.addAll(cat.channels);
            channelTotal = cat.channels.size();

            UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
            if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
                // The adapter wraps the channels vector itself, which is why the other methods
                // change that vector and then call notifyDataSetChanged without building a new
                // adapter.
                programAdapter = new ChannelListAdapter(M3uTvBoxVlcNormalTvPlayerActivity.this, R.layout.text_item_androidtv, channels);
            } else {
                programAdapter = new ChannelListAdapter(M3uTvBoxVlcNormalTvPlayerActivity.this, R.layout.text_item7, channels);
            }

            programAdapter.notifyDataSetChanged();
            channelList.setAdapter(programAdapter);

            // currentChannelIndex is set to 0 before playChannel, so the info panel numbers this
            // channel as 1.
            if (cat.channels != null && !cat.channels.isEmpty()) {
                currentChannelIndex = 0;
                playChannel(cat.channels.get(0));
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Shows a search dialog whose layout depends on device type. OK filters from allChannels, so
     * searching again after a narrower search still sees the whole category.
     */
    public final void showSearchDialog() {
        try {
            final Dialog dialog = new Dialog(M3uTvBoxVlcNormalTvPlayerActivity.this);
            View view;
            if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
                view = getLayoutInflater().inflate(R.layout.live_tv_search_dialog, null);
            } else {
                view = getLayoutInflater().inflate(R.layout.live_search_dialog, null);
            }
            final EditText searchEditText = (EditText) view.findViewById(R.id.search_et);
            Button okButton = (Button) view.findViewById(R.id.search_ok_button);
            Button cancelButton = (Button) view.findViewById(R.id.search_cancel_button);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the field is empty, a toast is shown and the dialog stays open;
                    // otherwise the dialog closes before the filter runs.
                    if (searchEditText != null && InputValidator.isEmpty(searchEditText)) {
                        Toast.makeText(M3uTvBoxVlcNormalTvPlayerActivity.this, getResources().getString(R.string.no_text_found_to_search), Toast.LENGTH_SHORT).show();
                    } else {
                        if (dialog.isShowing())
                            dialog.dismiss();
                        String newText = searchEditText.getText().toString();
                        try {
                            // The match is a case-insensitive substring test: "news" matches a
                            // channel named "World NEWS HD". channelTotal and the counter text are
                            // not changed by a search.
                            if (newText.length() != 0) {

                                channels.clear();
                                for (Channel channel : allChannels) {
                                    if (channel.name.toLowerCase().contains(newText.toLowerCase())) {
                                        channels.add(channel);
                                    }
                                }
                                programAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            cancelButton.setOnClickListener(new DialogDismissListener(dialog));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds ChannelRepository.favouriteNames from the favourite store, keeping only entries
     * with favouritePrefix whose key exists in Channel.channelsById. Only the argument "yes", in
     * any case, also refreshes the channel list; any other value, including "no", skips that.
     */
    public final void refreshFavourites(String refresh) {
        try {
            if (favouriteStore != null) {
                ChannelRepository.favouriteNames.clear();
                Log.d("M3uNormalVlcLiveTvBoxA", "updateFavouriteChNameList: clear...");
                Vector<String> favourites = favouriteStore.getFavourites();
                for (String string : favourites) {
                    try {
                        if (string.startsWith(AppConstants.favouritePrefix)) {
                            string = string.substring(AppConstants.favouritePrefix.length());
                            if (Channel.channelsById.get(string) != null) {
                                ChannelRepository.favouriteNames.add(Channel.channelsById.get(string).name);
                                Log.d("M3uNormalVlcLiveTvBoxA", "updateFavouriteChNameList: please...");
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
            if (refresh.equalsIgnoreCase("yes")) {
                Log.d("M3uNormalVlcLiveTvBoxA", "updateFavouriteChIdsList: called... " + ChannelRepository.favouriteNames.size());
                programAdapter.notifyDataSetChanged();
                channelList.invalidate();
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.d("M3uNormalVlcLiveTvBoxA", "onActivityResult req=" + requestCode + ", res=" + resultCode);
        // Plays the current channel again when a result arrives for this request code; all other
        // results are ignored.
        if (requestCode == 12219) {
            playChannel(currentChannel);
        }
    }

    /**
     * The player window size is set here only while a player exists.
     * The lists lose focusability so DPAD keys reach onKeyDown through the focused surface.
     */
    public final void enterFullscreen() {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The surface and its container are both stretched to match their parent with zero
        // margins; resizing only one of them would leave the video in the windowed frame.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.alignWithParent = true;
        params.leftMargin = 0;
        params.topMargin = 0;
        params.rightMargin = 0;
        surfaceView.setLayoutParams(params);
        surfaceView.setFocusable(true);
        surfaceView.requestFocus();

        RelativeLayout.LayoutParams params_vv = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
        params_vv.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params_vv.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        params_vv.alignWithParent = true;
        params_vv.leftMargin = 0;
        params_vv.topMargin = 0;
        params_vv.rightMargin = 0;
        videoViewLayout.setLayoutParams(params_vv);

        categoryList.setFocusable(false);
        channelList.setFocusable(false);

        fullscreen = true;
        try {
            // Uses the snapped static screen size from onCreate, so a 1900-pixel-wide display gets
            // a VLC window width of 1920.
            windowWidth = screenWidth;
            windowHeight = screenHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With libVlc null the mediaPlayer field holds a released player, so the resize happens
        // only while one is live.
        if (libVlc != null)
            mediaPlayer.getVLCVout().setWindowSize(windowWidth, windowHeight);

        // Entering fullscreen shows the channel info panel, which hideInfoRunnable hides 5 seconds
        // after the last touch.
        if (channelInfoLayout.getVisibility() == View.VISIBLE) {
            lastInfoTouchTime = SystemClock.uptimeMillis();
        } else {
            infoHidden = false;
            handler.postDelayed(hideInfoRunnable, 1000);
            lastInfoTouchTime = SystemClock.uptimeMillis();
            channelInfoLayout.setVisibility(View.VISIBLE);
        }
        HomeActivity.hideSystemUi(M3uTvBoxVlcNormalTvPlayerActivity.this);
    }

    /**
     * Puts the surface and its container back to density times 515 by 290 on TV, or 622 by 350
     * otherwise; density 2.0 gives 1244 by 700. The list selection returns to the playing channel,
     * and focus and VLC's window size go back to windowed values.
     */
    public final void exitFullscreen() {
        try {
            if (currentChannelIndex < channels.size()) {
                channelList.setSelection(currentChannelIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        RelativeLayout.LayoutParams params;
        if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);

            params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            // The surface uses a fresh density reading, while the container below uses the
            // displayMetrics captured in onCreate.
            params.width = (int) (dm.density * 515);
            params.height = (int) (dm.density * 290);
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);

            params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            params.width = (int) (dm.density * 622);
            params.height = (int) (dm.density * 350);
        }
        channelInfoLayout.setVisibility(View.GONE);
        surfaceView.setLayoutParams(params);
        surfaceView.clearFocus();
        surfaceView.setFocusable(false);

        RelativeLayout.LayoutParams params_vv;
        if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
            params_vv = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
            params_vv.width = (int) (displayMetrics.density * 515);
            params_vv.height = (int) (displayMetrics.density * 290);
        } else {

            params_vv = (RelativeLayout.LayoutParams) videoViewLayout.getLayoutParams();
            params_vv.width = (int) (displayMetrics.density * 622);
            params_vv.height = (int) (displayMetrics.density * 350);
        }

        videoViewLayout.setLayoutParams(params_vv);

        // The lists become focusable again, the reverse of enterFullscreen, so DPAD keys move
        // within them and no longer reach onKeyDown's zapping.
        categoryList.setFocusable(true);
        channelList.setFocusable(true);

        fullscreen = false;
        channelList.requestFocus();

        // Recomputes the same windowed size so the VLC output matches the smaller surface.
        updateVideoSize();
        if (libVlc != null)
            mediaPlayer.getVLCVout().setWindowSize(windowWidth, windowHeight);

        HomeActivity.hideSystemUi(M3uTvBoxVlcNormalTvPlayerActivity.this);
    }

    @Override
    public final void attachBaseContext(Context context) {
        // The base context is wrapped by LocaleContextWrapper before the activity uses it, so
        // resources load through that wrapper.
        super.attachBaseContext(LocaleContextWrapper.wrap(context));
    }

    @Override
    public final void onSurfacesCreated(IVLCVout vlcVout) {
    }

    @Override
    public final void onSurfacesDestroyed(IVLCVout vlcVout) {

    }

    @Override
    public final void onDestroy() {
        surfaceHolder = null;
        destroyed = true;
        releasePlayer();
        super.onDestroy();
    }

    /**
     * A null libVlc marks that no player is live. This makes the method safe to call repeatedly,
     * for example on EndReached, then onPause, then onDestroy. The steps run in order: stop, drop
     * the callback, detach the surface, free the player, then free the library. mediaPlayer itself
     * keeps its last, released instance after this.
     */
    public final void releasePlayer() {
        // Each step uses mediaPlayer, which pairs with libVlc: the resolver always creates the two
        // together.
        if (libVlc == null)
            return;
        mediaPlayer.stop();
        final IVLCVout vlcVout = mediaPlayer.getVLCVout();
        vlcVout.removeCallback(M3uTvBoxVlcNormalTvPlayerActivity.this);
        vlcVout.detachViews();
        mediaPlayer.release();
        libVlc.release();
        libVlc = null;
    }

    /**
     * Sets the windowed VLC size from density: 515 by 290 dp on TV, otherwise 622 by 350, so a
     * phone at density 1.5 gets 933 by 525.
     */
    public final void updateVideoSize() {
        try {
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
            if (HomeActivity.isTvDevice(uiModeManager, dm.densityDpi)) {
                windowWidth = (int) (dm.density * 515);
                windowHeight = (int) (dm.density * 290);
            } else {
                windowWidth = (int) (dm.density * 622);
                windowHeight = (int) (dm.density * 350);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        try {
            if (resolutionText != null) {
                videoWidth = visibleWidth;
                videoHeight = visibleHeight;
                Log.d("M3uNormalVlcLiveTvBoxA", "onNewVideoLayout: " + videoWidth + " " + videoHeight);
                if (videoWidth != 0 && videoHeight != 0) {
                    resolutionText.setText(videoWidth + " x " + videoHeight);
                } else {
                    resolutionText.setText("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        paused = true;
        try {
            releasePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            playChannel(currentChannel);
        }
    }

    /**
     * The tag argument is not used. The current channel is stored as favouritePrefix plus its
     * name, and only when that entry is not already in the history, so replaying a channel adds no
     * duplicate.
     */
    public final void addFavourite(String tag) {
        try {
            if (favouriteEditor != null && !favouriteEditor.getLiveHistory().contains(AppConstants.favouritePrefix + currentChannel.name)) {
                favouriteEditor.addLiveChannelHistory(AppConstants.favouritePrefix + currentChannel.name);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


}

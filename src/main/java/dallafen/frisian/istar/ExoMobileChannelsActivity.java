/*
 * Live channel screen that lists channel categories and channels and plays the chosen channel in
 * an ExoPlayer drawn on a SurfaceView. onCreate wires the category and channel lists around the
 * shared channelsInGroup vector: category clicks, favourites, the PIN-guarded adult groups and
 * search all refill it, while channel clicks, next/previous buttons and D-pad keys lead into
 * playChannel. playChannel builds the stream address, picks an HLS, DASH or progressive source,
 * records the channel in the history store and refreshes the info panel. The fullscreen flag
 * switches between a small, density-sized preview and a full-size surface with fading navigation
 * controls, and self-rescheduling runnables hide the sample image and the info panel after
 * timeouts. onPause releases the player and clears playWhenReady, so the next playChannel builds a
 * new player.
 */
package dallafen.frisian.istar;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomTarget;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.util.ArrayList;
import java.util.Vector;

import app.adapter.CategoryAdapter;
import app.adapter.ChannelImageAdapter;
import app.handlers.AppConstants;
import app.handlers.TrackItem;
import app.handlers.ChannelRepository;
import app.handlers.ExoMobileChannelsPlayerListener;
import app.handlers.ExoMobileTrackListener;
import app.livetv.Category;
import model.Channel;
import app.storage.FavouriteStore;
import app.storage.HistoryStore;

public class ExoMobileChannelsActivity extends Activity {

    private static final String TAG = "ExoMobileChannelsAct";

    /**
     * sampleImage is shown when playChannel switches channels on API 26 and up; sampleShownAt
     * holds the uptime of the latest switch, and sampleHidden stops sampleHideTask from
     * rescheduling itself once it has hidden the image.
     */
    public ImageView sampleImage;
    public boolean sampleHidden;
    public long sampleShownAt;
    /**
     * Polls every 100 ms and hides sampleImage once more than 500 ms of uptime have passed since
     * sampleShownAt. A switch while the image is still visible only moves sampleShownAt forward,
     * so rapid zapping keeps it up: switches at t=0 and t=400 ms leave it visible until the poll
     * near t=1000 ms. Each poll posts through a new Handler, which binds to the looper of the
     * thread creating it, here the main thread.
     */
    public Runnable sampleHideTask = new Runnable() {
        @Override
        public final void run() {

            try {
                long currentTimeInMillis = SystemClock.uptimeMillis();
                long differance = currentTimeInMillis - sampleShownAt;
                if (differance > 500) {
                    sampleHidden = true;
                    sampleImage.setVisibility(View.GONE);
                } else {
                    if (!sampleHidden)
                        new Handler().postDelayed(sampleHideTask, 100);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
    };


    /**
     * True while the favourites entry (category list position 0) is showing; it decides whether
     * the long-press dialog offers Remove or Add.
     */
    public boolean favoritesMode = false;
    /**
     * Static, so it is created once and then shared by later instances of this activity; onCreate
     * builds it only while it is null.
     */
    public static FavouriteStore favoritesStore;
    /**
     * History store that addFavorite writes each played channel name into.
     */
    public HistoryStore favoritesDb;
    /**
     * Name of the channel the last long press targeted; the dialog buttons read it when they are
     * clicked, not when they are created.
     */
    public String pendingFavoriteName = "";
    /**
     * Set by a long press and cleared by the dialog buttons; while set, clicks on the channel list
     * are ignored.
     */
    public boolean longPressActive = false;
    /**
     * Position of the playing channel within channelsInGroup, or -1 before anything plays.
     * playNext and playPrevious recompute it from currentChannel, and hideControls moves the list
     * selection back to it.
     */
    public int currentIndex = -1;

    public Handler handler = new Handler();
    /**
     * Restarts currentChannel from scratch. playChannel and onPause remove any pending run of it
     * from handler, so a queued replay is dropped when another channel starts or the activity
     * pauses.
     */
    public Runnable replayTask = new Runnable() {
        @Override
        public final void run() {
            playChannel(currentChannel);
        }
    };

    /**
     * Fullscreen navigation controls: hidden by hideControls and controlsHideTask, and faded in by
     * touches on the surface while fullscreen; backArrowLayout is the view that is toggled, not
     * backArrow itself.
     */
    public ImageView backArrow, nextButton, prevButton;
    public boolean isTablet;
    public LinearLayout backArrowLayout;
    public ArrayList<TrackItem> itemsPrimary, itemsTertiary, itemsSecondary;
    public ListView categoryList;
    public ListView channelList;

    public ChannelImageAdapter channelAdapter;
    public TextView resolutionText;
    public String statusText;

    /**
     * Display size snapped to common values in onCreate; being static, they hold whatever the last
     * created instance measured.
     */
    public static int screenHeight = 0;
    public static int screenWidth = 0;

    /**
     * The channel last passed to playChannel; the same-channel check on list clicks and the
     * next/previous navigation start from it.
     */
    public Channel currentChannel;
    /**
     * The adapter is built on this Vector, so list changes clear and refill it in place and then
     * call notifyDataSetChanged instead of assigning a new Vector.
     */
    public Vector<Channel> channelsInGroup = new Vector<>();

    /**
     * Follows D-pad selection in the channel list and only drives the preview caption; it does not
     * start playback.
     */
    public Channel selectedChannel;

    /**
     * Channel info panel shown in fullscreen; hideInfoTask, the back key, and hideControls on
     * densities other than 480 and 560 dpi hide it.
     */
    public View channelInfoLayout;
    public TextView viewingChannelText;
    public TextView channelNameText;
    public ImageView channelLogo;
    public SeekBar progressBar;

    /**
     * True while the surface fills the screen, set by showControls and cleared by hideControls;
     * list clicks, the back key and D-pad up/down act differently in each state.
     */
    public boolean fullscreen;

    /**
     * Copied from AppConstants in onCreate and used as path segments of the default stream
     * address.
     */
    public String userName, password;

    public RelativeLayout topLayout;
    public TextClock clockView;

    /**
     * Loaded in onCreate and shared by the three navigation views for their fade-in and fade-out.
     */
    public Animation fadeOutAnim = null;
    public Animation fadeInAnim = null;



    @Override
    public void attachBaseContext(android.content.Context newBase) {
        // The language chosen in the settings (LanguageFragment).
        super.attachBaseContext(app.handlers.LocaleContextWrapper.wrap(newBase));
    }

    /**
     * Sets up the window, snaps the display size, wires every list and button handler and starts
     * the first channel of the first category. Most setup sits in one try, so an exception there
     * skips the remaining setup after printing a stack trace.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_mobile_live_tv);


        try {
            topLayout = (RelativeLayout) findViewById(R.id.top_relative_layout);
            // Loads the background image asynchronously. Both onLoadFailed and onLoadStarted fall
            // back to the plain settings colour, and the catch covers a synchronous failure.
            Glide.with(this)
                    .load(R.drawable.back111)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public final void onLoadFailed(Drawable errorDrawable) {
                            topLayout.setBackgroundColor(ContextCompat.getColor(ExoMobileChannelsActivity.this, R.color.colorSettingBackground));
                        }

                        // Leaves whatever background is currently set when Glide clears the
                        // request.
                        @Override
                        public final void onLoadCleared(Drawable placeholder) {

                        }

                        @Override
                        public final void onLoadStarted(Drawable placeholder) {
                            topLayout.setBackgroundColor(ContextCompat.getColor(ExoMobileChannelsActivity.this, R.color.colorSettingBackground));
                        }

                        @Override
                        public final void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            topLayout.setBackground(resource);
                        }
                    });
        } catch (Exception e) {
            topLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorSettingBackground));
            e.printStackTrace();
        }

        // Both branches keep the screen on and request fullscreen; tablets also hide the action
        // bar and re-hide the system UI through refreshHomeLayout.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);
            ActionBar actionBar = this.getActionBar();
            if (actionBar != null)
                actionBar.hide();
            refreshHomeLayout();
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }


        //Getting screen size dynamically

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Log.d(TAG, "metrics density: " + metrics.density);


        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Heights close to 1080 or 720 are snapped to those values: 1200 becomes 1080 and 700
        // becomes 720, while 1440 or 600 stay as reported.
        screenHeight = wm.getDefaultDisplay().getHeight();
        Log.d(TAG, "Height: " + screenHeight);

        if (screenHeight > 1000 && screenHeight < 1400) {
            screenHeight = 1080;
        } else if (screenHeight > 650 && screenHeight < 800) {
            screenHeight = 720;
        }

        screenWidth = wm.getDefaultDisplay().getWidth();
        Log.d(TAG, "Width: " + screenWidth);

        // Same snapping for width: 1900 becomes 1920 and 1300 becomes 1280; any other width is
        // kept.
        if (screenWidth > 1850 && screenWidth < 2000) {
            screenWidth = 1920;
        } else if (screenWidth > 1200 && screenWidth < 1350) {
            screenWidth = 1280;
        }

        sampleImage = (ImageView) findViewById(R.id.playing_sample_img);
        // The bar runs from 0 to 100 and playChannel resets it to 0 on every channel start.
        progressBar = (SeekBar) findViewById(R.id.progressBar2);
        progressBar.setProgress(0);
        progressBar.setMax(100);


        TextView currentFullProgram = (TextView) findViewById(R.id.channel_full_program);
        TextView currentProgramDateTime = (TextView) findViewById(R.id.current_program_date_time);
        TextView nextFullProgram = (TextView) findViewById(R.id.channel_next_full_program);
        TextView nectProgramDateTime = (TextView) findViewById(R.id.next_program_date_time);

        //initialize Components
        viewingChannelText = (TextView) findViewById(R.id.viewing_channel_text);
        channelInfoLayout = findViewById(R.id.channel_info_layout);
        channelLogo = (ImageView) findViewById(R.id.channel_full_logo);
        channelNameText = (TextView) findViewById(R.id.channel_full_name);


        try {
            userName = AppConstants.username;
            password = AppConstants.password;

            favoritesMode = false;
            // Must be true before the first playChannel below, otherwise that call would set no
            // media on the player.
            playWhenReady = true;
            if (favoritesStore == null)
                favoritesStore = new FavouriteStore(this);
            favoritesDb = new HistoryStore(this);

            surfaceView = (SurfaceView) findViewById(R.id.surfaceView);

            Log.d(TAG, "onCreate: " + screenWidth * 9 / 16);

            // The small preview must not take focus from the lists; showControls makes it
            // focusable and hideControls undoes that again.
            surfaceView.clearFocus();
            surfaceView.setFocusable(false);

            // Tapping the preview enters fullscreen and tapping the fullscreen surface leaves it.
            surfaceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (!fullscreen)
                        showControls();
                    else hideControls();
                }
            });


            categoryList = (ListView) findViewById(R.id.cat_list);
            channelList = (ListView) findViewById(R.id.chan_list);
            resolutionText = (TextView) findViewById(R.id.channel_resolution);


            // Position 0 of the category list is the favourites entry, so category k sits at
            // position k + 1; selecting position 1 highlights the first real category, the same
            // group loaded just below.
            categoryList.setAdapter(new CategoryAdapter(this, ChannelRepository.getCategories(), 1));
            categoryList.setSelection(1);

            channelsInGroup.clear();
            Category channelGroup = ChannelRepository.categories.get(0);
            channelsInGroup.addAll(channelGroup.channels);
            channelAdapter = new ChannelImageAdapter(this, channelsInGroup);
            channelAdapter.notifyDataSetChanged();
            channelList.setAdapter(channelAdapter);

            //Forcefully object selection
            channelList.requestFocus();
            channelList.setSelection(0);

            // Only a non-empty first category starts playback; otherwise currentIndex stays -1 and
            // nothing plays until the user picks a channel.
            Vector<Channel> channels = channelGroup.channels;
            if (channels != null && !channels.isEmpty()) {
                currentIndex = 0;
                playChannel(channelGroup.channels.get(0));
            }

            // Ignored while fullscreen. Position 0 loads favourites and any other position i loads
            // categories.get(i - 1); a group whose lower-cased name contains "adult" is loaded
            // only once showPinDialog accepts the PIN, and until then channelsInGroup stays empty.
            categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        if (fullscreen) {
                            return;
                        } else {

                            channelsInGroup.clear();
                            if (i == 0) {
                                favoritesMode = true;
                                // Favourites are stored as favouritePrefix + channel name. Entries with
                                // another prefix, and names missing from channelsByName, are
                                // skipped. The inner try keeps one bad entry from stopping the
                                // rest.
                                for (String c : favoritesStore.getFavourites()) {
                                    try {
                                        if (c.startsWith(AppConstants.favouritePrefix))
                                            if (Channel.channelsById.get(c.substring(AppConstants.favouritePrefix.length())) != null) {
                                                channelsInGroup.add(Channel.channelsById.get(c.substring(AppConstants.favouritePrefix.length())));
                                            }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Favourites appear in the order getFavourites returns them, and
                                // the selection jumps to the first one.
                                channelAdapter.notifyDataSetChanged();
                                channelList.invalidate();

                                //Forcefully object selection
                                channelList.setSelection(0);

                            } else {
                                favoritesMode = false;
                                Category channelGroup = ChannelRepository.categories.get(i - 1);

                                if (channelGroup.name.toLowerCase().contains("adults") || channelGroup.name.toLowerCase().contains("adult")) {
                                    showPinDialog(channelGroup);
                                } else {
                                    channelsInGroup.addAll(channelGroup.channels);
                                    channelAdapter.notifyDataSetChanged();
                                    channelList.invalidate();

                                    //Forcefully object selection
                                    channelList.setSelection(0);
                                }
                            }

                            try {

                                if (!channelsInGroup.isEmpty()) {
                                    Channel defaultSelctedChannelItem = channelsInGroup.get(0);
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

            // While fullscreen a click only leaves fullscreen, and while a long-press dialog is
            // open it is ignored. Clicking the channel that is already playing does not restart
            // it; it only enters fullscreen when the player is ready. Any other click plays the
            // clicked entry.
            channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        if (fullscreen) {
                            hideControls();
                            return;
                        }
                        if (longPressActive) {
                            return;
                        }

                        final Channel clickedChannelItem = channelsInGroup.get(i);
                        // Updated before the same-channel check, so currentIndex follows the click
                        // even when playback is not restarted.
                        currentIndex = i;
                        if (clickedChannelItem != null) {
                            if (currentChannel != null && player != null) {
                                // Counts as the same channel when the numbers match and the
                                // current name contains the clicked name, or when the names match
                                // ignoring case; && binds tighter than ||. Example: playing 7
                                // "News HD", clicking 7 "News" is treated as the same channel.
                                if (currentChannel.number != null && currentChannel.number.equalsIgnoreCase(clickedChannelItem.number)
                                        && currentChannel.name.toLowerCase().contains(clickedChannelItem.name.toLowerCase())
                                        || currentChannel.name.equalsIgnoreCase(clickedChannelItem.name)) {
                                    //The channel is already playing

                                    if (player.getPlaybackState() == 3) { // STATE_READY
                                        showControls();
                                    }

                                    return;
                                }
                            }
                        }

                        Log.d("Mirto", "ijkVideoView Starts ");

                        final Channel currentChannelItem = channelsInGroup.get(i);

                        playChannel(currentChannelItem);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Fires as the selection moves through the list with the D-pad; it updates
            // selectedChannel and the preview caption without playing anything.
            channelList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    try {
                        Log.d(TAG, "onItemSelected: called...");

                        selectedChannel = channelsInGroup.get(i);
                        viewingChannelText.setText(selectedChannel.name);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public final void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            // Opens an Add or Remove favourite dialog depending on favoritesMode. The handler
            // returns false, leaving the press unconsumed, so longPressActive is what makes the
            // channel click handler skip the same entry. setCancelable(false) leaves the two
            // buttons as the way to close the dialog, and both clear the flag.
            channelList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.d("Mirto", "long click pressed");
                    longPressActive = true;
                    Channel clickedChannelItem = channelsInGroup.get(position);
                    if (clickedChannelItem != null) {
                        pendingFavoriteName = clickedChannelItem.name;

                        final Dialog dialog = new Dialog(ExoMobileChannelsActivity.this);


                        final View deleteDialogView = getLayoutInflater().inflate(R.layout.app_fav_dialog, null);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(deleteDialogView);
                        try {
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        TextView textView = (TextView) deleteDialogView.findViewById(R.id.fav_text);


                        Button okButton = (Button) deleteDialogView.findViewById(R.id.dialog_okay);
                        Button canButton = (Button) deleteDialogView.findViewById(R.id.dialog_cancel);
                        if (favoritesMode) {
                            okButton.setText("Remove");
                            textView.setText("Do you want to remove channel " + pendingFavoriteName + " from Favorite?");
                            dialog.setCancelable(false);

                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    try {

                                        // Removes by the same favouritePrefix + name key used when
                                        // adding, then rebuilds the visible list from the store so
                                        // it shows the removal.
                                        favoritesStore.removeFavourite(AppConstants.favouritePrefix + pendingFavoriteName);
                                        channelsInGroup.clear();
                                        for (String c : favoritesStore.getFavourites()) {
                                            if (c.startsWith(AppConstants.favouritePrefix) && Channel.channelsById.get(c.substring(AppConstants.favouritePrefix.length())) != null)
                                                channelsInGroup.add(Channel.channelsById.get(c.substring(AppConstants.favouritePrefix.length())));
                                            Log.d(TAG, "onClick:1 " + c);
                                        }
                                        Log.d(TAG, "onClick: " + channelsInGroup.size());
                                        channelAdapter.notifyDataSetChanged();
                                        channelList.invalidate();
                                        categoryList.clearFocus();
                                        Toast.makeText(getBaseContext(), "Removed From Favorites.", Toast.LENGTH_LONG).show();
                                        longPressActive = false;
                                        if (dialog.isShowing())
                                            dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            canButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    try {
                                        longPressActive = false;
                                        if (dialog.isShowing())
                                            dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } else {
                            okButton.setText("Add");
                            textView.setText("Do you want to add channel " + pendingFavoriteName + " to Favourite?");
                            dialog.setCancelable(false);

                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    try {
                                        // The lookup uses the same prefixed key that addFavourite
                                        // stores, so adding an already stored channel only shows a
                                        // toast and stores nothing twice.
                                        if (favoritesStore.getFavourites().contains(AppConstants.favouritePrefix + pendingFavoriteName)) {
                                            Toast.makeText(getBaseContext(), "Channel Already Added.", Toast.LENGTH_LONG).show();
                                            Log.d("Mirto", "exists");
                                        } else {
                                            Log.d("Mirto", "channel is added to Db " + AppConstants.baseUrl.length() + " " + AppConstants.baseUrl + pendingFavoriteName);
                                            favoritesStore.addFavourite(AppConstants.favouritePrefix + pendingFavoriteName);
                                            Toast.makeText(getBaseContext(), "Added To Favorites.", Toast.LENGTH_LONG).show();
                                        }
                                        longPressActive = false;
                                        if (dialog.isShowing())
                                            dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            canButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    try {
                                        longPressActive = false;
                                        if (dialog.isShowing())
                                            dialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                        dialog.show();

                    }

                    return false;
                }
            });

            nextButton = (ImageView) findViewById(R.id.next);
            prevButton = (ImageView) findViewById(R.id.prev);
            backArrowLayout = (LinearLayout) findViewById(R.id.back_arrow_layout);

            backArrow = (ImageView) findViewById(R.id.back_arrow_iv);
            clockView = (TextClock) findViewById(R.id.text_clock);

            fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_in);


            // Created here, before any listener that posts controlsHideTask can run; uiHandler is
            // null until this point.
            uiHandler = new Handler();

            backArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    try {

                        if (fullscreen)
                            hideControls();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Each press restarts the 5-second timer that fades out the navigation controls, then
            // moves on to the next channel.
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    uiHandler.removeCallbacks(controlsHideTask);
                    uiHandler.postDelayed(controlsHideTask, 5000);
                    playNext();
                }
            });

            prevButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    uiHandler.removeCallbacks(controlsHideTask);
                    uiHandler.postDelayed(controlsHideTask, 5000);
                    playPrevious();
                }
            });

            long currentTimeInMillis = System.currentTimeMillis();


            // Returns true, consuming each touch. Outside fullscreen a touch enters fullscreen; in
            // fullscreen it fades the navigation controls in if they are hidden, or cancels their
            // pending hide if they are shown, and then schedules controlsHideTask 5 s later.
            surfaceView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent event) {

                    if (!fullscreen) {
                        showControls();
                    } else {

                        if (nextButton.isShown()) {
                            Log.d("Quill", "it is visible");
                            uiHandler.removeCallbacks(controlsHideTask);
                        } else {
                            nextButton.startAnimation(fadeInAnim);
                            prevButton.startAnimation(fadeInAnim);
                            backArrowLayout.startAnimation(fadeInAnim);

                            nextButton.setVisibility(View.VISIBLE);
                            prevButton.setVisibility(View.VISIBLE);
                            backArrowLayout.setVisibility(View.VISIBLE);
                        }

                        uiHandler.postDelayed(controlsHideTask, 5000);
                    }
                    return true;

                }
            });


            // Resizes the preview layout for 480 and 560 dpi screens; hideControls applies the
            // same sizes again whenever fullscreen ends. Sizes are dp times density: at 480 dpi
            // the density is 3.0, so the 200 dp wide preview is 600 px wide and starts 1185 px
            // from the left.
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            if (metrics.densityDpi == 480) {
                //channelList adjust
                ViewGroup.LayoutParams params_chan = channelList.getLayoutParams();
                params_chan.width = (int) (200f * metrics.density);
                channelList.setLayoutParams(params_chan);


                //clockView adjust
                RelativeLayout.LayoutParams params_clock = (RelativeLayout.LayoutParams) clockView.getLayoutParams();
                params_clock.width = (int) (200f * metrics.density);
                params_clock.leftMargin = (int) (395f * metrics.density);
                clockView.setLayoutParams(params_clock);

                //surfaceview dimen adjust

                RelativeLayout.LayoutParams params_surfaceview = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
                params_surfaceview.width = (int) (200F * metrics.density);
                params_surfaceview.height = (int) (106f * metrics.density);
                params_surfaceview.leftMargin = (int) (395F * metrics.density);
                surfaceView.setLayoutParams(params_surfaceview);


                RelativeLayout.LayoutParams params_viewingChannelText = (RelativeLayout.LayoutParams) viewingChannelText.getLayoutParams();
                params_viewingChannelText.width = (int) (200f * metrics.density);
                params_viewingChannelText.leftMargin = (int) (395F * metrics.density);
                viewingChannelText.setLayoutParams(params_viewingChannelText);


            }

            // At 560 dpi the density is 3.5, so the 270 dp preview is 945 px wide and starts 1750
            // px from the left, with the channel list 962 px wide beside it.
            if (metrics.densityDpi == 560) {
                //catList adjust
                ViewGroup.LayoutParams params_cat = categoryList.getLayoutParams();
                params_cat.width = (int) (190f * metrics.density);
                categoryList.setLayoutParams(params_cat);


                RelativeLayout.LayoutParams params_clock = (RelativeLayout.LayoutParams) clockView.getLayoutParams();
                params_clock.width = (int) (270f * metrics.density);
                params_clock.leftMargin = (int) (500f * metrics.density);
                clockView.setLayoutParams(params_clock);



                //channelList adjust
                RelativeLayout.LayoutParams params_chan = (RelativeLayout.LayoutParams) channelList.getLayoutParams();
                params_chan.width = (int) (275f * metrics.density);
                params_chan.leftMargin = (int) (215f * metrics.density);
                channelList.setLayoutParams(params_chan);

                //surfaceview full dimen adjust

                RelativeLayout.LayoutParams params_surfaceview = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
                params_surfaceview.width = (int) (270F * metrics.density);
                params_surfaceview.height = (int) (136f * metrics.density);
                params_surfaceview.leftMargin = (int) (500F * metrics.density);
                surfaceView.setLayoutParams(params_surfaceview);

                RelativeLayout.LayoutParams params_viewingChannelText = (RelativeLayout.LayoutParams) viewingChannelText.getLayoutParams();
                params_viewingChannelText.width = (int) (270f * metrics.density);
                params_viewingChannelText.leftMargin = (int) (500F * metrics.density);
                params_viewingChannelText.topMargin = (int) (190F * metrics.density);
                viewingChannelText.setLayoutParams(params_viewingChannelText);


            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Wired outside the setup try above, so the search button still works if that setup threw
        // part-way.
        ImageButton searchButton = (ImageButton) findViewById(R.id.live_search_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                showSearchDialog();
            }
        });

    }

    /**
     * Releases any player still held and sets the field to null; onPause runs before this and
     * usually has already done so.
     */
    @Override
    public final void onDestroy() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    /**
     * Writes to favoritesDb, the history store, not favoritesStore. The key is favouritePrefix + name
     * and is added only if absent, so replays add no duplicates.
     */
    public final void addFavorite(String channel) {
        try {
            if (favoritesDb != null) {
                if (!favoritesDb.getLiveHistory().contains(AppConstants.favouritePrefix + channel))
                    favoritesDb.addLiveChannelHistory(AppConstants.favouritePrefix + channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    // Fades out the fullscreen navigation controls
    public Runnable controlsHideTask = new Runnable() {
        @Override
        public final void run() {
            Log.d("Quill", "here");
            // Does nothing once fullscreen has ended, since hideControls has already hidden these
            // views.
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


    /**
     * information handling
     */
    public boolean infoHidden = false;
    /**
     * Uptime of the last action that should keep the channel info panel up; hideInfoTask measures
     * its 5-second timeout from here.
     */
    public long lastInfoTouchTime;
    /**
     * Polls once a second and hides channelInfoLayout once more than 5000 ms have passed since
     * lastInfoTouchTime, so a panel shown at t=0 disappears at the poll near t=6 s. Refreshing
     * lastInfoTouchTime while it polls pushes the hide back, and infoHidden stops the loop after
     * hiding.
     */
    public Runnable hideInfoTask = new Runnable() {
        @Override
        public final void run() {
            try {
                long currentTimeInMillis = SystemClock.uptimeMillis();
                long differance = currentTimeInMillis - lastInfoTouchTime;
                if (differance > 5000) {

                    infoHidden = true;
                    if (channelInfoLayout != null)
                        channelInfoLayout.setVisibility(View.GONE);
                } else {
                    if (!infoHidden)
                        new Handler().postDelayed(hideInfoTask, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Enters fullscreen: the surface fills its parent and takes focus from both lists, and the
     * info panel is shown or its timeout restarted. The navigation buttons are not shown here; a
     * touch on the fullscreen surface brings them in.
     */
    public final void showControls() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);


        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.alignWithParent = true;
        params.leftMargin = 0;
        params.topMargin = 0;
        params.rightMargin = 0;
        surfaceView.setLayoutParams(params);
        // Focus moves to the surface and the lists become unfocusable, so D-pad keys are no longer
        // taken by the lists and reach onKeyDown.
        surfaceView.setFocusable(true);
        surfaceView.requestFocus();
        categoryList.setFocusable(false);
        channelList.setFocusable(false);

        fullscreen = true;

        // An already visible panel only gets its timestamp refreshed; a hidden one starts a new
        // hideInfoTask loop, which is why infoHidden is reset first so the loop keeps polling.
        if (channelInfoLayout.getVisibility() == View.VISIBLE) {
            lastInfoTouchTime = SystemClock.uptimeMillis();
        } else {
            infoHidden = false;
            new Handler().postDelayed(hideInfoTask, 1000);
            lastInfoTouchTime = SystemClock.uptimeMillis();
            channelInfoLayout.setVisibility(View.VISIBLE);
        }
        refreshHomeLayout();
    }

    public SurfaceView surfaceView;

    /**
     * Leaves fullscreen: restores the list selection to currentIndex, shrinks the surface to the
     * density-specific preview, returns focus to the channel list and hides the navigation
     * controls.
     */
    public final void hideControls() {


        try {
            // The list may have been refilled with fewer entries since currentIndex was set, so
            // the selection is restored only while the index is below the list size.
            if (currentIndex < channelsInGroup.size())
                channelList.setSelection(currentIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        RelativeLayout.LayoutParams params;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);



        // 480 and 560 dpi repeat the sizes from onCreate and add a 50 dp top margin. Other
        // densities get a 230 by 116 dp preview and also hide the info panel; at density 2.0 that
        // is 460 by 232 px, 860 px from the left.
        if (metrics.densityDpi == 480) {
            //channelList adjust
            ViewGroup.LayoutParams params_chan = channelList.getLayoutParams();
            params_chan.width = (int) (200f * metrics.density);
            channelList.setLayoutParams(params_chan);

            //surfaceview dimen adjust

            params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            params.width = (int) (200f * metrics.density);
            params.height = (int) (106f * metrics.density);
            params.leftMargin = (int) (395f * metrics.density);
            params.topMargin = (int) (50f * metrics.density);
            surfaceView.setLayoutParams(params);

            RelativeLayout.LayoutParams params_viewingChannelText = (RelativeLayout.LayoutParams) viewingChannelText.getLayoutParams();
            params_viewingChannelText.width = (int) (200f * metrics.density);
            params_viewingChannelText.leftMargin = (int) (395F * metrics.density);
            viewingChannelText.setLayoutParams(params_viewingChannelText);

        } else if (metrics.densityDpi == 560) {
            //catList adjust
            ViewGroup.LayoutParams params_cat = categoryList.getLayoutParams();
            params_cat.width = (int) (190f * metrics.density);
            categoryList.setLayoutParams(params_cat);

            //channelList adjust
            RelativeLayout.LayoutParams params_chan = (RelativeLayout.LayoutParams) channelList.getLayoutParams();
            params_chan.width = (int) (275f * metrics.density);
            params_chan.leftMargin = (int) (215f * metrics.density);
            channelList.setLayoutParams(params_chan);

            //surfaceview dimen adjust

            params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            params.width = (int) (270f * metrics.density);
            params.height = (int) (136f * metrics.density);
            params.leftMargin = (int) (500f * metrics.density);
            params.topMargin = (int) (50f * metrics.density);
            surfaceView.setLayoutParams(params);

            RelativeLayout.LayoutParams params_viewingChannelText = (RelativeLayout.LayoutParams) viewingChannelText.getLayoutParams();
            params_viewingChannelText.width = (int) (270f * metrics.density);
            params_viewingChannelText.leftMargin = (int) (500F * metrics.density);
            params_viewingChannelText.topMargin = (int) (190F * metrics.density);
            viewingChannelText.setLayoutParams(params_viewingChannelText);

        } else {
            params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
            params.width = (int) (230f * metrics.density);
            params.height = (int) (116f * metrics.density);
            params.leftMargin = (int) (430F * metrics.density);
            params.topMargin = (int) (50f * metrics.density);
            channelInfoLayout.setVisibility(View.GONE);
            surfaceView.setLayoutParams(params);
        }

        // The surface gives up focus and both lists become focusable again, so the D-pad moves
        // through channels once more.
        surfaceView.clearFocus();
        surfaceView.setFocusable(false);
        categoryList.setFocusable(true);
        channelList.setFocusable(true);
        fullscreen = false;

        //Forcefully object selection
        channelList.requestFocus();

        if (nextButton != null && prevButton != null && backArrowLayout != null) {
            nextButton.setVisibility(View.GONE);
            prevButton.setVisibility(View.GONE);
            backArrowLayout.setVisibility(View.GONE);
        }
        refreshHomeLayout();
    }

    /**
     * player is built lazily by playChannel and set to null by onPause and onDestroy after
     * release. playWhenReady is cleared in onPause and set again in onResume and onActivityResult;
     * playChannel loads media only while it is true.
     */
    public DefaultTrackSelector trackSelector;
    public SimpleExoPlayer player;
    public boolean playWhenReady;

    /**
     * Starts a channel: cancels any pending replay, builds the stream address, creates the player
     * if none exists, stops it and, while playWhenReady is true, loads a source chosen from the
     * address. It then makes the channel current, flashes sampleImage, writes the name to history
     * and updates the info panel. A null channel does nothing.
     */
    public final void playChannel(final Channel channel) {
        if (channel != null) {

            if (progressBar != null)
                progressBar.setProgress(0);
            handler.removeCallbacks(replayTask);
            String id = channel.streamId;
            // By default the address is baseUrl/userName/password/streamId, so stream 42 ends in
            // /42 after the user and password segments; a non-null channel.url replaces it
            // entirely.
            String textUrl = AppConstants.baseUrl + "/" + userName + "/" + password + "/" + id;
            // A channel of an M3U playlist carries its own address.
            if (channel.url != null) {
                textUrl = channel.url;
            }

            // Built once and reused across channel changes; addListener and addVideoListener
            // register callbacks constructed with this activity.
            if (player == null) {
                final AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();

                trackSelector = new DefaultTrackSelector(trackSelectionFactory);
                final DefaultLoadControl loadControl = new DefaultLoadControl();

                DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this);

                player = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).build();

                player.setVideoSurfaceView(surfaceView);
                player.addListener(new ExoMobileChannelsPlayerListener(this));
                player.addVideoListener(new ExoMobileTrackListener(this));
            }


            // Stops whatever was playing before the new source replaces it.
            player.stop();

            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

            // Produces DataSource instances through which media data is loaded.
            String userAgent = AppConstants.userAgent;
            DefaultHttpDataSource.Factory upstreamFactory = new DefaultHttpDataSource.Factory();
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, bandwidthMeter,
                    upstreamFactory);
            // Produces Extractor instances for parsing the media data.
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

            String urlString = textUrl;
            // The stream type comes from the last path segment: a segment containing m3u8 or m3u
            // in all lower or all upper case uses HLS, one containing mpd or MPD uses DASH, and
            // anything else, such as 42 or 42.ts, plays as a progressive stream. Example: a path
            // ending 42.m3u8 gives the segment 42.m3u8 and an HLS source.
            String name = Uri.parse(urlString).getLastPathSegment();
            MediaSource videoSource = null;
            if (name.contains("m3u8") || name.contains("m3u") || name.contains("M3U8") || name.contains("M3U")) {
                DefaultHlsExtractorFactory extractor = new DefaultHlsExtractorFactory();
                HlsMediaSource.Factory hlsfactory = new HlsMediaSource.Factory(dataSourceFactory);
                hlsfactory.setExtractorFactory(extractor);
                videoSource = hlsfactory.createMediaSource(Uri.parse(urlString));
            } else if (name.contains("mpd") || name.contains("MPD")) {
                videoSource = new DashMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(Uri.parse(urlString));
            } else {
                extractorsFactory = new DefaultExtractorsFactory();
                // A progressive source checks whether to keep loading after every 1048576 bytes,
                // that is every 1 MiB read.
                videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                        .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy())
                        .setContinueLoadingCheckIntervalBytes(1048576)
                        .createMediaSource(MediaItem.fromUri(Uri.parse(urlString)));
            }


            // With playWhenReady false nothing is loaded or played, although the channel still
            // becomes current and the info panel is still updated below.
            if (playWhenReady) {
                player.setMediaSource(videoSource);
                player.prepare();
                player.setPlayWhenReady(true);
            }



            Log.d("Mirto", "ijkVideoView Actually Starts ");

            // Set after the source is prepared; playNext and playPrevious find their list position
            // from this value.
            currentChannel = channel;
            try {
                // The sample overlay is used only on API 26 and up. A visible overlay only has its
                // timestamp refreshed; a hidden one is shown and a new sampleHideTask loop
                // started, with sampleHidden reset so the loop keeps polling.
                if (Build.VERSION.SDK_INT >= 26) { // 26 == Build.VERSION_CODES.O
                    if (sampleImage.getVisibility() == View.VISIBLE) {
                        sampleShownAt = SystemClock.uptimeMillis();
                    } else {
                        sampleHidden = false;
                        new Handler().postDelayed(sampleHideTask, 100);
                        sampleShownAt = SystemClock.uptimeMillis();
                        sampleImage.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Every start, including replays and next/previous, passes through addFavorite,
                // which stores each channel name at most once in the history store.
                this.addFavorite(channel.name);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Shown as number, full stop, name, for example "7. News".
            channelNameText.setText(channel.number + ". " + channel.name);

            try {
                // An empty logo string loads the placeholder directly; otherwise Glide shows the
                // placeholder while loading and again if loading fails.
                if (channel.logo.isEmpty()) {
                    Glide.with(this).load(Integer.valueOf(R.drawable.placefinal2)).into(channelLogo);

                } else {
                    Glide.with(this).load(channel.logo).placeholder(R.drawable.placefinal2).error(R.drawable.placefinal2).into(channelLogo);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }



    /**
     * Only tablets re-hide the system UI, through HomeActivity.hideSystemUi; it runs at the end of
     * showControls and hideControls.
     */
    public final void refreshHomeLayout() {
        if (isTablet) {
            HomeActivity.hideSystemUi(this);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d(TAG, "onActivityResult req=" + requestCode + ", res=" + resultCode);
        // Only request code 12219 restarts playback, re-enabling playWhenReady and replaying
        // currentChannel.
        if (requestCode == 12219) {
            playWhenReady = true;
            playChannel(currentChannel);
        }
    }

    /**
     * Cancels a pending replay, clears playWhenReady and releases the player. onResume only sets
     * playWhenReady again, so playback resumes only when something calls playChannel afterwards.
     */
    @Override
    public final void onPause() {
        super.onPause();
        handler.removeCallbacks(replayTask);
        try {
            playWhenReady = false;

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
        super.onResume();
        playWhenReady = true;
    }


    /**
     * Asks for the PIN of a guarded category. Blank or whitespace-only input only shows a toast;
     * otherwise the text, untrimmed, must equal AppConstants.parentalPin exactly, so a leading
     * space makes an otherwise correct PIN fail. A wrong PIN keeps the dialog open for another
     * try, and cancel closes it with the list still empty.
     */
    public final void showPinDialog(final Category channelGroup) {

        try {
            final Dialog dialog = new Dialog(this);


            final View lockDialogView = getLayoutInflater().inflate(R.layout.lock_dialog, null);

            final EditText field = (EditText) lockDialogView.findViewById(R.id.lock_et);
            Button okButton = (Button) lockDialogView.findViewById(R.id.lock_ok_button);
            Button cancelButton = (Button) lockDialogView.findViewById(R.id.lock_cancel_button);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(lockDialogView);

            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (!field.getText().toString().equals("")
                            && !field.getText().toString().trim().isEmpty()) {
                        String storedPin = AppConstants.parentalPin;
                        String enteredPin = field.getText().toString();

                        if (enteredPin.equals(storedPin)) {
                            // The category click already cleared channelsInGroup, so this replaces
                            // the list with the group's channels instead of appending to it.
                            channelsInGroup.addAll(channelGroup.channels);
                            channelAdapter.notifyDataSetChanged();
                            channelList.invalidate();

                            //Forcefully object selection
                            channelList.setSelection(0);

                            if(dialog.isShowing())
                                dialog.dismiss();
                        } else {
                            Toast.makeText(ExoMobileChannelsActivity.this, "Incorrect Pin", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ExoMobileChannelsActivity.this, "Field cannot be empty", Toast.LENGTH_SHORT).show();

                    }
                }
            });
            cancelButton.setOnClickListener(new PinDismissListener(dialog));
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a search term; blank input keeps the dialog open with a toast, otherwise the dialog
     * closes and searchForText runs on the text.
     */
    public final void showSearchDialog() {
        try {
            final Dialog dialog = new Dialog(this);

            final View searchDialogView = getLayoutInflater().inflate(R.layout.live_mobile_search_dialog, null);

            final EditText field = (EditText) searchDialogView.findViewById(R.id.search_et);
            Button okButton = (Button) searchDialogView.findViewById(R.id.search_ok_button);
            Button cancelButton = (Button) searchDialogView.findViewById(R.id.search_cancel_button);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(searchDialogView);

            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {

                    if (field != null && field.getText().toString().trim().isEmpty()) {
                        Toast.makeText(ExoMobileChannelsActivity.this, "no text found to search", Toast.LENGTH_SHORT).show();
                    } else {
                        if(dialog.isShowing())
                            dialog.dismiss();

                        // The text is passed untrimmed, so leading or trailing spaces become part
                        // of the search term.
                        searchForText(field.getText().toString(), screenHeight);

                    }

                }
            });

            cancelButton.setOnClickListener(new SearchDismissListener(dialog));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the channel list with each channel in ChannelRepository.allChannels whose name
     * contains the term, ignoring case, in repository order; "news" matches both "World News" and
     * "NEWS 24". An empty term leaves the list untouched. Results may mix categories, and
     * favoritesMode keeps its previous value, so the long-press dialog still follows the last
     * category choice.
     */
    private void searchForText(String searchString, int screenHeight) {

        try {
            if (searchString.length() != 0) {
                channelsInGroup.clear();
                for (Channel liveChannelItem : ChannelRepository.allChannels) {
                    if (liveChannelItem.name.toLowerCase().contains(searchString.toLowerCase())) {
                        channelsInGroup.add(liveChannelItem);
                    }
                }
                // Only the adapter is notified; the list selection stays where it was.
                channelAdapter.notifyDataSetChanged();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {

        // In fullscreen D-pad up and down step to the next and previous channel; in both states
        // these keys then still go on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP){
            if (fullscreen) {
                playNext();
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
            if (fullscreen) {
                playPrevious();
            }

        }


        // Back in fullscreen first hides a visible info panel and a second press leaves
        // fullscreen, both consuming the key; outside fullscreen it finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fullscreen) {
                if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                    channelInfoLayout.setVisibility(View.GONE);
                } else {
                    hideControls();
                }
                return true;
            } else {
                finish();
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU){
            showSearchDialog();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Used for controlsHideTask, so its pending run can be removed and reposted whenever the
     * 5-second timer restarts.
     */
    public Handler uiHandler = null;

    /**
     * Finds currentChannel in the current list and plays the entry after it. At the last entry it
     * replays the current channel, restarting its stream; if the current channel is not in the
     * list, indexOf gives -1 and entry 0 plays. In fullscreen the info panel is shown or its
     * timeout restarted.
     */
    public final void playNext(){
        try {

            Channel currentItem = currentChannel;
            currentIndex = channelsInGroup.indexOf(currentChannel);

            if ((currentIndex + 1) < channelsInGroup.size()) {
                currentIndex += 1;
                currentItem = channelsInGroup.get(currentIndex);
            }

            playChannel(currentItem);

            if (fullscreen) {

                if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                    lastInfoTouchTime = SystemClock.uptimeMillis();
                } else {
                    infoHidden = false;
                    new Handler().postDelayed(hideInfoTask, 1000);
                    lastInfoTouchTime = SystemClock.uptimeMillis();
                    channelInfoLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirrors playNext: at position 0, or when currentChannel is not in the list (-1 - 1 is below
     * 0), it replays the current channel instead of wrapping around.
     */
    public final void playPrevious(){
        try {
            Channel current = currentChannel;
            currentIndex = channelsInGroup.indexOf(currentChannel);
            if ((currentIndex - 1) >= 0) {
                currentIndex -= 1;
                current = channelsInGroup.get(currentIndex);
            }

            playChannel(current);

            if (fullscreen) {
                if (channelInfoLayout.getVisibility() == View.VISIBLE) {
                    lastInfoTouchTime = SystemClock.uptimeMillis();
                } else {
                    infoHidden = false;
                    new Handler().postDelayed(hideInfoTask, 1000);
                    lastInfoTouchTime = SystemClock.uptimeMillis();
                    channelInfoLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

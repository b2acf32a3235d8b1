/*
 * Shows the catch-up programme guide for one channel as a list of days beside a list of that day's
 * programmes, and starts timeshift playback of an archived programme. onCreate reads the channel
 * extras, and EpgDataTask clears the static EpgProgram.days list, then posts a Volley request
 * built by sendRequest whose listeners receive this activity. The day list, the programme list and
 * two polling runnables share programs, dayPrograms, selectedDayPosition and the timestamps
 * lastDayScrollTime and handlerTime. Day scrolling is debounced so the programme list refills only
 * after a pause, and a programme's description appears only after one second without navigation.
 */
package dallafen.frisian.istar;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomTarget;
import com.android.volley.DefaultRetryPolicy;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.android.volley.toolbox.Volley;

import model.EpgProgram;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import app.handlers.AppConstants;
import app.handlers.EpgListingsRequest;
import app.handlers.EpgRedirectErrorListener;
import app.handlers.EpgResponseListener;
import app.handlers.LocaleContextWrapper;

import app.adapter.EpgProgramAdapter;

public class EpgListingsActivity extends AppCompatActivity {
    //  Components of UI  -----
    public ImageView sampleImage;
    public ListView dayList, catchupProgramList;
    public String channelId;
    public TextView selectedProgramDesc;
    public Handler handler;
    /**
     * Uptime of the latest programme-list selection or key move; descriptionRunnable shows the
     * description only once this is more than 1000 ms old.
     */
    public long handlerTime;
    public String channelNumber;
    public String channelName;
    public RelativeLayout backgroundLayout;

    //  Variables  -----
    public HashMap<String, String> requestParams;
    public String m3uFormat;
    /**
     * Every fetched programme for the channel; dayPrograms is refilled from it by matching each
     * programme's day against the selected day.
     */
    public Vector<EpgProgram> programs = new Vector<>(); //  [ Catchup EPG programs ]
    public EpgProgramAdapter programAdapter;
    public String selectedDay;
    /**
     * Index into EpgProgram.days, written by both day-list listeners and read by
     * dayRefreshRunnable when it refills the programme list.
     */
    public int selectedDayPosition;
    public String logoUrl;
    public boolean initialLoad;
    /**
     * False while a debounced day refresh is pending; dayRefreshRunnable keeps reposting itself
     * only while this stays false.
     */
    public boolean dayLoaded;
    /**
     * Refreshed on every day-list selection, so each further scroll pushes back the refresh in
     * dayRefreshRunnable.
     */
    public long lastDayScrollTime;                        //  [ In Millis ]
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    public SimpleDateFormat displayDateFormat = new SimpleDateFormat("EEEE, dd. MMMM yyyy", Locale.ENGLISH);
    public SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    public boolean hasSelectedDay;
    /**
     * Holds the programmes of the selected day in list order, so a position in catchupProgramList
     * indexes straight into it.
     */
    public Vector<EpgProgram> dayPrograms;                //  Day specific Programs
    public String category;
    public String selectedProgramTime;

    /**
     * Every resource lookup of this activity goes through the context returned by
     * LocaleContextWrapper.wrap.
     */
    @Override
    public final void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleContextWrapper.wrap(context));
    }

    /**
     * The Handler is bound to the looper of the thread that constructs the activity, and all
     * description polling is posted to it.
     */
    public EpgListingsActivity() {
        hasSelectedDay = false;
        dayPrograms = new Vector<>();
        category = "";
        selectedProgramTime = "";
        handler = new Handler();
    }

    // - -     Functions     - -
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epg_listings);
        // The empty default keeps m3uFormat non-null, so the later equals("yes") test simply
        // selects the .ts extension.
        m3uFormat = getSharedPreferences("backgroundPref", Context.MODE_PRIVATE).getString("more_options_use_m3u_format", "");

        try {
            backgroundLayout = findViewById(R.id.top_relative_layout);
            // Every callback except onLoadCleared leaves a background in place: onLoadFailed and
            // onLoadStarted set plain black, and onResourceReady applies the delivered drawable. A thrown exception also falls back to black.
            Glide.with(this)
                    .load(R.drawable.main_bg21)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public final void onLoadFailed(Drawable errorDrawable) {
                            backgroundLayout.setBackgroundColor(ContextCompat.getColor(EpgListingsActivity.this, R.color.colorBlack));
                        }

                        @Override
                        public final void onLoadStarted(Drawable placeholder) {
                            backgroundLayout.setBackgroundColor(ContextCompat.getColor(EpgListingsActivity.this, R.color.colorBlack));
                        }

                        @Override
                        public final void onLoadCleared(Drawable placeholder) { }

                        @Override
                        public final void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            Drawable drawable = resource;
                            backgroundLayout.setBackground(drawable);
                        }
                    });
        } catch (Exception e) {
            backgroundLayout.setBackgroundColor(ContextCompat.getColor(EpgListingsActivity.this, R.color.colorBlack));
            e.printStackTrace();
        }
        // Both branches request fullscreen; the tablet branch also hides the action bar and system
        // UI, while the phone branch keeps the screen on.
        if (getResources().getBoolean(R.bool.isTablet)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            HomeActivity.hideSystemUi(this);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        sampleImage = findViewById(R.id.sample_selection_img);
        // Resets per-screen state, including the static EpgProgram.selectedTag, which outlives
        // this instance.
        dayPrograms.clear();
        selectedProgramTime = "";

        initialLoad = true;
        hasSelectedDay = false;
        EpgProgram.selectedTag = "";
        dayList = findViewById(R.id.day_list);
        catchupProgramList = findViewById(R.id.catchup_program_list);
        try {
            // A missing extras bundle throws here and is caught, leaving channelId, logoUrl and
            // the channel fields unset.
            channelId = getIntent().getExtras().getString("chid");
            if (getIntent().getExtras().containsKey("logo"))
                logoUrl = getIntent().getExtras().getString("logo");
            else
                logoUrl = "";
            if (getIntent().getExtras().containsKey("chNumberIs"))
                channelNumber = getIntent().getExtras().getString("chNumberIs");
            if (getIntent().getExtras().containsKey("chNameIs"))
                channelName = getIntent().getExtras().getString("chNameIs");
            // The two-argument getString returns "" rather than null when chCategory is absent.
            category = getIntent().getExtras().getString("chCategory", "");
            //  log
            Log.d("EpgListingsActivity", "onCreate: " + channelId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //  Getting EPG data from Sever
        new EpgDataTask().execute(String.valueOf(channelId));
        // DPAD left leaves the screen and DPAD right moves focus to the first programme; returning
        // true at the first or last day swallows the key so focus cannot leave the list.
        dayList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                try {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                        finish();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (catchupProgramList != null) {
                            catchupProgramList.setSelection(0);
                            catchupProgramList.requestFocus();
                            //  Set Delay for ProgramDescription
                            handler.postDelayed(descriptionRunnable, 200);
                            handlerTime = SystemClock.uptimeMillis();
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (dayList != null && dayList.getSelectedItemPosition() == 0) {
                            return true;
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (dayList != null && dayList.getSelectedItemPosition() + 1 == EpgProgram.days.size()) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // A click refills the programme list at once, skipping the debounce that selection changes
        // go through.
        dayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                //  Reset Selected Position
                try {
                    selectedDayPosition = position;
                    //  Get Day Programs
                    selectedDay = EpgProgram.days.get(position);
                    dayPrograms.clear();
                    for (int i = 0; i < programs.size(); i++) {
                        //  filter all programs of the selected day
                        String tag = programs.get(i).day;
                        // Programmes with a null or empty day never appear under any day.
                        if (tag != null && !tag.isEmpty()) {
                            if (tag.equals(selectedDay))
                                dayPrograms.add(programs.get(i));
                        }
                    }
                    programAdapter.notifyDataSetChanged();
                    catchupProgramList.invalidate();
                    catchupProgramList.setSelection(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The first selection after creation only sets hasSelectedDay, so the initial selection
        // triggers no refresh. Later moves show sampleImage as an overlay and start one poll;
        // while the overlay is visible, further moves only push back lastDayScrollTime.
        dayList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                try {
                    //  Reset Selected Position
                    selectedDayPosition = position;
                    if (hasSelectedDay) {
                        //  uptimeMillis
                        if (sampleImage.getVisibility() == View.VISIBLE)
                            lastDayScrollTime = SystemClock.uptimeMillis();
                        else {
                            dayLoaded = false;
                            new Handler().postDelayed(dayRefreshRunnable, 100);
                            //  set delay
                            lastDayScrollTime = SystemClock.uptimeMillis();
                            sampleImage.setVisibility(View.VISIBLE);
                        }
                    }
                    hasSelectedDay = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Each selection posts another description check and restarts the one-second wait; if the
        // row view is null, the lookup throws and is caught.
        catchupProgramList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                try {
                    selectedProgramDesc = arg1.findViewById(R.id.prog_desc);
                    //  Set Delay for ProgramDescription
                    handler.postDelayed(descriptionRunnable, 200);
                    handlerTime = SystemClock.uptimeMillis();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // The clicked programme's start time becomes the timeshift start: for example, a start of
        // "<day> 14:30:00" keeps the date part and becomes "<day>:14-30", and duration and
        // channelId fill the other path segments.
        catchupProgramList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                try {
                    EpgProgram pr = dayPrograms.get(position);
                    if (pr != null) {
                        //  Programs without an archive cannot be played
                        if (pr.hasArchive == 0)
                            return;
                        String launt = pr.start;
                        String[] timeAr = launt.split(" ");
                        launt = timeAr[0];
                        timeAr = timeAr[1].split(":");
                        launt += ":" + timeAr[0] + "-" + timeAr[1];

                        String extension = ".ts";
                        // Only the exact preference value "yes" switches the stream to HLS; any
                        // other value keeps the MPEG-TS extension.
                        if(m3uFormat.equals("yes")) {
                            extension = ".m3u8";
                        }
                        String url  = AppConstants.baseUrl + "/timeshift/" + AppConstants.username + "/" +
                                AppConstants.password + "/" + pr.duration
                                + "/" + launt + "/" + channelId + extension;
                        //  log without the account credentials
                        Log.d("EpgListingsActivity", "onItemClick: " + launt + "/" + channelId + extension);
                        // The start-time text shown in the clicked row is passed on to the player;
                        // if the row has no such view, the previous value is kept.
                        try {
                            TextView programTime = v.findViewById(R.id.prog_start_time);
                            if(programTime != null) {
                                selectedProgramTime = programTime.getText().toString();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        openCatchupPlayer(url, pr.description, pr.title, pr.start, pr.date);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // DPAD left hands focus back to the day list but returns false. At the first or last row,
        // up or down is consumed; any other move hides the open description and resets
        // handlerTime, so it reappears only after the next pause.
        catchupProgramList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //  focus on days
                    dayList.requestFocus();
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (catchupProgramList != null && catchupProgramList.getSelectedItemPosition() + 1 == dayPrograms.size()) {
                        return true;
                    } else {
                        //  Hide ProgramDescription
                        if (selectedProgramDesc != null)
                            selectedProgramDesc.setVisibility(View.GONE);
                        handlerTime = SystemClock.uptimeMillis();
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (catchupProgramList != null && catchupProgramList.getSelectedItemPosition() == 0) {
                        return true;
                    } else {
                        if (selectedProgramDesc != null)
                            selectedProgramDesc.setVisibility(View.GONE);
                        handlerTime = SystemClock.uptimeMillis();
                    }
                }
                return false;
            }
        });
        // Losing focus hides the description, and descriptionRunnable will not reshow it because
        // it checks hasFocus first.
        catchupProgramList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //  hide the description when the list loses focus
                if (!hasFocus) {
                    if (selectedProgramDesc != null)
                        selectedProgramDesc.setVisibility(View.GONE);
                }

            }
        });
    }

    // - -     Open CatchupPlayer Activity     - -
    public final void openCatchupPlayer(String url, String desc, String orgName, String time, String date) {
        // The display name joins title, selected day, start and date with underscores, so it
        // changes if selectedDay changes before the click.
        String name = orgName + "_" + selectedDay + "_" + time + "_" + date;
        Intent intent = new Intent(this, CatchupNewPlayerActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("description", desc);
        intent.putExtra("logo", logoUrl);
        intent.putExtra("isTv", "yes");
        intent.putExtra("name", name);
        intent.putExtra("orgName", orgName);
        intent.putExtra("vodOrSeries", "vod");
        intent.putExtra("chCategory", category);
        intent.putExtra("selProgramTime", selectedProgramTime);
        intent.putExtra("chNumberIs", channelNumber);
        intent.putExtra("chNameIs", channelName);
        // Every extra is a String; channelNumber and channelName may still be null when the intent
        // lacked them.
        startActivityForResult(intent, 7645);
    }

    //  Refresh Display
    public Runnable dayRefreshRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                // Example: a day move at t = 0 followed by one at t = 300 ms keeps the poll
                // reposting every 100 ms until it first runs more than 500 ms after t = 300, and
                // only then loads the day.
                if (SystemClock.uptimeMillis() - lastDayScrollTime > 500) {
                    // Setting dayLoaded first stops further reposts even if the filtering below
                    // throws.
                    dayLoaded = true;
                    sampleImage.setVisibility(View.GONE);

                    try {
                        //  Get Day Programs
                        selectedDay = EpgProgram.days.get(selectedDayPosition);
                        dayPrograms.clear();
                        for (int i = 0; i < programs.size(); i++) {
                            //  filter all programs of the selected day
                            String tag = programs.get(i).day;
                            if (tag != null && !tag.isEmpty()) {
                                if (tag.equals(selectedDay))
                                    dayPrograms.add(programs.get(i));
                            }
                        }
                        programAdapter.notifyDataSetChanged();
                        catchupProgramList.invalidate();
                        catchupProgramList.setSelection(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (!dayLoaded) {
                    new Handler().postDelayed(dayRefreshRunnable, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // - -     AsyncTask to get server data     - -
    public final class EpgDataTask extends AsyncTask<String, Void, String> {
        /**
         * Kept as a field because onPostExecute receives only the empty result string and still
         * needs the id.
         */
        public String streamId = "";
        @Override
        public final void onPreExecute() {

        }

        @Override
        public final String doInBackground(String... params) {
            try {
                streamId = params[0];
                //  clear data
                EpgProgram.days.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * Runs on the main thread after doInBackground and fills requestParams before calling
         * sendRequest, whose request object receives the activity.
         */
        @Override
        public final void onPostExecute(String result) {
            try {
                requestParams = new HashMap<>();
                requestParams.clear();
                requestParams.put("username", AppConstants.username);
                requestParams.put("password", AppConstants.password);
                requestParams.put("action", "get_simple_data_table");
                requestParams.put("stream_id", streamId);
                sendRequest(EpgListingsActivity.this, AppConstants.baseUrl +  "/player_api.php");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // - -     Volley Request Send for Epg     - -
    public static void sendRequest(EpgListingsActivity activity, String url)
    {
        // The app's shared request queue serves every call.
        RequestQueue queue = HomeActivity.sharedRequestQueue(activity);
        // Response and error handling both go through listener objects that receive the activity.
        Request request = new EpgListingsRequest(activity,
                url, new EpgResponseListener(activity), new EpgRedirectErrorListener(activity));

        int socketTimeout = 10000;
        // Each attempt waits up to 10000 ms, with one retry at the default backoff multiplier, and
        // the response is not cached, so every visit fetches fresh data.
        request.setRetryPolicy(new DefaultRetryPolicy(socketTimeout,  1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        queue.add(request);
    }

    //  Handle ProgramDescription behaviour
    public Runnable descriptionRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                // Polls every 200 ms. Example: a selection at t = 0 shows the description at the
                // first run after t = 1000, around t = 1200, provided no key move has reset
                // handlerTime meanwhile.
                if (SystemClock.uptimeMillis() - handlerTime > 1000) {
                    //  display ProgramDescription
                    if (catchupProgramList.hasFocus()) {
                        if (selectedProgramDesc != null)
                            selectedProgramDesc.setVisibility(View.VISIBLE);
                        //  Set Slide Animation
                        try {
                            final Animation slide = AnimationUtils.loadAnimation(EpgListingsActivity.this, R.anim.slidedown);
                            // If selectedProgramDesc is null, this call throws inside its own try,
                            // so the scroll adjustment below still runs.
                            selectedProgramDesc.startAnimation(slide);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Clears any extra pending copies, since each selection and DPAD right posts
                    // one without removing the others.
                    handler.removeCallbacks(descriptionRunnable);
                    if(catchupProgramList != null && catchupProgramList.hasFocus()) {
                        int position = catchupProgramList.getSelectedItemPosition();
                        int height = catchupProgramList.getHeight();
                        // From the sixth row on, the selected row is pinned half the list height
                        // from the top, so rows keep appearing below it.
                        if(position >= 5)
                            catchupProgramList.setSelectionFromTop(position, (height/2));
                    }
                } else {
                    //  Wait Until Completion of timeout
                    handler.postDelayed(descriptionRunnable, 200);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }
}

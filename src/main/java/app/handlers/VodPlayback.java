package app.handlers;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import java.util.Locale;

import app.storage.RecentStore;
import dallafen.frisian.istar.R;

/**
 * What the six movie players share: the watched position kept in RecentStore under the name the
 * lists read (movie name, or series + season + episode for an episode), the resume-or-start-over
 * dialog, and the time text.
 */
public final class VodPlayback {
    private VodPlayback() {
    }

    /** The position saved for this name in ms, or -1 when there is none (or it is unreadable). */
    public static long savedPosition(RecentStore store, String name) {
        try {
            if (name != null && store.getRecentNames().contains(name)) {
                return Long.parseLong(store.getRecentTime(name));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Keeps one entry per name. Nothing is written while the length is unknown or nothing has
     * been played, so an earlier entry stays.
     */
    public static void savePosition(RecentStore store, String name, long position, long duration) {
        try {
            if (name != null && duration > 0 && position > 0) {
                store.removeRecent(name);
                store.addRecent(name, String.valueOf(position), String.valueOf(duration));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 65000 gives "01:05", 3725000 "1:02:05". */
    public static String formatTime(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The "continue watching from ..?" dialog; the caller sets the listeners of vod_resume_button
     * and vod_start_over_button and shows it.
     */
    public static Dialog resumeDialog(Activity activity, long position) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.vod_resume_dialog);
        dialog.setCancelable(false);
        try {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) dialog.findViewById(R.id.vod_resume_text)).setText(activity.getString(R.string.vod_resume_text, formatTime(position)));
        return dialog;
    }

    /** The "cannot be played" dialog; the caller sets the listener of vod_error_ok and shows it. */
    public static Dialog errorDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.vod_error_dialog);
        dialog.setCancelable(false);
        return dialog;
    }

    /** "position / length" under the seek bar. */
    public static void showTime(TextView view, long position, long duration) {
        if (view != null) {
            view.setText(formatTime(position) + " / " + (duration > 0 ? formatTime(duration) : "--:--"));
        }
    }
}

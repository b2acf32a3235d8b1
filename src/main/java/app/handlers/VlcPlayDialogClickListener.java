/*
 * Dialog choice that removes the current movie from the recent list and resumes playback without
 * seeking.
 */
package app.handlers;

import android.app.Dialog;
import android.view.View;

import dallafen.frisian.istar.R;
import dallafen.frisian.istar.VlcM3uMoviesActivity;

public final class VlcPlayDialogClickListener implements View.OnClickListener {
    public final VlcM3uMoviesActivity activity;
    public final Dialog dialog;

    public VlcPlayDialogClickListener(VlcM3uMoviesActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            // This is removed before playback resumes. If removal throws, nothing below runs and
            // the dialog stays open.
            VlcM3uMoviesActivity.recentStore.removeRecent(activity.currentMovie);
            // Playback restarts only when both the player and its control exist; the pause
            // overlay, panel and button are reset regardless.
            if (activity.player != null && activity.playerControl != null)
                activity.playerControl.start();
            activity.pauseOverlay.setVisibility(View.INVISIBLE);
            activity.pausePanel.setVisibility(View.GONE);
            activity.playPauseButton.setBackgroundResource(R.drawable.pause_back);
            activity.updatePlaybackControls();
            if (dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

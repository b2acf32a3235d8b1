/*
 * Resume button for a paused movie that continues from a given position. It prepares the resume,
 * restarts playback, hides the pause overlay and panel, swaps the button to its pause image,
 * refreshes the controls, seeks to the position and closes the dialog.
 */
package app.handlers;

import android.app.Dialog;
import android.view.View;

import dallafen.frisian.istar.R;
import dallafen.frisian.istar.VlcM3uMoviesActivity;

public final class VlcPlayClickListener implements View.OnClickListener {
    public final VlcM3uMoviesActivity activity;
    public final int position;
    public final Dialog dialog;

    public VlcPlayClickListener(VlcM3uMoviesActivity activity, int position, Dialog dialog) {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // An exception at any step skips all the remaining steps, including dismissing the dialog.
        try {
            activity.prepareResume();
            // Playback calls run only when both the player and its control exist; the UI is reset
            // either way.
            if (activity.player != null && activity.playerControl != null)
                activity.playerControl.start();
            activity.pauseOverlay.setVisibility(View.INVISIBLE);
            activity.pausePanel.setVisibility(View.GONE);
            activity.playPauseButton.setBackgroundResource(R.drawable.pause_back);
            activity.updatePlaybackControls();

            // The seek comes after start and uses the same guard.
            if (activity.player != null && activity.playerControl != null)
                activity.playerControl.seekTo(position);
            if (dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

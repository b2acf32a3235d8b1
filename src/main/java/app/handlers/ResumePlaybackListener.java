/*
 * Click handler that restarts playback in a VlcMoviesMobileActivity at a stored position. It hides
 * the control and info panels and closes the dialog that offered the choice.
 */
package app.handlers;

import android.app.Dialog;
import android.view.View;

import dallafen.frisian.istar.R;
import dallafen.frisian.istar.VlcMoviesMobileActivity;

// Resumes or seeks to the remembered position
public final class ResumePlaybackListener implements View.OnClickListener {

    public final VlcMoviesMobileActivity activity;
    public final int position;
    public final Dialog dialog;

    public ResumePlaybackListener(VlcMoviesMobileActivity activity, int position, Dialog dialog) {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        try {
            if (activity.mediaPlayer != null && activity.mediaControls != null) {
                activity.mediaControls.start();
            }
            activity.controlsPanel.setVisibility(View.GONE);
            activity.infoPanel.setVisibility(View.GONE);
            activity.playPauseIcon.setImageResource(R.drawable.pauseplay);
            activity.prepareMedia();
            activity.startPlayback();
            // The seek comes after prepareMedia and startPlayback, so it applies to the media they
            // set up.
            activity.mediaControls.seekTo(position);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            // Any exception stops the sequence where it occurs, so a failing step leaves the
            // dialog open.
            e.printStackTrace();
        }
    }
}

/*
 * Shows the second option's marker while the series player's second option view holds focus, and
 * hides it otherwise. It reads that view's own focus state and ignores the view and flag passed
 * in.
 */
package app.handlers;

import android.view.View;

import dallafen.frisian.istar.ExoTvSeriesPlayerActivity;

public final class ExoTvSeriesFocusListenerTwo implements View.OnFocusChangeListener {
	public final ExoTvSeriesPlayerActivity activity;
	public ExoTvSeriesFocusListenerTwo(ExoTvSeriesPlayerActivity activity) {
		this.activity = activity;
	}
	
	public void onFocusChange(View v, boolean hasFocus) {
		if(activity.secondOptionView.isFocused())
			activity.secondOptionMarker.setVisibility(View.VISIBLE);
		else
			activity.secondOptionMarker.setVisibility(View.INVISIBLE);
	}
}

/*
 * Shows the first option's marker while the series player's first option view holds focus, and
 * hides it otherwise. It reads that view's own focus state and ignores the view and flag passed
 * in.
 */
package app.handlers;

import android.view.View;

import dallafen.frisian.istar.ExoTvSeriesPlayerActivity;

public final class ExoTvSeriesFocusListenerOne implements View.OnFocusChangeListener {
	public final ExoTvSeriesPlayerActivity activity;
	public ExoTvSeriesFocusListenerOne(ExoTvSeriesPlayerActivity activity) {
		this.activity = activity;
	}
	
	public void onFocusChange(View v, boolean hasFocus) {
		if(activity.firstOptionView.isFocused())
			activity.firstOptionMarker.setVisibility(View.VISIBLE);
		else
			activity.firstOptionMarker.setVisibility(View.INVISIBLE);
	}
}

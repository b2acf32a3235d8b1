/*
 * Shows the third option's marker while the series player's third option view holds focus, and
 * hides it otherwise. It reads that view's own focus state and ignores the view and flag passed
 * in.
 */
package app.handlers;

import android.view.View;

import dallafen.frisian.istar.ExoTvSeriesPlayerActivity;

public final class ExoTvSeriesFocusListenerThree implements View.OnFocusChangeListener {
	public final ExoTvSeriesPlayerActivity activity;
	public ExoTvSeriesFocusListenerThree(ExoTvSeriesPlayerActivity activity) {
		this.activity = activity;
	}
	
	public void onFocusChange(View v, boolean hasFocus) {
		if(activity.thirdOptionView.isFocused())
			activity.thirdOptionMarker.setVisibility(View.VISIBLE);
		else
			activity.thirdOptionMarker.setVisibility(View.INVISIBLE);
	}
}

/*
 * Shows the first option's marker while the series player's first option view is focused, and
 * hides it otherwise. It reads that view's own focus state and ignores the arguments passed in.
 */
package app.handlers;

import android.view.View;

import dallafen.frisian.istar.IjkTvSeriesPlayerActivity;

public final class IjkTvSeriesFocusListenerOne implements View.OnFocusChangeListener {
	public final IjkTvSeriesPlayerActivity activity;
	public IjkTvSeriesFocusListenerOne(IjkTvSeriesPlayerActivity activity) {
		this.activity = activity;
	}
	
	public void onFocusChange(View v, boolean hasFocus) {
		if(activity.firstOptionView.isFocused())
			activity.firstOptionMarker.setVisibility(View.VISIBLE);
		else
			activity.firstOptionMarker.setVisibility(View.INVISIBLE);
	}
}

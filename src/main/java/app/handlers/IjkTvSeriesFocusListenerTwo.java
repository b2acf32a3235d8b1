/*
 * Shows the second option's marker while the series player's second option view is focused, and
 * hides it otherwise. It reads that view's own focus state and ignores the arguments passed in.
 */
package app.handlers;

import android.view.View;

import dallafen.frisian.istar.IjkTvSeriesPlayerActivity;

public final class IjkTvSeriesFocusListenerTwo implements View.OnFocusChangeListener {
	public final IjkTvSeriesPlayerActivity activity;
	public IjkTvSeriesFocusListenerTwo(IjkTvSeriesPlayerActivity activity) {
		this.activity = activity;
	}
	
	public void onFocusChange(View v, boolean hasFocus) {
		if(activity.secondOptionView.isFocused())
			activity.secondOptionMarker.setVisibility(View.VISIBLE);
		else
			activity.secondOptionMarker.setVisibility(View.INVISIBLE);
	}
}

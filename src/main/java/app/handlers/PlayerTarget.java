package app.handlers;

import app.livetv.ItemClickSupport;
import dallafen.frisian.istar.TvBoxExoNormalTvPlayerActivity;

// Holds the player activity together with an item position
public final class PlayerTarget implements ItemClickSupport.ClickTarget {

    /**
     * Position fixed at construction. No listener method is overridden here, so the class only
     * carries these two values.
     */
    public final int index;
    public final TvBoxExoNormalTvPlayerActivity activity;

    public PlayerTarget(TvBoxExoNormalTvPlayerActivity activity, int position) {
        this.index = position;
        this.activity = activity;
    }
}

package handlers;

import app.livetv.ItemClickSupport;
import dallafen.frisian.istar.TvBoxExoNormalTvPlayerActivity;

/**
 * Focus target of the TV-box live lists: mode 0 is the category list, any other mode the channel
 * list. ItemClickSupport reads both values.
 */
public final class FocusTarget implements ItemClickSupport.FocusTarget {
    public final TvBoxExoNormalTvPlayerActivity activity;
    public final int mode;

    public FocusTarget(TvBoxExoNormalTvPlayerActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }
}

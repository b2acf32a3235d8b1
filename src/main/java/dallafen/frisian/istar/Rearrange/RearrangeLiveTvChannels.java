package dallafen.frisian.istar.Rearrange;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;
import java.util.Vector;

import app.handlers.AppConstants;
import app.livetv.Category;
import app.livetv.ChannelAdapter;
import app.storage.ChannelDatabase;
import dallafen.frisian.istar.TvBoxExoNormalTvPlayerActivity;
import model.Channel;

/**
 * Channel list of the TV-box live screen, rearranged together with the category list. The order of
 * a whole category (not of Favourite, History or search results) is kept in ChannelDatabase under
 * tableKey(category id) and read back by applySavedOrder.
 */
public class RearrangeLiveTvChannels extends RearrangeGridView {

    public RearrangeLiveTvChannels(Context context) {
        super(context);
    }

    public RearrangeLiveTvChannels(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RearrangeLiveTvChannels(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** ChannelDatabase key of a category's channel order: the server address and the id. */
    public static String tableKey(String categoryId) {
        return AppConstants.baseUrl + categoryId;
    }

    @Override
    protected List items() {
        return getAdapter() instanceof ChannelAdapter ? ((ChannelAdapter) getAdapter()).channels : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void saveOrder() {
        List<Channel> channels = items();
        if (channels == null || !(getContext() instanceof TvBoxExoNormalTvPlayerActivity)) {
            return;
        }
        TvBoxExoNormalTvPlayerActivity activity = (TvBoxExoNormalTvPlayerActivity) getContext();
        // Zapping in fullscreen goes by index, so it follows the playing channel to its new row.
        activity.currentIndex = channels.indexOf(activity.currentChannel);
        Category category = (Category) Category.cache.get(activity.categoryId);
        if (activity.favouriteMode || activity.historyMode || category == null
                || channels.size() != category.channels.size() || !category.channels.containsAll(channels)) {
            return;
        }
        category.channels.clear();
        category.channels.addAll(channels);
        new ChannelDatabase(getContext()).saveChannels(tableKey(category.catId), channels);
    }

    /** Puts the channels of each category with a kept order in that order; new ones follow. */
    public static void applySavedOrder(Context context, List<Category> categories) {
        ChannelDatabase database = new ChannelDatabase(context);
        for (Category category : categories) {
            if (category.channels.isEmpty() || !database.hasTable(tableKey(category.catId))) {
                continue;
            }
            Vector<Channel> ordered = new Vector<>();
            for (Channel saved : database.loadChannels(tableKey(category.catId))) {
                for (Channel channel : category.channels) {
                    if (channel.streamId.equals(saved.streamId) && !ordered.contains(channel)) {
                        ordered.add(channel);
                    }
                }
            }
            for (Channel channel : category.channels) {
                if (!ordered.contains(channel)) {
                    ordered.add(channel);
                }
            }
            category.channels.clear();
            category.channels.addAll(ordered);
        }
    }
}

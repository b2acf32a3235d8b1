/*
 * Attaches click, long-click and focus handling to the rows of one RecyclerView and routes the
 * events to a TvBoxExoNormalTvPlayerActivity. get stores one instance per RecyclerView in a view
 * tag. The attach listener gives each row only the listeners whose targets are set when that row
 * is attached, so targets must be set before rows appear. Click and focus targets are cast to
 * PlayerTarget and handlers.FocusTarget, where mode 0 means the category list and any other mode
 * means the channel list. A channel click leaves fullscreen, enters fullscreen for the channel
 * already playing, or starts the clicked channel.
 */
package app.livetv;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import dallafen.frisian.istar.R;
import dallafen.frisian.istar.TvBoxExoNormalTvPlayerActivity;

import app.handlers.PlayerTarget;

import model.Channel;

public final class ItemClickSupport {
    /**
     * Must be a PlayerTarget when set, because the click listener casts it.
     */
    public ClickTarget clickTarget;
    /**
     * Must be a handlers.FocusTarget when set, because the focus listener casts it.
     */
    public FocusTarget focusTarget;
    public ItemLongClickListener longClickTarget;
    public final RecyclerView recyclerView;
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
            if (ItemClickSupport.this.clickTarget != null) {
                RecyclerView.ViewHolder holder = ItemClickSupport.this.recyclerView.getChildViewHolder(view);
                ClickTarget target = ItemClickSupport.this.clickTarget;
                // In the channel case, the adapter position of the clicked row indexes
                // activity.channels.
                int position = holder.getAdapterPosition();
                PlayerTarget handler = (PlayerTarget) target;
                // mode 0 serves the category list, every other mode the channel list
                switch (handler.index) {
                    case 0: {
                        TvBoxExoNormalTvPlayerActivity activity = handler.activity;
                        // Category clicks are ignored while the category list is rearranging.
                        if (activity.categoryList.rearranging) {
                            break;
                        }
                        activity.onCategorySelected(view);
                        break;
                    }
                    default: {
                        TvBoxExoNormalTvPlayerActivity activity = handler.activity;
                        Objects.requireNonNull(activity);
                        try {
                            // In fullscreen, a click only leaves fullscreen and changes no
                            // channel.
                            if (activity.fullscreen) {
                                activity.exitFullscreen();
                                break;
                            }
                            // A position outside the list throws here, and the click ends in the
                            // catch with no state changed.
                            Channel item = activity.channels.get(position);
                            // The index and playback flag are set before the same-channel check,
                            // so they change even when the click only enters fullscreen.
                            activity.currentIndex = position;
                            activity.playbackActive = true;
                            if (item != null) {
                                Channel current = activity.currentChannel;
                                if (current != null) {
                                    String number = current.number;
                                    // It counts as the same channel when the numbers match
                                    // ignoring case and the current name contains the clicked one,
                                    // or when the names match ignoring case. For example, current
                                    // "Sports HD" numbered "5" and clicked "Sports" numbered "5"
                                    // match.
                                    if (number != null && number.equalsIgnoreCase(item.number)
                                            && activity.currentChannel.name.toLowerCase().contains(item.name.toLowerCase())
                                            || activity.currentChannel.name.equalsIgnoreCase(item.name)) {
                                        // The current channel is not restarted.
                                        // enterFullscreen runs only in player state 3.
                                        if (activity.exoPlayer.getPlaybackState() == 3) {
                                            activity.enterFullscreen();
                                        }
                                        break;
                                    }
                                }
                            }
                            // Reached for a different channel, a null list entry, or when no
                            // channel is current yet.
                            activity.playChannel(activity.channels.get(position));
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }
            }
        }
    };
    public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override // android.view.View.OnLongClickListener
        public final boolean onLongClick(View view) {
            if (ItemClickSupport.this.longClickTarget == null) {
                // Without a long-click target the event is not consumed, and the view handles it
                // normally.
                return false;
            }
            RecyclerView.ViewHolder holder = ItemClickSupport.this.recyclerView.getChildViewHolder(view);
            // Returning true consumes the long press, so no click follows it.
            ItemClickSupport.this.longClickTarget.onItemLongClick(holder.getAdapterPosition());
            return true;
        }
    };
    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override // android.view.View.OnFocusChangeListener
        public final void onFocusChange(View view, boolean hasFocus) {
            if (ItemClickSupport.this.focusTarget != null) {
                RecyclerView.ViewHolder holder = ItemClickSupport.this.recyclerView.getChildViewHolder(view);
                FocusTarget target = ItemClickSupport.this.focusTarget;
                int position = holder.getAdapterPosition();
                handlers.FocusTarget handler = (handlers.FocusTarget) target;
                switch (handler.mode) {
                    case 0: {
                        TvBoxExoNormalTvPlayerActivity activity = handler.activity;
                        Objects.requireNonNull(activity);
                        // Unlike a click, focus selects a category even while the list is
                        // rearranging.
                        if (hasFocus) {
                            activity.onCategorySelected(view);
                        }
                        ((TextView) view.findViewById(R.id.cat_name)).setSelected(hasFocus);
                        break;
                    }
                    default: {
                        TvBoxExoNormalTvPlayerActivity activity = handler.activity;
                        Objects.requireNonNull(activity);
                        if (hasFocus) {
                            try {
                                Channel item = activity.channels.get(position);
                                // Turns the zero-based adapter position into the one-based count
                                // shown. Focusing position 0 with channelCount 40 shows "(1 /
                                // 40)".
                                position++;
                                try {
                                    activity.channelPosition = position;
                                    TextView counter = activity.channelCountText;
                                    if (counter != null) {
                                        counter.setText("(" + activity.channelPosition + " / " + activity.channelCount + ")");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The title reads number, a dot and the name, such as "7. News".
                                activity.channelTitleText.setText(item.number + ". " + item.name);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ((TextView) view.findViewById(R.id.chan_name)).setSelected(hasFocus);
                        break;
                    }
                }
            }
        }
    };
    public RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public final void onChildViewAttachedToWindow(View view) {
            // Listeners are set only on attach, so a target set later does not reach rows already
            // on screen.
            if (ItemClickSupport.this.clickTarget != null) {
                view.setOnClickListener(ItemClickSupport.this.clickListener);
            }
            if (ItemClickSupport.this.longClickTarget != null) {
                view.setOnLongClickListener(ItemClickSupport.this.longClickListener);
            }
            if (ItemClickSupport.this.focusTarget != null) {
                view.setOnFocusChangeListener(ItemClickSupport.this.focusListener);
            }
        }

        @Override
        public final void onChildViewDetachedFromWindow(View view) {
        }
    };

    public interface FocusTarget {
    }

    public interface ItemLongClickListener {
        void onItemLongClick(int position);
    }

    public interface ClickTarget {
    }

    public ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The tag lets get return this instance for the same RecyclerView instead of adding a
        // second attach listener.
        recyclerView.setTag(R.id.item_click_support, this);
        RecyclerView.OnChildAttachStateChangeListener listener = this.attachListener;
        recyclerView.addOnChildAttachStateChangeListener(listener);
    }

    public static ItemClickSupport get(RecyclerView recyclerView) {
        ItemClickSupport itemClickSupport = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        // Creating an instance registers it in the tag, so later calls reuse it.
        return itemClickSupport == null ? new ItemClickSupport(recyclerView) : itemClickSupport;
    }
}

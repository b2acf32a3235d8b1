/*
 * Shows the episodes of one series on season_episode_info_layout rows: title, air date, length,
 * plot, rating bar, poster and a watched-progress bar. The poster is the episode's own image
 * through Picasso, falling back to the series posterUrl on error. When the episode has no poster,
 * posterUrl goes through Glide as the view's background. The holder keeps that Glide target so it
 * can be cleared when the row is reused. Progress is read from RecentStore under a key built from
 * seriesId, the season selected in TvSeriesM3uDetailActivity and the episode id.
 * ProgressCalculator turns it into a percentage.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Vector;

import app.model.Episode;
import app.storage.RecentStore;
import progress.ProgressCalculator;
import dallafen.frisian.istar.R;
import dallafen.frisian.istar.TvSeriesM3uDetailActivity;

public class EpisodeAdapter extends ArrayAdapter<Episode> {
    public Vector<Episode> episodes;
    public Context context;
    /**
     * The series poster, used when an episode has no poster or its poster fails to load.
     */
    public String posterUrl;
    /**
     * First part of every episode's progress key.
     */
    public String seriesId;
    public RecentStore progressStore;
    public ProgressCalculator progressCalculator;

    public EpisodeAdapter(String posterUrl, Vector<Episode> episodes, Context context, String seriesId) {
        super(context, R.layout.season_episode_info_layout, episodes);
        this.episodes = episodes;
        this.context = context;
        this.posterUrl = posterUrl;
        this.seriesId = seriesId;

        // One store and one calculator per adapter, read again for every row.
        this.progressStore = new RecentStore(context);
        this.progressCalculator = new ProgressCalculator();
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        final Episode item = (Episode) this.getItem(position);
        EpisodeViewHolder holder;

        if (convertView == null) {
            holder = new EpisodeViewHolder();
            convertView = LayoutInflater.from(this.getContext()).inflate(R.layout.season_episode_info_layout, parent, false);

            holder.posterView = (ImageView) convertView.findViewById(R.id.ep_poster_iv);
            holder.titleView = (TextView) convertView.findViewById(R.id.episode_title);
            holder.airDateView = (TextView) convertView.findViewById(R.id.episode_airdate);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.rating_bar);
            holder.lengthView = (TextView) convertView.findViewById(R.id.length);
            holder.plotView = (TextView) convertView.findViewById(R.id.episode_plot);
            holder.progressBar = convertView.findViewById(R.id.ep_progress);
            // SeekBar padding is zeroed once, when the row is inflated; recycled rows keep it.
            holder.progressBar.setPadding(0, 0, 0, 0);

            convertView.setTag(holder);
        } else {
            holder = (EpisodeViewHolder) convertView.getTag();
        }

        try {
            holder.titleView.setText(item.title);
            // A null air date, length or plot shows empty text.
            if (item.airDate != null) {
                holder.airDateView.setText("" + item.airDate);
            } else {
                holder.airDateView.setText("");
            }

            String length = item.length;
            if (length != null) {
                holder.lengthView.setText(length);
            } else {
                holder.lengthView.setText("");
            }

            String plot = item.plot;
            if (plot != null) {
                holder.plotView.setText(plot);
            } else {
                holder.plotView.setText("");
            }

            try {
                // A Glide background load left from this row's previous episode is cleared first.
                // That runs onLoadCleared, which removes the old background so it cannot land on
                // the new episode.
                if (holder.glideTarget != null) {
                    Glide.with(this.context).clear(holder.glideTarget);
                    holder.glideTarget = null;
                }
                String poster = item.poster;
                if (poster != null && !poster.isEmpty()) {
                    RequestCreator request = Picasso.with(this.context).load(item.poster);
                    request.placeholder(R.drawable.episode_placeholder);
                    request.into(holder.posterView, new Callback() {
                        @Override
                        public final void onError() {
                            // Fall back to the series poster, or the placeholder when there is none
                            RequestCreator builder;
                            // The fallback binds the image, not the background, and passes no
                            // further callback, so a failed series poster ends there.
                            if (posterUrl != null && !posterUrl.isEmpty()) {
                                builder = Picasso.with(context).load(posterUrl);
                            } else {
                                builder = Picasso.with(context).load(R.drawable.episode_placeholder);
                            }

                            builder.into(holder.posterView, (Callback) null);
                        }

                        @Override
                        public final void onSuccess() {
                        }
                    });
                } else {
                    // With no episode poster, posterUrl is set as the view's background rather
                    // than its image. On failure, onLoadFailed binds episode_placeholder instead.
                    if (this.posterUrl != null && !this.posterUrl.isEmpty()) {
                        // Any pending Picasso load on this view is cancelled and its image
                        // removed, so only the Glide background shows.
                        Picasso.with(this.context).cancelRequest(holder.posterView);
                        holder.posterView.setImageDrawable(null);
                        // The target is saved in the holder so the next bind of this row can clear
                        // it.
                        holder.glideTarget = Glide.with(this.context).load(this.posterUrl).into(new CustomTarget<Drawable>() {
                            @Override
                            public final void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                Drawable d = resource;
                                holder.posterView.setBackground(d);
                            }

                            @Override
                            public final void onLoadStarted(Drawable placeholder) {
                            }

                            @Override
                            public final void onLoadCleared(Drawable errorDrawable) {
                                holder.posterView.setBackground(null);
                            }

                            @Override
                            public final void onLoadFailed(Drawable b) {
                                RequestCreator rb = Picasso.with(context).load(R.drawable.episode_placeholder);
                                rb.into(holder.posterView, (Callback) null);
                            }
                        });
                    } else {
                        // With neither an episode nor a series poster, the row gets only the
                        // placeholder.
                        RequestCreator rb = Picasso.with(this.context).load(R.drawable.episode_placeholder);
                        rb.into(holder.posterView, (Callback) null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String ratingStr = item.rating;
                // null, the text "null", an empty string and "N/A" in any case all give zero
                // stars.
                if (ratingStr != null && !ratingStr.equals("null") && !ratingStr.isEmpty()) {
                    if (!item.rating.equalsIgnoreCase("N/A")) {
                        // The stored rating is halved, e.g. "7.4" becomes 3.7 stars. A non-numeric
                        // string throws; the exception is caught and the bar shows 0.
                        holder.ratingBar.setRating(0.0F);
                        float rating = Float.parseFloat(item.rating) / 2.0F;
                        holder.ratingBar.setRating(rating);
                    } else {
                        holder.ratingBar.setRating(0.0F);
                    }
                } else {
                    holder.ratingBar.setRating(0.0F);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The key is seriesId, the selected season number and the episode number joined
                // with no separator, e.g. "Show" + "1" + "4", as the players store it.
                String progKey = this.seriesId + TvSeriesM3uDetailActivity.selectedSeasonText + ((Episode) this.episodes.get(position)).episodeId;
                // Reset first, so a recycled row or a failed parse below shows 0.
                holder.progressBar.setProgress(0);
                if (this.progressStore.getRecentNames().contains(progKey)) {
                    // Stored times are strings. A parse failure is caught and leaves the bar at 0.
                    long current = Long.parseLong(this.progressStore.getRecentTime(progKey));
                    long total = Long.parseLong(this.progressStore.getRecentTotalTime(progKey));
                    int progress = this.progressCalculator.getProgressPercentage(current, total);
                    // A value of 37 shows 37, 120 is capped at 100, and 0 or a negative value
                    // shows 0.
                    if (progress > 0) {
                        if (progress > 0 && progress < 100) {
                            holder.progressBar.setProgress(progress);
                        } else if (progress >= 100) {
                            holder.progressBar.setProgress(100);
                        }
                    } else {
                        holder.progressBar.setProgress(0);
                    }
                } else {
                    holder.progressBar.setProgress(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public final static class EpisodeViewHolder {
        public ImageView posterView;
        public TextView titleView;
        public TextView airDateView;
        public RatingBar ratingBar;
        public TextView lengthView;
        public TextView plotView;
        public SeekBar progressBar;
        /**
         * The Glide target of the current series-poster background load, or null when the row last
         * used Picasso.
         */
        public CustomTarget<Drawable> glideTarget;
    }
}

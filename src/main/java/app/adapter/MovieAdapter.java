/*
 * Binds MovieItem2 entries to rows of a caller-chosen layout: name, a logo through Glide, a
 * favourite badge and a watched-progress bar. Favourite state comes from the shared
 * ChannelRepository.favouriteIds. Progress comes from RecentStore under the movie's name and is
 * turned into a percentage by ProgressCalculator. getView inflates or reuses a row through a view
 * holder in its tag, and the context must be an Activity for inflation. Logo and progress binding
 * each catch their own exceptions, so a failure leaves the rest of the row bound.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Vector;

import app.handlers.ChannelRepository;
import app.storage.FavouriteStore;
import app.storage.RecentStore;
import app.models.MovieItem2;
import progress.ProgressCalculator;
import dallafen.frisian.istar.R;

public final class MovieAdapter extends ArrayAdapter<MovieItem2> {
    public Context context;
    public Vector<MovieItem2> movies;
    public int layoutId;
    /**
     * getView only checks this for non-null; the favourite ids themselves come from
     * ChannelRepository.
     */
    public FavouriteStore favoritesStore;
    /**
     * Progress is looked up by the movie's name alone, unlike the composite key EpisodeAdapter
     * builds.
     */
    public RecentStore progressStore;
    public ProgressCalculator progressCalculator;

    public MovieAdapter(Context context, int layoutId, Vector<MovieItem2> movies) {
        super(context, layoutId, movies);
        this.movies = new Vector();
        this.layoutId = layoutId;
        this.context = context;
        this.movies = movies;

        this.favoritesStore = new FavouriteStore(context);
        this.progressStore = new RecentStore(context);
        this.progressCalculator=new ProgressCalculator();
    }


    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        MovieViewHolder holder;
        if (convertView == null) {
            convertView = ((Activity) this.context).getLayoutInflater().inflate(layoutId, parent, false);
            holder = new MovieViewHolder();

            // The layout must contain label, movie_logo, fav_icon, movie_progressBar and
            // movie_progress_layout.
            holder.labelView = (TextView) convertView.findViewById(R.id.label);
            holder.logoView = (ImageView) convertView.findViewById(R.id.movie_logo);
            holder.favIcon = (ImageView) convertView.findViewById(R.id.fav_icon);
            holder.progressBar=(SeekBar) convertView.findViewById(R.id.movie_progressBar);
            holder.progressLayout=(RelativeLayout) convertView.findViewById(R.id.movie_progress_layout);

            convertView.setTag(holder);
        } else {
            holder = (MovieViewHolder) convertView.getTag();
        }

        MovieItem2 movie = (MovieItem2) this.movies.get(position);
        holder.labelView.setText(movie.name);
        if (!movie.rating.equals("null")) {
            String info = movie.rating;
            if (info != null) ;
        }

        try {
            if (movie.logo != null && !movie.logo.isEmpty()) {
                // placeholderblue1 shows while loading and on error. A null or empty logo binds it
                // directly.
                Glide.with(context).load(movie.logo).placeholder(R.drawable.placeholderblue1).error(R.drawable.placeholderblue1).into(holder.logoView);

            } else {
                Glide.with(context).load(R.drawable.placeholderblue1).into(holder.logoView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The badge shows only when the movie id is in ChannelRepository.favouriteIds and
        // favoritesStore is non-null. Otherwise it is set to GONE, so a recycled row drops it.
        if (this.favoritesStore != null && ChannelRepository.favouriteIds != null && !ChannelRepository.favouriteIds.isEmpty()
                && ChannelRepository.favouriteIds.contains(movie.streamId))
            holder.favIcon.setVisibility(View.VISIBLE);
        else
            holder.favIcon.setVisibility(View.GONE);

        try{
            // Hidden and zeroed first so a recycled row doesn't keep the last movie's bar. If a
            // parse below fails, the exception is caught before the layout is shown, so the row
            // shows no bar.
            holder.progressLayout.setVisibility(View.GONE);
            holder.progressBar.setProgress(0);
            holder.progressBar.setPadding(0,0,0,0);
            if(progressStore!=null){
                if(progressStore.getRecentNames().contains(movie.name)){

                    long current=Long.parseLong(progressStore.getRecentTime(movie.name));
                    long total=Long.parseLong(progressStore.getRecentTotalTime(movie.name));
                    int progress=progressCalculator.getProgressPercentage(current,total);
                    // Passed to the bar as computed, without the clamping EpisodeAdapter applies.
                    // SeekBar itself limits the value to its own range.
                    holder.progressBar.setProgress(progress);
                    holder.progressLayout.setVisibility(View.VISIBLE);

                }
                else{
                    holder.progressBar.setProgress(0);
                    holder.progressLayout.setVisibility(View.GONE);
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }

        return convertView;
    }


    public final static class MovieViewHolder {
        public RelativeLayout progressLayout;
        public TextView labelView;
        public ImageView logoView;
        public ImageView favIcon;
        public SeekBar progressBar;
    }
}

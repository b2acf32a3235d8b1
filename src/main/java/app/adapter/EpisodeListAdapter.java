package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Vector;

import app.model.Episode;
import dallafen.frisian.istar.R;

/**
 * Episode rows of the phone series detail screen: poster (the series poster when the episode has
 * none), title, air date, length, plot and rating out of five. It is given no series name, so it
 * shows no watched progress.
 */
public final class EpisodeListAdapter extends ArrayAdapter<Episode> {
    public Vector<Episode> episodes;
    public String posterUrl;

    public EpisodeListAdapter(String posterUrl, Vector<Episode> episodes, Context context) {
        super(context, R.layout.season_episode_info_layout, episodes);
        this.episodes = episodes;
        this.posterUrl = posterUrl;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.season_episode_info_layout, parent, false);
            convertView.findViewById(R.id.ep_progress).setVisibility(View.GONE);
        }
        Episode item = episodes.get(position);
        ((TextView) convertView.findViewById(R.id.episode_title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.episode_airdate)).setText(item.airDate == null ? "" : item.airDate);
        ((TextView) convertView.findViewById(R.id.length)).setText(item.length == null ? "" : item.length);
        ((TextView) convertView.findViewById(R.id.episode_plot)).setText(item.plot == null ? "" : item.plot);
        RatingBar ratingBar = convertView.findViewById(R.id.rating_bar);
        try {
            // The panel's rating is out of ten and is halved for the bar; no number gives 0.
            ratingBar.setRating(Float.parseFloat(item.rating) / 2f);
        } catch (Exception e) {
            ratingBar.setRating(0);
        }
        try {
            String poster = item.poster != null && !item.poster.isEmpty() ? item.poster : posterUrl;
            ImageView posterView = convertView.findViewById(R.id.ep_poster_iv);
            if (poster != null && !poster.isEmpty()) {
                Glide.with(getContext()).load(poster).placeholder(R.drawable.episode_placeholder).into(posterView);
            } else {
                Glide.with(getContext()).load(R.drawable.episode_placeholder).into(posterView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}

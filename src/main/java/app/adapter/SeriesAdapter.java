package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.Vector;

import app.handlers.ChannelRepository;
import app.models.SeriesItem;
import dallafen.frisian.istar.R;

/**
 * Series posters of the series grid: name, cover and a favourite badge when the series id is in
 * ChannelRepository.favouriteIds. The caller's layout must contain the label, movie_logo and
 * fav_icon ids; its progress bar (movie_progress_layout) stays hidden, as series have no
 * progress of their own.
 */
public final class SeriesAdapter extends ArrayAdapter<SeriesItem> {
    public Vector<SeriesItem> seriesList;
    public int layoutId;

    public SeriesAdapter(Context context, int layoutId, Vector<SeriesItem> seriesList) {
        super(context, layoutId, seriesList);
        this.layoutId = layoutId;
        this.seriesList = seriesList;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
            convertView.findViewById(R.id.movie_progress_layout).setVisibility(View.GONE);
        }
        SeriesItem series = seriesList.get(position);
        ((TextView) convertView.findViewById(R.id.label)).setText(series.name);
        ImageView logo = convertView.findViewById(R.id.movie_logo);
        try {
            if (series.image != null && !series.image.isEmpty()) {
                Glide.with(getContext()).load(series.image).placeholder(R.drawable.placeholderblue1).error(R.drawable.placeholderblue1).into(logo);
            } else {
                Glide.with(getContext()).load(R.drawable.placeholderblue1).into(logo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        convertView.findViewById(R.id.fav_icon).setVisibility(
                ChannelRepository.favouriteIds.contains(series.id) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}

package movies;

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
import app.storage.RecentStore;
import dallafen.frisian.istar.R;
import model.Channel;
import progress.ProgressCalculator;

/**
 * Grid cells of the M3U movie and series screens: name, logo, the favourite badge when
 * ChannelRepository.favouriteIds holds the entry's name, and the watched-progress bar from
 * RecentStore (kept under the name by the players). The layout must contain label, movie_logo,
 * fav_icon, movie_progress_layout and movie_progressBar. The adapter wraps the caller's Vector.
 */
public final class MovieGridAdapter extends ArrayAdapter<Channel> {
    public Context context;
    public int layoutId;
    public Vector<Channel> items;
    public RecentStore progressStore;
    public ProgressCalculator progressCalculator = new ProgressCalculator();

    public MovieGridAdapter(Context context, int layoutId, Vector<Channel> items) {
        super(context, layoutId, items);
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
        this.progressStore = new RecentStore(context);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(layoutId, parent, false);
            holder = new ViewHolder();
            holder.labelView = convertView.findViewById(R.id.label);
            holder.logoView = convertView.findViewById(R.id.movie_logo);
            holder.favIcon = convertView.findViewById(R.id.fav_icon);
            holder.progressLayout = convertView.findViewById(R.id.movie_progress_layout);
            holder.progressBar = convertView.findViewById(R.id.movie_progressBar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Channel item = items.get(position);
        holder.labelView.setText(item.name);
        try {
            if (item.logo != null && !item.logo.isEmpty()) {
                Glide.with(context).load(item.logo).placeholder(R.drawable.placeholderblue1).error(R.drawable.placeholderblue1).into(holder.logoView);
            } else {
                Glide.with(context).load(R.drawable.placeholderblue1).into(holder.logoView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.favIcon.setVisibility(ChannelRepository.favouriteIds.contains(item.name) ? View.VISIBLE : View.GONE);

        try {
            holder.progressLayout.setVisibility(View.GONE);
            holder.progressBar.setProgress(0);
            if (progressStore.getRecentNames().contains(item.name)) {
                long current = Long.parseLong(progressStore.getRecentTime(item.name));
                long total = Long.parseLong(progressStore.getRecentTotalTime(item.name));
                holder.progressBar.setProgress(progressCalculator.getProgressPercentage(current, total));
                holder.progressLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public static final class ViewHolder {
        public TextView labelView;
        public ImageView logoView;
        public ImageView favIcon;
        public RelativeLayout progressLayout;
        public SeekBar progressBar;
    }
}

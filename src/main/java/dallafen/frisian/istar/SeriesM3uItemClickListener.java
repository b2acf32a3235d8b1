/*
 * Starts playback of a tapped episode in the TV series detail screen. It marks the series watched
 * and builds the stream URL and display name from holder.activity's fields and the tapped entry of
 * its episodes list. It then launches the Ijk, Exo or VLC TV player according to the saved
 * preference. The player's result comes back to the host activity under request code 99.
 */
package dallafen.frisian.istar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import dallafen.frisian.istar.VlcPlayer.VlcTvSeriesPlayerActivity;

import app.handlers.AppConstants;

public final class SeriesM3uItemClickListener implements AdapterView.OnItemClickListener {
    public final M3uDetailHost holder;

    public SeriesM3uItemClickListener(M3uDetailHost holder) {
        super();
        this.holder = holder;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View parentView, int position, long id) {
        try {
            // Marking watched has its own try, so a failure there is printed and does not stop the
            // player from starting.
            TvSeriesM3uDetailActivity.markWatched(holder.activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For episode id 77 with extension mp4, the URL is baseUrl, /series/, username, /,
        // password, then /77.mp4. A position outside episodes throws here and is not caught.
        String url = "" + AppConstants.baseUrl + "/series/" + holder.activity.username + "/" + holder.activity.password + "/" + holder.activity.episodes.get(position).id + "." + holder.activity.episodes.get(position).containerExtension;
        holder.activity.episodeId = holder.activity.episodes.get(position).episodeId;
        // No separators are inserted, so series Show, season 3 and episode id 4 give Show34.
        String mediaName = "" + holder.activity.seriesName + holder.activity.selectedSeason + holder.activity.episodeId;
        Log.d("MoviesVivaDramaDetailAc", "onItemClick: " + mediaName);
        SharedPreferences sharedPref = holder.activity.getSharedPreferences("playerPreferences", Context.MODE_PRIVATE);
        // A missing preference defaults to vodexoplayer. Only vodijkplayer and vodexoplayer select
        // their own players; every other value goes to VLC.
        String player = sharedPref.getString("appplayer", "vodexoplayer");
        if (player.equals("vodijkplayer")) {
            Intent intent = new Intent(holder.activity, IjkTvSeriesPlayerActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("description", "");
            intent.putExtra("logo", holder.activity.seriesImage);
            intent.putExtra("name", mediaName);
            intent.putExtra("orgName", holder.activity.seriesName);
            intent.putExtra("vodOrSeries", "series");
            intent.putExtra("isM3uSeries", true);
            // Both seasonNo and seasonNameNumberIs carry selectedSeason.
            intent.putExtra("seasonNo", holder.activity.selectedSeason );
            intent.putExtra("seasonNameNumberIs", holder.activity.selectedSeason);
            intent.putExtra("epPos", position);
            intent.putExtra("sFocus", "natural");
            intent.putExtra("mYear", holder.activity.releaseDate);
            intent.putExtra("mGenre", "");
            intent.putExtra("series_stream_id", holder.activity.seriesStreamId);
            holder.activity.startActivityForResult(intent, 99);
        } else if (player.equals("vodexoplayer")) {
            Intent intent = new Intent(holder.activity, ExoTvSeriesPlayerActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("description", "");
            intent.putExtra("logo", holder.activity.seriesImage);
            intent.putExtra("name", mediaName);
            intent.putExtra("orgName", holder.activity.seriesName);
            intent.putExtra("vodOrSeries", "series");
            intent.putExtra("isM3uSeries", true);
            intent.putExtra("seasonNo", holder.activity.selectedSeason );
            intent.putExtra("seasonNameNumberIs", holder.activity.selectedSeason);
            intent.putExtra("epPos", position);
            intent.putExtra("sFocus", "natural");
            intent.putExtra("mYear", holder.activity.releaseDate);
            intent.putExtra("mGenre", "");
            intent.putExtra("series_stream_id", holder.activity.seriesStreamId);
            holder.activity.startActivityForResult(intent, 99);
        } else {
            Intent intent = new Intent(holder.activity, VlcTvSeriesPlayerActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("description", "");
            intent.putExtra("logo", holder.activity.seriesImage);
            intent.putExtra("name", mediaName);
            intent.putExtra("orgName", holder.activity.seriesName);
            intent.putExtra("vodOrSeries", "series");
            intent.putExtra("isM3uSeries", true);
            intent.putExtra("seasonNo", holder.activity.selectedSeason );
            intent.putExtra("seasonNameNumberIs", holder.activity.selectedSeason);
            intent.putExtra("epPos", position);
            intent.putExtra("sFocus", "natural");
            intent.putExtra("mYear", holder.activity.releaseDate);
            intent.putExtra("mGenre", "");
            intent.putExtra("series_stream_id", holder.activity.seriesStreamId);
            // Each branch passes identical extras, so any change to what the player receives must
            // be repeated in all three.
            holder.activity.startActivityForResult(intent, 99);
        }
    }
}

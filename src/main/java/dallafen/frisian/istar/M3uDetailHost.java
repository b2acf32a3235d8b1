package dallafen.frisian.istar;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The TV series detail screen as its season and episode listeners see it: they are given the
 * screen itself and reach it through activity.
 */
public abstract class M3uDetailHost extends AppCompatActivity {
    public final TvSeriesM3uDetailActivity activity = (TvSeriesM3uDetailActivity) this;
}

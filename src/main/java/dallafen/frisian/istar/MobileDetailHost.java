package dallafen.frisian.istar;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The phone series detail screen as its season and episode listeners see it: they are given the
 * screen itself and reach it through activity.
 */
public abstract class MobileDetailHost extends AppCompatActivity {
    public final TvSeriesMobileDetailActivity activity = (TvSeriesMobileDetailActivity) this;
}

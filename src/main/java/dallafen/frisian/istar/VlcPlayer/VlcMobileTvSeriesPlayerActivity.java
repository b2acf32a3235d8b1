package dallafen.frisian.istar.VlcPlayer;

/**
 * Episode player of the phone series detail screen with LibVLC: the same screen as on the TV box.
 */
public class VlcMobileTvSeriesPlayerActivity extends VlcTvSeriesPlayerActivity {
}

package dallafen.frisian.istar;

/**
 * IJK player of phones: the TV-box player, whose error dialog here closes the screen. Started by
 * the detail screen's Play and the M3U movie list (request 99).
 */
public class IjkMoviesMobilePlayerActivity extends IjkBoxPlayerActivity {
    @Override
    public final void showError() {
        showErrorDialog(true);
    }
}

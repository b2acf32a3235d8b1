/*
 * When run, makes the player activity's focusableView focusable again, reaching the activity
 * through the held NormalTvPlayerHost.
 */
package dallafen.frisian.istar;

public final class FocusableRunnable implements Runnable {
    public final NormalTvPlayerHost playerHolder;

    public FocusableRunnable(NormalTvPlayerHost pHolder) {
        this.playerHolder = pHolder;
    }

    @Override
    public void run() {
        this.playerHolder.playerActivity.focusableView.setFocusable(true);
    }
}

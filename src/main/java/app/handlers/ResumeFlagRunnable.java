/*
 * Sets the player's ready flag again, but only if the activity is resumed when this runs;
 * otherwise ready stays false.
 */
package app.handlers;

public final class ResumeFlagRunnable implements Runnable {

    public final TvPlayerStatusListener owner;

    public ResumeFlagRunnable(TvPlayerStatusListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.activity.resumed) {
            owner.activity.ready = true;
        }
    }

}

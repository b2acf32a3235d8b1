/*
 * The task that the system-UI listener posts two seconds after a system bar reappears.
 */
package dallafen.frisian.istar;

public final class HideMobileCatActivity$SystemUiVisibilityListener$HideSystemBarsRunnable implements Runnable {
    // Runs without any action.
    @Override
    public final void run() { }
}

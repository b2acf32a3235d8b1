/*
 * A Runnable whose run method does nothing when it executes.
 */
package dallafen.frisian.istar;

public final class DelayedNoOpRunnable implements Runnable{
    @Override public final void run(){
        //Intentionally left empty
    }
}

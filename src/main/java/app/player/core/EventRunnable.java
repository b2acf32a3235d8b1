/*
 * Defers one of five fixed calls so it can be posted as a Runnable: the implementation code picks
 * the call, and first and second hold its two arguments. run() casts those arguments to the types
 * that branch expects.
 */
package app.player.core;

import android.view.Surface;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import callbacks.Callback;
import transfer.TransferStats;
import video.VideoListener;

public final class EventRunnable implements Runnable {

    public final int implementation;

    public final Object first;
    public final Object second;

    // implementation 多了一个标签而已。
    public EventRunnable(Object first, Object second, int implementation) {
        this.implementation = implementation;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        // A wrong pairing of code and arguments shows up only here, as a ClassCastException when
        // the task runs, not when it is built.
        switch (implementation) {
            case 0:
                NetworkUtils.notifyListeners((CopyOnWriteArrayList) first, (ListenerNotifier.Event) second);
                break;

            case 1: {
                TransferStats.WrappingControlDispatcher dispatcher = (TransferStats.WrappingControlDispatcher) first;
                TransferStats cref = (TransferStats) second;
                dispatcher.accept(cref);
                break;
            }

            case 2: {
                VideoListener.Dispatcher dispatcher = (VideoListener.Dispatcher) first;
                TrackFormat cref = (TrackFormat) second;
                dispatcher.listener.onFormatChanged(cref);
                break;
            }

            case 3: {
                VideoListener.Dispatcher dispatcher = (VideoListener.Dispatcher) first;
                Surface surface = (Surface) second;
                dispatcher.listener.onSurfaceSet(surface);
                break;
            }

            // Any code other than 0 to 3 expects first to be a Map.Entry whose key is a Callback;
            // second is ignored.
            default:
                ((Callback) ((Map.Entry) first).getKey()).call();
        }
    }
}

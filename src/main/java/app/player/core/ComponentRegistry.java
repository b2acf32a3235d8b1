/*
 * One immutable value object whose int type picks the behaviour of four unrelated interface
 * methods: a listener event, a parser factory, a version extractor and a session notification. The
 * shared instances cover types 0, 2, 3, 6, 8 and 9. The public constructor accepts any other
 * value, and each method falls back to a default branch for types it does not list.
 */
package app.player.core;

import android.content.Context;

import com.google.firebase.FirebaseCommonRegistrar;

import java.util.Collections;

import components.VersionComponent;
import containers.ContainerParser;
import events.ListenerList;
import extraction.Parser;
import extraction.ParserFactory;
import fragments.FragmentParser;
import packets.PacketParser;
import session.SessionListener;
import streams.StreamParser;
import waves.WaveParser;

public final class ComponentRegistry implements ListenerNotifier.Event, ListenerList.Notification, ParserFactory, VersionComponent.VersionExtractor {

    public static final ComponentRegistry TYPE_0 = new ComponentRegistry(0);
    public static final ComponentRegistry TYPE_2 = new ComponentRegistry(2);
    public static final ComponentRegistry TYPE_3 = new ComponentRegistry(3);
    public static final ComponentRegistry TYPE_6 = new ComponentRegistry(6);
    public static final ComponentRegistry TYPE_8 = new ComponentRegistry(8);
    public static final ComponentRegistry TYPE_9 = new ComponentRegistry(9);

    // Selects the behaviour of the interface methods
    public final int type;

    public ComponentRegistry(int type) {
        this.type = type;
    }

    @Override
    public void invoke(PlayerEvents.Listener listener) {
        // Only type 0 reports a discontinuity, with argument 1; every other type, for example
        // TYPE_6, reports a processed seek.
        switch (type) {
            case 0:
                listener.onDiscontinuity(1);
                break;
            default:
                listener.onSeekProcessed();
                break;
        }
    }

    @Override
    public Parser[] createComponents() {
        // Each call builds a new one-element array. Types 4 to 7 each pick their own parser, so
        // TYPE_6 yields a StreamParser, while TYPE_0 or TYPE_9 fall through to a WaveParser.
        switch (type) {
            case 4:
                return new Parser[]{ new ContainerParser() };

            case 5:
                return new Parser[]{new FragmentParser(
                        0, null, null, Collections.emptyList(), null) };

            case 6:
                return new Parser[]{ new StreamParser() };

            case 7:
                return new Parser[]{new PacketParser() };
        }
        return new Parser[]{ new WaveParser() };
    }

    @Override
    public String getLibraryVersion(Object scope) {
            // Ignores type; scope must be a Context or the cast throws ClassCastException.
            return FirebaseCommonRegistrar.a((Context) scope);
    }

    @Override
    public void deliver(Object listener) {
        // Every type takes the default branch, so any instance calls onRestored; listener must be
        // a SessionListener.
        switch (type) {
            default:
                ((SessionListener) listener).onRestored();
        }
    }
}

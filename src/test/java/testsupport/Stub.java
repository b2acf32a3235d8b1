package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.handlers.AppConstants;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stub server once and points every outside address of AppConstants at it. */
public final class Stub {
    public static StubServer server;

    public static StubServer start() {
        if (server == null) {
            server = StubServer.start(0);
        }
        try {
            for (Field field : AppConstants.class.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                    String value = (String) field.get(null);
                    if (value != null && value.matches("^https?://.*")) {
                        field.set(null, value.replaceFirst("^https?://[^/]+", server.base()));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        server.clearRequests();
        return server;
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True when the stub server has seen a request whose line contains the text. */
    public static boolean saw(String text) {
        for (String request : server.requests()) {
            if (request.contains(text)) {
                return true;
            }
        }
        return false;
    }
}

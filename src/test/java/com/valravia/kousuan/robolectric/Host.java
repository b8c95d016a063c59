package com.valravia.kousuan.robolectric;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import backend.StandInServer;

/**
 * One stand-in server for the whole test run, on a free loopback port: the app is pointed at it
 * through the api.host setting before any test class creates the app. And a wait for the app's
 * answers from it.
 */
public final class Host {
    private static StandInServer server;

    private Host() {
    }

    /** Starts the stand-in server once; call it from @BeforeClass, before the app is created. */
    public static synchronized StandInServer backend() {
        if (server == null) {
            try {
                server = StandInServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("api.host", server.getHost());
        }
        return server;
    }

    /**
     * Runs the main looper until the condition holds, while the app's requests to the server come
     * back on other threads; fails after ten seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

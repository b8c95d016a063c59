package com.valravia.kousuan.robolectric;

import java.io.IOException;
import java.io.UncheckedIOException;

import backend.StandInServer;

/**
 * One stand-in server for the whole test run, on a free loopback port: the app is pointed at it
 * through the api.host setting before any test class creates the app.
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
}

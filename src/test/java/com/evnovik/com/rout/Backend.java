package com.evnovik.com.rout;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The backend stand-in for the jobs' tests: one server per test JVM, reached through the HTTP proxy setting. */
public final class Backend {
    private static BackendServer server;

    private Backend() {
    }

    /** The running stand-in with its state re-seeded from stubs/server/data. */
    public static synchronized BackendServer fresh() {
        if (server == null) {
            server = BackendServer.start(0, new File("stubs/server/data"));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        server.reset();
        return server;
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

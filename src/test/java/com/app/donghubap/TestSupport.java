package com.app.donghubap;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;

import java.time.Instant;
import java.util.function.BooleanSupplier;

import apistub.ApiStub;

/** Shared by the tests: the API stand-in and waiting for asynchronous Retrofit callbacks. */
public final class TestSupport {
    private TestSupport() { }

    /**
     * Starts the API stand-in once per JVM on a free loopback port; sets donghubap.api.url; returns the base URL.
     * Night mode is set first, as the app's screens do, so AppCompat does not recreate activities of earlier tests.
     */
    public static String startApi() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        return ApiStub.start();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier cond) {
        Instant end = Instant.now().plusSeconds(10);   // real time, whatever Robolectric's clock does
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (Instant.now().isAfter(end)) throw new AssertionError("condition not met within 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}

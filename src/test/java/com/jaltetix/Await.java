package com.jaltetix;

import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Waits, bounded, for what the app does on other threads (network answers, downloads) to reach the
 * main looper, which Robolectric keeps paused.
 */
public final class Await {

    private Await() {
    }

    /**
     * Runs what the main looper holds until the condition holds, for at most ten seconds.
     */
    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}

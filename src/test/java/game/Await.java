/*
 * Polls every 50 ms for at most 200 tries, and fails if the condition is still false after one
 * last check.
 */
package game;

import java.util.function.BooleanSupplier;

/** Waits up to ten seconds for what the app's threads do. */
public final class Await {
    public static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        // This last check catches a condition that turned true during the final sleep.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }
}

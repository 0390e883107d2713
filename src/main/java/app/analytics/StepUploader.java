/*
 * Turns a step count into kilocalories at a fixed per-step rate.
 */
package app.analytics;

/**
 * The figures uploaded with a day's step count.
 */
public class StepUploader {
    /** Kilocalories burnt per step (about 0.04 kcal for an adult's step). */
    private static final double CALORIE_PER_STEP = 0.04;

    /** The kilocalories for this many steps, to one decimal. */
    public static double calculateCalorie(int steps) {
        // Rounded through tenths: 1234 steps give 49.36, times 10 is 493.6, which rounds to 494
        // and divides back to 49.4.
        return Math.round(steps * CALORIE_PER_STEP * 10) / 10.0;
    }
}

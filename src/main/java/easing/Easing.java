/*
 * Stateless float helpers: ease gives linear progress, clamp bounds a value, and wave gives an
 * oscillation that decays over 0..1.
 */
package easing;

/**
 * Progress within one segment of a transition, and the clamp and wave of the slide transitions.
 */
public final class Easing {

    private Easing() {
    }

    /**
     * Moves linearly from 0 at segmentStart to amount at segmentStart + duration.
     */
    public static float ease(float t, float segmentStart, float amount, float duration) {
        // Example: t = 1.5, segmentStart = 1, amount = 10, duration = 2 gives 2.5. A t outside the
        // segment overshoots 0..amount, and a duration of 0 gives Infinity or NaN.
        return amount * (t - segmentStart) / duration;
    }

    /**
     * Keeps value within 0..max.
     */
    public static float clamp(float value, float max) {
        if (value < 0) {
            return 0;
        }
        // A NaN value fails both tests and is returned unchanged.
        return value > max ? max : value;
    }

    /**
     * Damped vibration over t in 0..1: amplitude * e^(-0.4x) * sin(2x + phase) with x = t * 7π/4.
     */
    public static float wave(float t, float amplitude, float phase) {
        // At t = 1, x is about 5.50 and e^(-2.2) is about 0.11, so the swing has shrunk to roughly
        // 11% of amplitude by the end.
        double x = t * 7 * Math.PI / 4;
        return (float) (amplitude * Math.exp(-0.4 * x) * Math.sin(2 * x + phase));
    }
}

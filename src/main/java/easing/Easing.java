package easing;

/**
 * Progress within one segment of a transition.
 */
public final class Easing {

    private Easing() {
    }

    /**
     * Moves linearly from 0 at segmentStart to amount at segmentStart + duration.
     */
    public static float ease(float t, float segmentStart, float amount, float duration) {
        return amount * (t - segmentStart) / duration;
    }
}

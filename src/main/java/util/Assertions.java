package util;

/**
 * Null checks for values handed in from Kotlin-style code, and the math helpers of the toggle
 * transitions.
 */
public final class Assertions {

    private Assertions() {
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void checkNotNullParameter(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
        }
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    public static void checkNotNullExpression(Object value, String expression) {
        checkNotNullExpressionValue(value, expression);
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * Keeps value within 0..max.
     */
    public static float clamp(float value, float max) {
        if (value < 0) {
            return 0;
        }
        return value > max ? max : value;
    }

    public static float limit(float value, float max) {
        return clamp(value, max);
    }

    /**
     * Damped vibration over t in 0..1: amplitude * e^(-0.4x) * sin(2x + phase) with x = t * 7π/4.
     */
    public static float wave(float t, float amplitude, float phase) {
        double x = t * 7 * Math.PI / 4;
        return (float) (amplitude * Math.exp(-0.4 * x) * Math.sin(2 * x + phase));
    }

    public static float lerp(float t, float amplitude, float phase) {
        return wave(t, amplitude, phase);
    }
}

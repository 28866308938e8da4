/*
 * Converts between stored enum ints and zero-based ordinals with fixed arithmetic.
 */
package app.util;

/**
 * Kotlin enums are kept as ints: value = ordinal + 1, 0 = unset. Language values are 1 fa, 2 en,
 * 3 ch, 4 sp.
 */
public final class EnumMapper {

    private EnumMapper() {
    }

    /** The ordinal of a stored value: 1 gives 0, 2 gives 1, and so on. */
    public static int ordinal(int value) {
        // The unset value 0 gives -1, which is not a valid ordinal.
        return value - 1;
    }

    /** The stored values of an enum with count entries: 1 to count. */
    public static int[] values(int count) {
        // A count of 0 gives an empty array; a negative count throws NegativeArraySizeException.
        // For example, values(4) is {1, 2, 3, 4}.
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}

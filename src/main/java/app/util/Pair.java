/*
 * Holds two values of any types in final fields, with equality and hashing defined by those
 * values.
 */
package app.util;

import java.util.Objects;

public final class Pair<F, S> {

    public final F first;
    public final S second;

    /**
     * Either value may be null, and the fields never change after construction.
     */
    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object o) {
        // Matches any Pair whatever its type arguments, so the result depends on the values
        // alone; null fields compare equal to null.
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair p = (Pair) o;
        return Objects.equals(p.first, first) && Objects.equals(p.second, second);
    }

    @Override
    public final int hashCode() {
        // XOR of the two hashes means swapped pairs such as (a, b) and (b, a) hash alike, and a
        // pair of two equal values hashes to 0.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public final String toString() {
        // Null parts print as the word null, so Pair("x", null) renders as "Pair{x null}".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Pair{");
        stringBuilder.append(first);
        stringBuilder.append(" ");
        stringBuilder.append(second);
        stringBuilder.append("}");
        return stringBuilder.toString();
    }
}

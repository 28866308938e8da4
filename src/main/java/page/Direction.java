/*
 * Two resting ends and the two moves between them.
 */
package page;

/**
 * Where a toggle thumb is: resting at either end, or moving from one end to the other.
 */
public enum Direction {
    LEFT,
    LEFT_TO_RIGHT,
    RIGHT,
    RIGHT_TO_LEFT
}

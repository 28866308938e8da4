/*
 * Keeps elements in arrival order in an ArrayDeque and refuses new ones once the size reaches the
 * capacity, rather than evicting old ones. For example, with capacity 2, offering a, b and c
 * returns true, true and false, and poll then gives a.
 */
package app.util;

import java.util.ArrayDeque;

/**
 * A first-in first-out queue that holds at most capacity elements.
 */
public class BoundedQueue<T> {

    private final ArrayDeque<T> elements;
    private final int capacity;

    public BoundedQueue(int capacity) {
        this.capacity = capacity;
        // A capacity of 0 makes every offer return false; the value passed to ArrayDeque is only
        // its initial size.
        this.elements = new ArrayDeque<>(capacity);
    }

    /**
     * Removes and returns the oldest element, or null when the queue is empty.
     */
    public T poll() {
        return elements.poll();
    }

    /**
     * Adds element at the end; returns false and drops it when the queue is full.
     */
    public boolean offer(T element) {
        if (elements.size() >= capacity) {
            return false;
        }
        // ArrayDeque rejects null, so offering null throws NullPointerException instead of
        // returning false.
        return elements.offer(element);
    }
}

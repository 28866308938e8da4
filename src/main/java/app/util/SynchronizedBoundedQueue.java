/*
 * Runs poll and offer of BoundedQueue under one shared lock object, so concurrent producers and
 * consumers never interleave inside either call.
 */
package app.util;

public final class SynchronizedBoundedQueue<T> extends BoundedQueue<T> {

    public final Object lock = new Object();

    public SynchronizedBoundedQueue(int capacity) {
        super(capacity);
    }

    @Override
    public final T poll() {
        synchronized (lock) {
            return super.poll();
        }
    }

    @Override
    public final boolean offer(T element) {
        synchronized (lock) {
            return super.offer(element);
        }
    }
}

/*
 * Sends one session error to every listener in the dispatcher's public list, in list order.
 */
package app.session;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listener for errors of a playback session.
 */
public interface SessionEventListener {
    void onSessionError(Exception error);

    /**
     * Passes each event on to every added listener.
     */
    final class EventDispatcher {
        /**
         * Each loop walks a snapshot, so changing the list during a dispatch affects only later
         * dispatches.
         */
        public final CopyOnWriteArrayList<SessionEventListener> listeners = new CopyOnWriteArrayList<>();

        public void dispatchError(Exception error) {
            for (SessionEventListener listener : listeners) {
                listener.onSessionError(error);
            }
        }
    }
}

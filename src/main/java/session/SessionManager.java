/*
 * Holds a transport and an observer for the DispatchTask to use. start only posts that task to the
 * main looper and returns at once, so the work runs on a later main-thread turn.
 */
package session;

import android.os.Handler;
import android.os.Looper;

import app.adapter.DispatchTask;
import app.transport.Transport;
import events.EndpointObserver;

/**
 * Starts a session over a transport: on the main thread it tells the observer the endpoint is
 * ready, then starts the transport's reader thread (DispatchTask kind 12).
 */
public final class SessionManager {
    public Transport transport;
    public EndpointObserver observer;

    public SessionManager(Transport transport, EndpointObserver observer) {
        this.transport = transport;
        this.observer = observer;
    }

    public void start() {
        // Each call posts a fresh task, so calling start twice runs the dispatch twice.
        new Handler(Looper.getMainLooper()).post(new DispatchTask(this, 12));
    }
}

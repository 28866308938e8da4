/*
 * A single-method callback interface, so it can be supplied as a lambda.
 */
package events;

import app.transport.Transport;

/**
 * Told by session.SessionManager when its transport is ready to carry messages.
 */
public interface EndpointObserver {
    void onEndpointReady(Transport endpoint);
}

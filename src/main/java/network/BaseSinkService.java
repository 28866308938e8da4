/*
 * Base for services that receive transport messages. onMessageReceived drops the service id and
 * hands what and content to the subclass's onSinkMessage. Subclasses also share the projection
 * slot and a logged state string.
 */
package network;

import android.app.Service;
import android.media.projection.MediaProjection;

import java.nio.ByteBuffer;

import app.transport.Transport;
import log.Logger;

/**
 * A service registered on the transport as a sink: messages for its service id arrive in
 * onSinkMessage.
 */
public abstract class BaseSinkService extends Service implements Transport.Callback {
    public Transport transport;
    /**
     * Encoder bitrate mode (2 = constant bitrate).
     */
    public int mode;
    public int sinkId;
    /**
     * The screen-capture grant in use, released by releaseProjection.
     */
    public MediaProjection projection;
    /**
     * Starts as idle. updateState both sets and logs the value, so assigning the field directly
     * skips the log line.
     */
    public String state = "idle";

    public abstract void onSinkMessage(int what, ByteBuffer content);

    @Override
    public void onMessageReceived(int service, int what, ByteBuffer content) {
        // The service argument is ignored, so every message this callback is given reaches
        // onSinkMessage.
        onSinkMessage(what, content);
    }

    public void releaseProjection() {
        // The field is cleared before stop(). A stop callback that re-enters releaseProjection
        // then finds null, so a second call does nothing.
        MediaProjection p = projection;
        projection = null;
        if (p != null) {
            p.stop();
        }
    }

    public void updateState(String state) {
        this.state = state;
        Logger.info("%s state: %s", getClass().getSimpleName(), state);
    }
}

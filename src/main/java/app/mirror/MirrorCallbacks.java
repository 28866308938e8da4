/*
 * onUsbTransportReady hands over the ready AccessoryTransport; the other two calls only signal
 * events.
 */
package app.mirror;

import app.transport.AccessoryTransport;

/**
 * What the USB layer tells the mirroring controller (ServerActivity).
 */
public interface MirrorCallbacks {
    void onUsbTransportReady(AccessoryTransport transport);

    void stopMirroring();

    void onUsbSinkStopped();
}

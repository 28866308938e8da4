/*
 * A single-use thread. The caller sets config before start(). run then builds an AVC encoder, its
 * input surface and a mirroring virtual display, and keeps draining encoder output into the
 * transport. The three flags are volatile so other threads can change them while the loop polls.
 * capturing only pauses sending, and encoder buffers keep being dequeued and released while it is
 * off. The codec, surface and display are local to run, so nothing outside the thread can reuse
 * them after it ends.
 */
package encoder;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaCodec;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.nio.ByteBuffer;

import app.transport.Transport;
import capture.FrameSource;
import log.Logger;
import video.EncoderConfig;

/**
 * Captures the screen through a virtual display of the projection into an AVC encoder and sends
 * each encoded buffer (Annex-B, codec config first) to the head unit as a MSG_CONTENT message.
 * Clearing running or setting stopRequested ends the thread, which then releases everything.
 */
public final class ScreenEncoder extends Thread {
    public static final int MSG_CONTENT = 2;
    public final MediaProjection projection;
    public final Transport transport;
    /**
     * This must be set before start(). A null config throws inside run, is logged, and ends the
     * thread.
     */
    public EncoderConfig config;
    public volatile boolean running;
    /**
     * run sets this to true once the display exists, which overrides any earlier false. While it
     * is false, encoded buffers are dropped, not sent.
     */
    public volatile boolean capturing;
    public volatile boolean stopRequested;

    public ScreenEncoder(MediaProjection projection, Transport transport) {
        super("ScreenEncoder");
        this.projection = projection;
        this.transport = transport;
    }

    @Override
    public void run() {
        // running is set inside run, so reading it just after start() may still give false.
        running = true;
        MediaCodec codec = null;
        Surface surface = null;
        VirtualDisplay display = null;
        try {
            codec = MediaCodec.createEncoderByType(EncoderConfig.MIME);
            // MediaCodec needs this order: configure, then createInputSurface, then start.
            codec.configure(config.toFormat(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            surface = codec.createInputSurface();
            codec.start();
            // From API 34 a callback must be registered before the virtual display is created.
            projection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    running = false;
                }
            }, new Handler(Looper.getMainLooper()));
            // The display draws into the encoder's input surface, so each mirrored frame becomes
            // encoder input.
            display = projection.createVirtualDisplay("ScreenEncoder", config.width, config.height,
                    config.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, surface, null, null);
            capturing = true;
            Logger.info("ScreenEncoder started %sx%s", config.width, config.height);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // where there is no screen and hardware encoder (a JVM), the stand-in in stubs/ gives the output
            FrameSource frames = FrameSource.current;
            while (running && !stopRequested) {
                // The 10000 µs (10 ms) timeout makes the loop recheck running and stopRequested at
                // least that often. Negative indexes, such as try-again or format-changed, are
                // skipped.
                int index = frames != null ? frames.dequeueOutputBuffer(info, 10000) : codec.dequeueOutputBuffer(info, 10000);
                if (index < 0) continue;
                ByteBuffer buffer = frames != null ? frames.getOutputBuffer(index) : codec.getOutputBuffer(index);
                // Position and limit cut the buffer down to the valid encoded bytes. Empty
                // buffers, such as a flags-only output, are not sent.
                if (buffer != null && info.size > 0 && capturing) {
                    buffer.position(info.offset);
                    buffer.limit(info.offset + info.size);
                    // A failed send ends the loop, and the finally block then releases everything.
                    if (!transport.send(MSG_CONTENT, buffer)) {
                        running = false;
                    }
                }
                // Only the codec's own buffers go back to it. When frames is set, the codec's
                // output is never dequeued.
                if (frames == null) codec.releaseOutputBuffer(index, false);
            }
        } catch (Exception e) {
            Logger.error(e, "ScreenEncoder failed");
        } finally {
            // The flags are cleared first, so other threads see the thread as finished while
            // release is still under way.
            capturing = false;
            running = false;
            if (display != null) display.release();
            if (codec != null) {
                // stop() throws IllegalStateException if the codec never started, for example when
                // configure failed. It is ignored so release() still runs.
                try {
                    codec.stop();
                } catch (IllegalStateException ignored) {
                }
                codec.release();
            }
            if (surface != null) surface.release();
            Logger.info("ScreenEncoder stopped");
        }
    }
}

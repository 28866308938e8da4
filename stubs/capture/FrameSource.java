// Stand-in for a device: the phone's screen capture and its hardware H.264 encoder, which a JVM
// has not. It gives the consent result the capture dialog would (a projection token it answers
// itself) and plain encoded frames in place of the codec's output: Annex-B access units, 30 a second.
// Each encoder (each takes its frames on its own thread) has its own sequence, as on a device: the
// codec config (SPS, PPS) first, then a key frame every second and small frames between.
package capture;

import android.content.Intent;
import android.media.MediaCodec;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Handler;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.atomic.AtomicInteger;

public final class FrameSource {
    /**
     * The source the encoders take frames from in place of the codec's output; null on a device.
     */
    public static FrameSource current;

    public interface Callback {
        void onOutputBufferAvailable(ByteBuffer buffer, MediaCodec.BufferInfo info);
    }

    private static final long FRAME_US = 33333;
    private static final int KEY_FRAME_INTERVAL = 30;
    private static final int KEY_FRAME_SIZE = 3000;
    private static final int FRAME_SIZE = 300;
    // placeholder parameter sets that no decoder reads (no zero bytes, so no start code inside)
    private static final byte[] SPS = {0x67, 0x64, 0x10, 0x1f, (byte) 0xac, 0x2b, 0x40, 0x40};
    private static final byte[] PPS = {0x68, (byte) 0xee, 0x3c, (byte) 0xb0};

    private final ThreadLocal<AtomicInteger> frames = ThreadLocal.withInitial(() -> new AtomicInteger(-1));
    private long dueUs;
    private ByteBuffer output;

    /**
     * The result data of a granted capture consent, for MediaProjectionManager.getMediaProjection.
     */
    public static Intent consent() {
        IMediaProjection token = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) return false;
                    if (type == int.class) return 0;
                    return null;
                });
        Binder binder = new Binder();
        binder.attachInterface(token, IMediaProjection.Stub.DESCRIPTOR);
        return new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, binder);
    }

    /**
     * As MediaCodec.dequeueOutputBuffer: index 0 once the next frame is due within the timeout,
     * else INFO_TRY_AGAIN_LATER after waiting it out.
     */
    public synchronized int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
        long waitUs = dueUs - System.nanoTime() / 1000;
        // When the next frame is not yet due, a negative timeout returns INFO_TRY_AGAIN_LATER at
        // once, whereas MediaCodec treats a negative timeout as waiting without limit.
        if (waitUs > timeoutUs) {
            sleepUs(timeoutUs);
            return MediaCodec.INFO_TRY_AGAIN_LATER;
        }
        sleepUs(waitUs);
        output = next(info);
        dueUs = System.nanoTime() / 1000 + FRAME_US;
        return 0;
    }

    public synchronized ByteBuffer getOutputBuffer(int index) {
        // The index is ignored and the last dequeued buffer is returned, whereas MediaCodec
        // returns the buffer for the given index.
        return output;
    }

    /**
     * As the codec's asynchronous mode: each frame goes to the callback on the handler's thread,
     * 30 a second, until its looper quits.
     */
    public void setCallback(Callback callback, Handler handler) {
        Thread clock = new Thread(() -> {
            boolean posted = true;
            while (posted) {
                posted = handler.post(() -> {
                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    ByteBuffer buffer;
                    synchronized (FrameSource.this) {
                        buffer = next(info);
                    }
                    callback.onOutputBufferAvailable(buffer, info);
                });
                sleepUs(FRAME_US);
            }
        }, "FrameSource");
        clock.setDaemon(true);
        clock.start();
    }

    /**
     * Device encoders hand out buffers in native byte order.
     */
    private ByteBuffer next(MediaCodec.BufferInfo info) {
        int frame = frames.get().getAndIncrement();
        ByteBuffer buffer;
        int flags;
        if (frame < 0) {
            buffer = ByteBuffer.allocate(8 + SPS.length + PPS.length);
            buffer.put(startCode()).put(SPS).put(startCode()).put(PPS);
            flags = MediaCodec.BUFFER_FLAG_CODEC_CONFIG;
        } else if (frame % KEY_FRAME_INTERVAL == 0) {
            buffer = slice(0x65, KEY_FRAME_SIZE);
            flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
        } else {
            buffer = slice(0x41, FRAME_SIZE);
            flags = 0;
        }
        buffer.flip();
        info.set(0, buffer.remaining(), Math.max(frame, 0) * FRAME_US, flags);
        return buffer.order(ByteOrder.nativeOrder());
    }

    private static ByteBuffer slice(int header, int size) {
        ByteBuffer buffer = ByteBuffer.allocate(4 + size).put(startCode()).put((byte) header);
        for (int i = 1; i < size; i++) {
            buffer.put((byte) (1 + i % 255));
        }
        return buffer;
    }

    private static byte[] startCode() {
        return new byte[]{0, 0, 0, 1};
    }

    private static void sleepUs(long us) {
        if (us <= 0) return;
        try {
            Thread.sleep(us / 1000, (int) (us % 1000) * 1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

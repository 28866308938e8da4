/*
 * Encodes frames drawn onto a MediaCodec input surface and sends the output as RTP over UDP. The
 * constructor starts a handler thread; configureEncoder builds the codec and routes its output
 * callbacks there, and each output buffer reaches handleOutput. handleOutput checks and strips a
 * four-byte prefix, splits a codec-config buffer into two parts kept in configBuffers, sends both
 * again ahead of each key frame, and passes frame bodies to packetize. releaseResources tears down
 * the thread, codec, handler and surface, which the callback also does on failure.
 */
package app.rtp.stream;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Objects;

import encoder.EncoderSupport;

import app.transport.CodecCallback;
import capture.FrameSource;

public final class H264RtpStream extends RtpPacketizer {
    /**
     * The two parts of the last codec-config buffer, split at its second start code; neither part
     * includes the four bytes before it.
     */
    public ByteBuffer[] configBuffers;
    public MediaCodec codec;
    /**
     * Started in the constructor; its looper backs handler, on which codec callbacks run from API
     * 23.
     */
    public HandlerThread handlerThread;
    public Handler handler;
    public Surface inputSurface;
    public final CodecCallback callback = new CodecCallback() {
        @Override
        public synchronized void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            try {
                // A negative index carries no buffer, so nothing is read or released for it.
                if (index >= 0) {
                    ByteBuffer buffer = codec.getOutputBuffer(index);
                    H264RtpStream.handleOutput(H264RtpStream.this, buffer, buffer.remaining(), info.presentationTimeUs, info.flags);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                // releaseResources nulls codec, which the finally check below compares against.
                H264RtpStream.this.releaseResources();
            } finally {
                if (index >= 0) {
                    // (A codec that the failure released has taken its buffers back already.)
                    if (H264RtpStream.this.codec == codec)
                        codec.releaseOutputBuffer(index, false);
                }
            }
        }
    };

    public H264RtpStream(int bitrate, UdpEndpoint endpoint) {
        super(endpoint, bitrate);
        handlerThread = new HandlerThread("RTPNetStream");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public final void configureEncoder(String mimeType, int width, int height, int bitrate, int frameRate) {
        // Any earlier codec and surface are released first, so a second call replaces the encoder
        // instead of keeping both.
        if (codec != null) {
            codec.release();
            codec = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        int interval = 0;
        int sdkInt = Build.VERSION.SDK_INT;
        // Unless the SDK is below 29 and default settings apply, bitrate is tripled (4,000,000
        // becomes 12,000,000), frameRate is forced to 45 and the I-frame interval stays 0.
        // Otherwise the interval is 10.
        if (!(sdkInt < Build.VERSION_CODES.Q && EncoderSupport.useDefaultSettings())) {
            bitrate *= 3;
            frameRate = 45;
        } else {
            interval = 10;
        }
        MediaFormat format = MediaFormat.createVideoFormat(mimeType, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        // Always 60. frameRate only feeds the two keys set below.
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 60);
        // An interval of 0 asks the encoder to make every frame a key frame.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, interval);
        // In microseconds: the encoder repeats the last frame when the surface supplies none for
        // 100 ms.
        format.setLong(MediaFormat.KEY_REPEAT_PREVIOUS_FRAME_AFTER, 100000L);
        if (sdkInt >= Build.VERSION_CODES.M) {
            // Level 4.1 is requested only from API 23; the High profile below is requested on
            // every version.
            format.setInteger(MediaFormat.KEY_LEVEL, MediaCodecInfo.CodecProfileLevel.AVCLevel41);
        }
        format.setInteger(MediaFormat.KEY_PROFILE, MediaCodecInfo.CodecProfileLevel.AVCProfileHigh);
        // frameRate can only be 0 or less in the else branch above; then these keys stay unset.
        if (frameRate > 0) {
            format.setFloat(MediaFormat.KEY_MAX_FPS_TO_ENCODER, frameRate);
            format.setInteger(MediaFormat.KEY_CAPTURE_RATE, frameRate);
        }
        try {
            // Only IOException from createEncoderByType is caught, leaving codec null; exceptions
            // from configure or start propagate.
            codec = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The input surface has to be created after configure and before start.
            inputSurface = codec.createInputSurface();
            if (sdkInt >= Build.VERSION_CODES.M) {
                codec.setCallback(callback, handler);
            } else {
                codec.setCallback(callback);
            }
            codec.start();
            // where there is no screen and hardware encoder (a JVM), the stand-in in stubs/ gives the output
            if (FrameSource.current != null) {
                // Buffers from FrameSource.current's callback take the same handleOutput path on
                // the same handler.
                FrameSource.current.setCallback((buffer, info) -> handleOutput(this, buffer, buffer.remaining(), info.presentationTimeUs, info.flags), handler);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void handleOutput(H264RtpStream rtp, ByteBuffer buffer, int capacity, long timestamp, int flags) {
        Objects.requireNonNull(rtp);
        // Consumes the first four bytes; any other value is logged and thrown as a
        // RuntimeException, which the codec callback doesn't catch.
        if (buffer.getInt() != 0x01000000) {
            Log.e("RTPNetStream", "We get Illegal Frame format.");
            throw new RuntimeException();
        }
        // capacity counts from the position before the prefix, so this is the byte count after it.
        final int subtractedLen = capacity - 4;
        // Exact equality: a buffer with several flag bits set takes the plain path at the end.
        if (flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
            rtp.configBuffers = new ByteBuffer[2];
            int idx = -1, count, zeros = 0;
            buffer.mark();
            // find the next start code to split the codec config into two parts
            while (buffer.hasRemaining()) {
                if (buffer.get() == 0) {
                    ++zeros;
                } else {
                    count = zeros;
                    if (buffer.get(buffer.position() - 1) == 1) {
                        if (zeros >= 2) {
                            // idx is where the run of zeros starts. Example: ten config bytes at
                            // positions 4 to 13, then 00 00 00 01 at 14 to 17; after reading the
                            // 01 the position is 18, count is 3, so idx is 18 - 3 - 1 = 14.
                            idx = buffer.position() - count - 1;
                            break;
                        }
                    }
                    zeros = 0;
                }
            }
            buffer.reset();
            if (idx < 0) {
                throw new RuntimeException();
            }
            // Length of the first part: with the example, 14 - 4 = 10.
            count = idx - buffer.position();

            rtp.configBuffers[0] = ByteBuffer.allocate(count);
            rtp.configBuffers[0].mark();
            buffer.get(rtp.configBuffers[0].array());

            // Skips the four bytes of the second start code.
            buffer.getInt();
            // Whatever follows that start code: with subtractedLen 26 and count 10, the second
            // part gets 26 - 10 - 4 = 12 bytes.
            rtp.configBuffers[1] = ByteBuffer.allocate(subtractedLen - count - 4);
            rtp.configBuffers[1].mark();
            buffer.get(rtp.configBuffers[1].array());

            Log.e("RTPNetStream", "We get Buffer flag codec config Msg.");
            return;
        } else if (flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
            // packetize reads the arrays by capacity, so each whole part goes out, both stamped
            // with the key frame's timestamp.
            rtp.configBuffers[0].reset();
            rtp.configBuffers[1].reset();
            rtp.packetize(rtp.configBuffers[0].array(), rtp.configBuffers[0].capacity(), timestamp);
            rtp.packetize(rtp.configBuffers[1].array(), rtp.configBuffers[1].capacity(), timestamp);
        }

        // Key frames and other buffers send their body, without the prefix, as one unit; packetize
        // fragments it when it exceeds 1401 bytes.
        byte[] b = new byte[subtractedLen];
        buffer.get(b);
        rtp.packetize(b, subtractedLen, timestamp);
    }

    /**
     * Each resource is released once and then nulled, so a repeated call does nothing; quitSafely
     * stops the looper after messages already due have run.
     */
    public final void releaseResources() {
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
        if (codec != null) {
            codec.release();
            codec = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
    }
}

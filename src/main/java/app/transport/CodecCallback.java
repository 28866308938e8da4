/*
 * Supplies MediaCodec.Callback with empty input handling and logging for errors and format
 * changes, which leaves only onOutputBufferAvailable to implement.
 */
package app.transport;

import android.media.MediaCodec;
import android.media.MediaFormat;

import log.Logger;

/**
 * MediaCodec callback for a Surface-input encoder: no input buffers are queued by hand and a new
 * output format needs no action, so subclasses override only onOutputBufferAvailable.
 */
public abstract class CodecCallback extends MediaCodec.Callback {
    @Override
    public void onInputBufferAvailable(MediaCodec codec, int index) {
    }

    @Override
    public void onError(MediaCodec codec, MediaCodec.CodecException e) {
        // Errors are only logged; the codec is neither stopped nor released here.
        Logger.error(e, "Encoder error");
    }

    @Override
    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
        Logger.info("Encoder output format %s", format);
    }
}

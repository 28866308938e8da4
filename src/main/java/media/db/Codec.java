/*
 * Common shape for codec descriptors: a settable callback and a codec name string.
 */
package media.db;

public interface Codec {
    void setCallback(CodecCallback callback);
    String getCodecName();
}

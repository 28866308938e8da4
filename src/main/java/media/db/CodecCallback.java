package media.db;

/**
 * Receives the events of a codec. No codec in this package reports any yet: CodecInfo ignores it.
 */
public interface CodecCallback {
}

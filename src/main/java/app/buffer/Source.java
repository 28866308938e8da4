package app.buffer;

import java.io.Closeable;
import java.io.IOException;

/**
 * A byte source that fills a Buffer2 and is Closeable.
 */
public interface Source extends Closeable {


    long read(Buffer2 sink, long byteCount);

    @Override
    void close() throws IOException;
}

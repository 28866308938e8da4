package app.buffer;

import java.io.Closeable;
import java.io.IOException;

/**
 * A byte source that fills a Buffer and is Closeable.
 */
public interface Source extends Closeable {


    long read(Buffer sink, long byteCount);

    @Override
    void close() throws IOException;
}

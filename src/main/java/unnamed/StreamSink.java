package unnamed;

import java.io.Closeable;
import java.io.Flushable;

/**
 * Byte destination fed from a DataBuffer, with flush, close and a timeout policy.
 */
public interface StreamSink extends Closeable, Flushable {
    void write(DataBuffer source, long byteCount);

    void flush();

    TimeoutPolicy timeout();

    void close();
}

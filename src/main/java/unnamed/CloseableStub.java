/*
 * A Closeable whose close does nothing and throws nothing.
 */
package unnamed;

import java.io.Closeable;

class  CloseableStub
    implements Closeable {

    @Override
    public void close() {}
}

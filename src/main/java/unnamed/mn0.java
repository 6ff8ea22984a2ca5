package unnamed;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * A client of a Google Play services API: connects (d), disconnects (e), dumps its state (f), and
 * registers (j) and unregisters (k) the callbacks told of its connection (c).
 */
abstract class mn0 {
    abstract void d();

    abstract void e();

    abstract void f(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    abstract void j(c listener);

    abstract void k(c listener);

    /** Told when the client has connected and when the connection was suspended. */
    interface c {
    }
}

/*
 * Exposes Okio's buffering, stream adapters and socket adapters as static methods, and adds one
 * test on AssertionError.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

/**
 * A static facade. Every method forwards unchanged to Okio, so their behavior
 * and exceptions apply.
 */
public final class OkioKt {
   public static final BufferedSource bufferSource(Source source) {
      return Okio.buffer(source);
   }

   public static final BufferedSink bufferSink(Sink sink) {
      return Okio.buffer(sink);
   }

   public static final Sink sinkFromStream(OutputStream stream) {
      return Okio.sink(stream);
   }

   /**
    * The socket variants declare IOException, while the stream variants do not.
    */
   public static final Sink sinkFromSocket(Socket socket) throws IOException {
      return Okio.sink(socket);
   }

   public static final Source sourceFromStream(InputStream stream) {
      return Okio.source(stream);
   }

   public static final Source sourceFromSocket(Socket socket) throws IOException {
      return Okio.source(socket);
   }

   /**
    * True only when the error has both a cause and a message containing "getsockname failed". A
    * null message returns false before contains is reached, and a null error throws
    * NullPointerException.
    */
   public static final boolean isAndroidAssertionError(AssertionError error) {
      return error.getCause() != null && error.getMessage() != null && error.getMessage().contains("getsockname failed");
   }
}

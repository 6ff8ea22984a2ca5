package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A static facade. Every method forwards unchanged to BufferUtils or JvmStreams, so their behavior
 * and exceptions apply.
 */
public final class OkioKt {
   public static final BufferedDataSource bufferSource(DataSource source) {
      return BufferUtils.bufferSource(source);
   }

   public static final BufferedDataSink bufferSink(DataSink sink) {
      return BufferUtils.bufferSink(sink);
   }

   public static final DataSink sinkFromStream(OutputStream stream) {
      return JvmStreams.sinkFromStream(stream);
   }

   /**
    * Both socket variants declare IOException, which the stream variants do not.
    */
   public static final DataSink sinkFromSocket(Socket socket) throws IOException {
      return JvmStreams.sinkFromSocket(socket);
   }

   public static final DataSource sourceFromStream(InputStream stream) {
      return JvmStreams.sourceFromStream(stream);
   }

   public static final DataSource sourceFromSocket(Socket socket) throws IOException {
      return JvmStreams.sourceFromSocket(socket);
   }

   public static final boolean isAndroidAssertionError(AssertionError error) {
      return JvmStreams.isAndroidAssertionError(error);
   }
}

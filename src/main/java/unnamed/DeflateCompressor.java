/*
 * Compresses and decompresses byte arrays as raw DEFLATE data, with no zlib header or checksum,
 * using the JDK's Deflater and Inflater. Each call creates its own native compressor or
 * decompressor and ends it in finally. No state is shared between calls, and native memory is
 * released even when a call fails.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import org.jose4j.lang.JoseException;

public class DeflateCompressor
        implements Compressor
{
    @Override
    public byte[] inflate(byte[] compressed) throws JoseException
    {
        // true selects nowrap mode, so the input must be raw DEFLATE data with no zlib wrapper.
        Inflater decompresser = new Inflater(true);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try (InflaterInputStream inflaterStream = new InflaterInputStream(
                new ByteArrayInputStream(compressed), decompresser)) {
            // Output is copied in 256-byte chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[256];
            int n;
            while ((n = inflaterStream.read(buffer)) != -1)
                outputStream.write(buffer, 0, n);
            return outputStream.toByteArray();
        } catch (IOException e) {
            // Any read failure, including corrupt input, surfaces as a JoseException that wraps
            // the IOException.
            throw new JoseException("Problem decompressing data.", e);
        } finally {
            decompresser.end();
        }
    }

    @Override
    public byte[] deflate(byte[] data)
    {
        // Level 8 on the 0–9 scale. nowrap is true so the output matches what inflate expects.
        Deflater compresser = new Deflater(8, true);
        try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            try (DeflaterOutputStream dos = new DeflaterOutputStream(output, compresser)) {
                dos.write(data);
                // finish writes the remaining compressed bytes into output before it is copied.
                // Without it the returned array would be truncated.
                dos.finish();
                return output.toByteArray();
            } catch (IOException e) {
                throw new AppException("Problem compressing data.", e);
            }
        } catch (IOException e) {
            throw new AppException("Problem compressing data.", e);
        } finally {
            compresser.end();
        }
    }

    @Override
    public boolean isSupported()
    {
        return true;
    }

    @Override
    public String getName() {
        // The short identifier reported for this compression algorithm.
        return "DEF";
    }
}

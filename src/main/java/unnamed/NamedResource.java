package unnamed;

import java.io.InputStream;

/**
 * Content that can be read as a stream (AbstractNamedResource, ByteArrayResource): its
 * description, its length and, where it has one, its file name. Its name is its description.
 */
public interface NamedResource {
    String getDescription();

    InputStream getInputStream();

    long contentLength();

    String getFileName();

    default String getName() {
        return getDescription();
    }
}

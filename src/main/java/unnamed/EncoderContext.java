package unnamed;

import java.io.IOException;

public interface EncoderContext
{
    /**
     * Each call returns the context so calls can be chained. Any of them may throw IOException.
     */
    EncoderContext encodeObject(final wb0 descriptor, final Object value) throws IOException;
    
    EncoderContext encodeInt(final wb0 descriptor, final int value) throws IOException;
    
    EncoderContext encodeLong(final wb0 descriptor, final long value) throws IOException;
}

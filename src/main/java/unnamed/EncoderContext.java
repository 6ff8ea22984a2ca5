/*
 * Declares the sink that object encoders write into: each call writes one value under a
 * FieldDescriptor and returns the context so calls can be chained, and any call may throw
 * IOException.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import java.io.IOException;

public interface EncoderContext
{
    EncoderContext encodeObject(final FieldDescriptor descriptor, final Object value) throws IOException;
    
    EncoderContext encodeInt(final FieldDescriptor descriptor, final int value) throws IOException;
    
    EncoderContext encodeLong(final FieldDescriptor descriptor, final long value) throws IOException;
}

/*
 * Provides a single shared ObjectEncoder for ModelRequest and builds two protobuf field
 * descriptors once in the static initializer. encode casts its arguments to ModelRequest and
 * EncoderContext, so passing other types throws ClassCastException.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

final class ModelRequestEncoder
    implements ObjectEncoder
{
    /**
     * The private constructor makes this the only instance.
     */
    static final ModelRequestEncoder INSTANCE;
    private static final FieldDescriptor maxResultsKey;
    private static final FieldDescriptor modelTypeKey;
    
    private ModelRequestEncoder() {
    }
    
    @Override
    public final void encode(final Object instance, final Object encoder) {
        final ModelRequest modelRequest = (ModelRequest) instance;
        final EncoderContext context = (EncoderContext) encoder;
        // Always fails; no field is written
        throw null;
    }
    
    static {
        INSTANCE = new ModelRequestEncoder();
        // The AtProtobuf tag is the protobuf field number: maxResults is written as field 1 and
        // modelType as field 2.
        AtProtobuf maxResultsTag = new AtProtobuf();
        maxResultsTag.tag(1);
        maxResultsKey = FieldDescriptor.builder("maxResults").withProperty(maxResultsTag.build()).build();
        AtProtobuf modelTypeTag = new AtProtobuf();
        modelTypeTag.tag(2);
        modelTypeKey = FieldDescriptor.builder("modelType").withProperty(modelTypeTag.build()).build();
    }
}

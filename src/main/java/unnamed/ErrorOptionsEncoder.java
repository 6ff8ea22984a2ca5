/*
 * A Firebase ObjectEncoder singleton for ErrorReport2 values. It holds two protobuf field
 * descriptors built once in the static initializer: options with tag 1 and errorCode with tag 2.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

final class ErrorOptionsEncoder implements ObjectEncoder {
    /**
     * Shared instance; the private constructor makes this the only one.
     */
    static final ErrorOptionsEncoder instance = new ErrorOptionsEncoder();
    private static final FieldDescriptor errorCodeDescriptor;
    private static final FieldDescriptor optionsDescriptor;

    private ErrorOptionsEncoder() {
    }

    @Override
    public final void encode(Object value, Object context) {
        ErrorReport2 errorReport = (ErrorReport2) value;
        EncoderContext dataEncoderContext = (EncoderContext) context;

        throw null;
    }

    static {
        // Each descriptor is a named field carrying an AtProtobuf property, whose tag sets the
        // protobuf field number used on the wire.
        FieldDescriptor.Builder builder1 = FieldDescriptor.builder("options");
        AtProtobuf builder = new AtProtobuf();
        builder.tag(1);
        optionsDescriptor = builder1.withProperty(builder.build()).build();
        FieldDescriptor.Builder builder3 = FieldDescriptor.builder("errorCode");
        AtProtobuf builder2 = new AtProtobuf();
        builder2.tag(2);
        errorCodeDescriptor = builder3.withProperty(builder2.build()).build();
    }
}

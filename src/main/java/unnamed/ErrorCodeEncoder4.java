/*
 * Firebase ObjectEncoder for ProtoEvent values, shared through the single INSTANCE, with the
 * private constructor blocking other instances.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;

final class ErrorCodeEncoder4 implements ObjectEncoder {
    static final ErrorCodeEncoder4 INSTANCE = new ErrorCodeEncoder4();
    /**
     * Describes the errorCode field, written as protobuf field number 1 through the AtProtobuf
     * property.
     */
    private static final FieldDescriptor ERROR_CODE_DESCRIPTOR = FieldDescriptor.builder("errorCode").withProperty(new AtProtobuf().tag(1).build()).build();

    private ErrorCodeEncoder4() {
    }

    @Override
    public final void encode(Object value, Object context) {
        ProtoEvent protoEvent = (ProtoEvent) value;
        ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
        throw null;
    }
}

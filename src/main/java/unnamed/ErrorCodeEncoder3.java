/*
 * Singleton Firebase ObjectEncoder for ErrorCodeEvent values. Its static initializer describes one
 * protobuf field, errorCode, with tag 1.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;

final class ErrorCodeEncoder3 implements ObjectEncoder {
    static final ErrorCodeEncoder3 INSTANCE = new ErrorCodeEncoder3();

    static {
        // The descriptor pairs the field name with an AtProtobuf annotation carrying tag 1, which
        // is the protobuf field number used on the wire.
        FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
        AtProtobuf errorCodeProtobuf = new AtProtobuf();
        errorCodeProtobuf.tag(1);
        errorCodeBuilder.withProperty(errorCodeProtobuf.build()).build();
    }

    private ErrorCodeEncoder3() {
    }

    @Override
    public final void encode(Object value, Object context) {
        ErrorCodeEvent logEventDropped = (ErrorCodeEvent) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) context;
        throw null;
    }
}

/*
 * Singleton ObjectEncoder. Its static initializer builds a FieldDescriptor named errorCode once,
 * with an AtProtobuf property, and INSTANCE is the only instance because the constructor is
 * private.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

final class ErrorCodeEncoder2 implements ObjectEncoder {
    static final ErrorCodeEncoder2 INSTANCE = new ErrorCodeEncoder2();
    private static final FieldDescriptor errorCodeDescriptor;

    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("errorCode");
        AtProtobuf protobuf = new AtProtobuf();
        // 1 is the protobuf field number that the errorCode descriptor carries.
        protobuf.tag(1);
        errorCodeDescriptor = builder.withProperty(protobuf.build()).build();
    }

    private ErrorCodeEncoder2() {}

    @Override
    public final void encode(Object value, Object context) {
        throw null;
    }
}

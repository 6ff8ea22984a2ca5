/*
 * Firebase ObjectEncoder singleton for ErrorReport values; its static block describes an errorCode
 * field carrying protobuf tag 1.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

final class ErrorCodeEncoder6 implements ObjectEncoder {
    static final ErrorCodeEncoder6 INSTANCE = new ErrorCodeEncoder6();

    static {
        FieldDescriptor.Builder errorCode = FieldDescriptor.builder("errorCode");
        AtProtobuf errorCodeTag = new AtProtobuf();
        errorCodeTag.tag(1);
        errorCode.withProperty(errorCodeTag.build()).build();
    }

    /**
     * Private, so INSTANCE is the only instance.
     */
    private ErrorCodeEncoder6() {
    }

    @Override
    public final void encode(Object value, Object context) {
        // Throws ClassCastException unless given an ErrorReport and an EncoderContext.
        ErrorReport report = (ErrorReport) value;
        EncoderContext objectEncoderContext = (EncoderContext) context;
        throw null;
    }
}

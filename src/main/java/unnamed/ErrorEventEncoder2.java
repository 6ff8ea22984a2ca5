/*
 * Encodes ErrorEventMessage values as protobuf through a single shared instance, and its
 * constructor is private. Its static initializer builds two field descriptors once:
 * detectorOptions with tag 1 and errorCode with tag 2. The encode method receives the message and
 * an EncoderContext through the ObjectEncoder interface and casts both to those types.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

final class ErrorEventEncoder2 implements ObjectEncoder {
    static final ErrorEventEncoder2 instance = new ErrorEventEncoder2();
    private static final FieldDescriptor detectorOptionsKey;
    private static final FieldDescriptor errorCodeKey;

    static {
        FieldDescriptor.Builder detectorOptionsBuilder = FieldDescriptor.builder("detectorOptions");
        AtProtobuf detectorOptionsTag = new AtProtobuf();
        detectorOptionsTag.tag(1);
        detectorOptionsKey = detectorOptionsBuilder.withProperty(detectorOptionsTag.build()).build();
        FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
        AtProtobuf errorCodeTag = new AtProtobuf();
        errorCodeTag.tag(2);
        errorCodeKey = errorCodeBuilder.withProperty(errorCodeTag.build()).build();
    }

    private ErrorEventEncoder2() {
    }

    @Override
    public final void encode(Object value, Object context) {
        ErrorEventMessage errorEventMessage = (ErrorEventMessage) value;
        EncoderContext encoderContext = (EncoderContext) context;
        throw null;
    }
}

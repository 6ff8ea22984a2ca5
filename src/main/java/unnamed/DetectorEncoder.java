/*
 * A single shared ValueEncoder for DetectorMessage values. Its static initializer builds protobuf
 * field descriptors: "detectorOptions" with tag 1 and "errorCode" with tag 2.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

final class DetectorEncoder implements ValueEncoder {
    /**
     * The only instance, because the constructor is private.
     */
    static final DetectorEncoder INSTANCE = new DetectorEncoder();

    // The field descriptors are built here but not kept.
    static {
        FieldDescriptor.Builder detectorOptionsBuilder = FieldDescriptor.builder("detectorOptions");
        AtProtobuf detectorOptionsTag = new AtProtobuf();
        detectorOptionsTag.tag(1);
        detectorOptionsBuilder.withProperty(detectorOptionsTag.build()).build();
        FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
        AtProtobuf errorCodeTag = new AtProtobuf();
        errorCodeTag.tag(2);
        errorCodeBuilder.withProperty(errorCodeTag.build()).build();
    }

    private DetectorEncoder() {
    }

    @Override
    public final void encode(Object value, Object context) {
        // A value or context of any other type throws ClassCastException at these casts.
        DetectorMessage messageObject = (DetectorMessage) value;
        EncoderContext encoderContext = (EncoderContext) context;
        throw null;
    }
}

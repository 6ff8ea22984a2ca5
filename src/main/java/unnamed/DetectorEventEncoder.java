/*
 * Singleton Firebase ObjectEncoder for DetectorEvent values: the static block builds one
 * FieldDescriptor per field, naming detectorOptions, eventType and errorCode and tagging them as
 * protobuf fields 1, 2 and 3.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

final class DetectorEventEncoder implements ObjectEncoder {
    static final DetectorEventEncoder INSTANCE = new DetectorEventEncoder();
    private static final FieldDescriptor DETECTOR_OPTIONS_KEY;
    private static final FieldDescriptor EVENT_TYPE_KEY;
    private static final FieldDescriptor ERROR_CODE_KEY;

    static {
        FieldDescriptor.Builder detectorOptionsBuilder = FieldDescriptor.builder("detectorOptions");
        AtProtobuf detectorOptionsTag = new AtProtobuf();
        // Tag numbers are the protobuf field numbers on the wire; changing one makes existing
        // encoded data decode into the wrong field.
        detectorOptionsTag.tag(1);
        DETECTOR_OPTIONS_KEY = detectorOptionsBuilder.withProperty(detectorOptionsTag.build()).build();
        FieldDescriptor.Builder eventTypeBuilder = FieldDescriptor.builder("eventType");
        AtProtobuf eventTypeTag = new AtProtobuf();
        eventTypeTag.tag(2);
        EVENT_TYPE_KEY = eventTypeBuilder.withProperty(eventTypeTag.build()).build();
        FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
        AtProtobuf errorCodeTag = new AtProtobuf();
        errorCodeTag.tag(3);
        ERROR_CODE_KEY = errorCodeBuilder.withProperty(errorCodeTag.build()).build();
    }

    /**
     * Private so INSTANCE is the only encoder.
     */
    private DetectorEventEncoder() {
    }

    @Override
      public final void encode(Object value, Object context) {
        // The casts fail with ClassCastException if a different value or context type is passed.
        DetectorEvent event = (DetectorEvent) value;
        EncoderContext encoderContext = (EncoderContext) context;
        throw null;
    }
}

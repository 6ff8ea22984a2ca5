/*
 * Encoder for InferenceLogEvent values in the Firebase encoders framework. Its static block builds
 * protobuf field descriptors for inferenceCommonLogEvent, options and imageInfo, with tags 1, 2
 * and 3.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

final class LogEventEncoder implements ObjectEncoder {
    /**
     * The single shared instance; the private constructor keeps any other instance from being
     * made.
     */
    static final LogEventEncoder INSTANCE = new LogEventEncoder();

    // Descriptors of the encoded fields, tagged 1 to 3
    private static final FieldDescriptor inferenceCommonLogEventDescriptor;
    private static final FieldDescriptor optionsDescriptor;
    private static final FieldDescriptor imageInfoDescriptor;

    static {
        // Each descriptor pairs a field name with an AtProtobuf property carrying its tag. Tags
        // must stay unique and unchanged, since protobuf readers match fields by tag number, not
        // by name.
        FieldDescriptor.Builder inferenceCommonLogEventBuilder = FieldDescriptor.builder("inferenceCommonLogEvent");
        AtProtobuf inferenceCommonLogEventProperty = new AtProtobuf();
        inferenceCommonLogEventProperty.tag(1);
        inferenceCommonLogEventDescriptor =
                inferenceCommonLogEventBuilder.withProperty(inferenceCommonLogEventProperty.build()).build();
        FieldDescriptor.Builder optionsBuilder = FieldDescriptor.builder("options");
        AtProtobuf optionsProperty = new AtProtobuf();
        optionsProperty.tag(2);
        optionsDescriptor = optionsBuilder.withProperty(optionsProperty.build()).build();
        FieldDescriptor.Builder imageInfoBuilder = FieldDescriptor.builder("imageInfo");
        AtProtobuf imageInfoProperty = new AtProtobuf();
        imageInfoProperty.tag(3);
        imageInfoDescriptor = imageInfoBuilder.withProperty(imageInfoProperty.build()).build();
    }

    private LogEventEncoder() {
    }

    @Override
    public void encode(Object value, Object context) {
        InferenceLogEvent logEvent = (InferenceLogEvent) value;
        EncoderContext encoderContext = (EncoderContext) context;
        throw null;
    }
}

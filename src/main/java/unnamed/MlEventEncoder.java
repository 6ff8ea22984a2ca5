/*
 * Value encoder for InferenceLogEvent objects under the Firebase protobuf encoder, with one shared
 * INSTANCE and a private constructor. Its three field descriptors name the parts
 * inferenceCommonLogEvent, imageInfo and detectorOptions, and carry proto tags 1, 2 and 3 through
 * AtProtobuf.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

final class MlEventEncoder implements ValueEncoder {

    static final MlEventEncoder INSTANCE = new MlEventEncoder();
    private static final FieldDescriptor inferenceCommonLogEventDescriptor;

    private static final FieldDescriptor imageInfoDescriptor;

    private static final FieldDescriptor detectorOptionsDescriptor;

    static {
        // Each tag is the field number written on the wire, so changing one changes the encoded
        // bytes a reader must match.
        FieldDescriptor.Builder inferenceBuilder = FieldDescriptor.builder("inferenceCommonLogEvent");
        AtProtobuf inferenceTag = new AtProtobuf();
        inferenceTag.tag(1);
        inferenceCommonLogEventDescriptor = inferenceBuilder.withProperty(inferenceTag.build()).build();

        FieldDescriptor.Builder imageInfoBuilder = FieldDescriptor.builder("imageInfo");
        AtProtobuf imageInfoTag = new AtProtobuf();
        imageInfoTag.tag(2);
        imageInfoDescriptor = imageInfoBuilder.withProperty(imageInfoTag.build()).build();

        FieldDescriptor.Builder detectorOptionsBuilder = FieldDescriptor.builder("detectorOptions");
        AtProtobuf detectorOptionsTag = new AtProtobuf();
        detectorOptionsTag.tag(3);
        detectorOptionsDescriptor = detectorOptionsBuilder.withProperty(detectorOptionsTag.build()).build();
    }

    private MlEventEncoder() {
    }

    @Override
    public final void encode(Object object, Object object2) {
        InferenceLogEvent event = (InferenceLogEvent) object;
        EncoderContext encoderContext = (EncoderContext) object2;
        throw null;
    }
}

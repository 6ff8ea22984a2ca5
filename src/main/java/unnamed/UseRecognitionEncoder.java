/*
 * Protobuf-style Firebase ObjectEncoder for UseRecognition, used through the single INSTANCE. The
 * static block builds a field descriptor named useRecognition with tag 1. encode casts its
 * arguments to UseRecognition and EncoderContext, so other types fail with ClassCastException.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

final class UseRecognitionEncoder implements ObjectEncoder {
    static final UseRecognitionEncoder INSTANCE = new UseRecognitionEncoder();

    // descriptor for "useRecognition" with tag 1; the built value is not kept
    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("useRecognition");
        AtProtobuf tag = new AtProtobuf();
        tag.tag(1);
        builder.withProperty(tag.build()).build();
    }

    /**
     * Private so that INSTANCE is the only instance.
     */
    private UseRecognitionEncoder() {}

    @Override
    public final void encode(Object value, Object context) {
        UseRecognition options = (UseRecognition) value;
        EncoderContext encoderContext = (EncoderContext) context;
        throw null;
    }
}

/*
 * Singleton Firebase ObjectEncoder that describes two protobuf fields: latencyMs with tag 1 and
 * logSceneBrightness with tag 2. encode casts the value to LatencyEvent and the context to
 * EncoderContext, so arguments of any other type fail with ClassCastException.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

final class LatencyEventEncoder implements ObjectEncoder {
    static final LatencyEventEncoder INSTANCE = new LatencyEventEncoder();
    static {
        FieldDescriptor.Builder latencyField = FieldDescriptor.builder("latencyMs");
        AtProtobuf latencyTag = new AtProtobuf();
        latencyTag.tag(1);
        latencyField.withProperty(latencyTag.build()).build();
        FieldDescriptor.Builder brightnessField = FieldDescriptor.builder("logSceneBrightness");
        AtProtobuf brightnessTag = new AtProtobuf();
        brightnessTag.tag(2);
        brightnessField.withProperty(brightnessTag.build()).build();
    }

    /**
     * The private constructor leaves INSTANCE as the only instance.
     */
    private LatencyEventEncoder() {
    }

    @Override
    public final void encode(Object value, Object context) {
        LatencyEvent event = (LatencyEvent) value;
        EncoderContext encoderContext = (EncoderContext) context;
        throw null;
    }
}

package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;

/**
 * Stateless singleton; callers use INSTANCE.
 */
final class LogEventEncoder3 implements ValueEncoder {
    static final LogEventEncoder3 INSTANCE = new LogEventEncoder3();
    private static final FieldDescriptor logEventKeyDescriptor;
    private static final FieldDescriptor eventCountDescriptor;
    private static final FieldDescriptor inferenceDurationStatsDescriptor;

    private LogEventEncoder3() {}

    @Override
    public final void encode(Object obj, Object context) {
        InferenceLogEvent event = (InferenceLogEvent) obj;
        ValueEncoderContext encodingContext = (ValueEncoderContext) context;
        throw null;
    }

    static {
        // Tags 1, 2 and 3 identify logEventKey, eventCount and inferenceDurationStats in the
        // encoded output, so renumbering changes the encoded form. Each field gets a fresh
        // ProtoBuilder.
        FieldDescriptor.Builder builder = FieldDescriptor.builder("logEventKey");
        AtProtobuf tag = new AtProtobuf();
        tag.tag(1);
        logEventKeyDescriptor = builder.withProperty(tag.build()).build();
        builder = FieldDescriptor.builder("eventCount");
        tag = new AtProtobuf();
        tag.tag(2);
        eventCountDescriptor = builder.withProperty(tag.build()).build();
        builder = FieldDescriptor.builder("inferenceDurationStats");
        tag = new AtProtobuf();
        tag.tag(3);
        inferenceDurationStatsDescriptor = builder.withProperty(tag.build()).build();
    }
}

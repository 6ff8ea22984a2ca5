package unnamed;

/**
 * Stateless singleton; callers use INSTANCE.
 */
final class LogEventEncoder3 implements ValueEncoder {
    static final LogEventEncoder3 INSTANCE = new LogEventEncoder3();
    private static final FieldSpec logEventKeyDescriptor;
    private static final FieldSpec eventCountDescriptor;
    private static final FieldSpec inferenceDurationStatsDescriptor;

    private LogEventEncoder3() {}

    @Override
    public final void encode(Object obj, Object context) {
        InferenceLogEvent event = (InferenceLogEvent) obj;
        EncodingContext encodingContext = (EncodingContext) context;
        throw null;
    }

    static {
        // Tags 1, 2 and 3 identify logEventKey, eventCount and inferenceDurationStats in the
        // encoded output, so renumbering changes the encoded form. Each field gets a fresh
        // ProtoBuilder.
        FieldSpec.Builder builder = FieldSpec.builder("logEventKey");
        ProtoBuilder tag = new ProtoBuilder();
        tag.tag(1);
        logEventKeyDescriptor = builder.withProperty(tag.build()).build();
        builder = FieldSpec.builder("eventCount");
        tag = new ProtoBuilder();
        tag.tag(2);
        eventCountDescriptor = builder.withProperty(tag.build()).build();
        builder = FieldSpec.builder("inferenceDurationStats");
        tag = new ProtoBuilder();
        tag.tag(3);
        inferenceDurationStatsDescriptor = builder.withProperty(tag.build()).build();
    }
}

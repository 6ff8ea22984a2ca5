package unnamed;

/**
 * Single shared encoder for InferenceLogEvent.
 */
final class LogEventEncoder implements Encoder {
    static final LogEventEncoder INSTANCE = new LogEventEncoder();

    // Descriptors of the encoded fields, tagged 1 to 3
    private static final FieldDescriptor inferenceCommonLogEventDescriptor;
    private static final FieldDescriptor optionsDescriptor;
    private static final FieldDescriptor imageInfoDescriptor;

    static {
        // Each descriptor pairs a field name with its tag. Tags must stay unique and unchanged,
        // since encoded data identifies fields by tag.
        FieldDescriptor.Builder inferenceCommonLogEventBuilder = FieldDescriptor.builder("inferenceCommonLogEvent");
        ProtoBuilder inferenceCommonLogEventProperty = new ProtoBuilder();
        inferenceCommonLogEventProperty.tag(1);
        inferenceCommonLogEventDescriptor =
                inferenceCommonLogEventBuilder.withProperty(inferenceCommonLogEventProperty.build()).build();
        FieldDescriptor.Builder optionsBuilder = FieldDescriptor.builder("options");
        ProtoBuilder optionsProperty = new ProtoBuilder();
        optionsProperty.tag(2);
        optionsDescriptor = optionsBuilder.withProperty(optionsProperty.build()).build();
        FieldDescriptor.Builder imageInfoBuilder = FieldDescriptor.builder("imageInfo");
        ProtoBuilder imageInfoProperty = new ProtoBuilder();
        imageInfoProperty.tag(3);
        imageInfoDescriptor = imageInfoBuilder.withProperty(imageInfoProperty.build()).build();
    }

    /**
     * Private so that INSTANCE is the only instance.
     */
    private LogEventEncoder() {
    }

    @Override
    public void encode(Object value, Object context) {
        // Throws ClassCastException unless value is an InferenceLogEvent and context is an
        // EncoderContext.
        InferenceLogEvent logEvent = (InferenceLogEvent) value;
        EncoderContext encoderContext = (EncoderContext) context;
        throw null;
    }
}

package unnamed;

final class LatencyEventEncoder implements Encoder2 {
    static final LatencyEventEncoder INSTANCE = new LatencyEventEncoder();
    static {
        FieldDescriptor.Builder latencyField = FieldDescriptor.builder("latencyMs");
        DescriptorBuilder latencyTag = new DescriptorBuilder();
        latencyTag.setTag(1);
        latencyField.withProperty(latencyTag.build()).build();
        FieldDescriptor.Builder brightnessField = FieldDescriptor.builder("logSceneBrightness");
        DescriptorBuilder brightnessTag = new DescriptorBuilder();
        brightnessTag.setTag(2);
        brightnessField.withProperty(brightnessTag.build()).build();
    }

    /**
     * Private, so INSTANCE is the only encoder.
     */
    private LatencyEventEncoder() {
    }

    @Override // unnamed.Encoder2
    public final void encode(Object value, Object context) {
        // Throws ClassCastException unless value is a LatencyEvent and context is an
        // EncoderContext.
        LatencyEvent event = (LatencyEvent) value;
        EncoderContext encoderContext = (EncoderContext) context;
        throw null;
    }
}

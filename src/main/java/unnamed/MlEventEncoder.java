package unnamed;

/**
 * Stateless singleton. The field tags are fixed at 1, 2 and 3, which is what the encoded output
 * depends on.
 */
final class MlEventEncoder implements ValueEncoder {

    static final MlEventEncoder INSTANCE = new MlEventEncoder();
    /**
     * These descriptors are built once, in the static block below, and shared by every encode
     * call.
     */
    private static final FieldSpec inferenceCommonLogEventDescriptor;

    private static final FieldSpec imageInfoDescriptor;

    private static final FieldSpec detectorOptionsDescriptor;

    static {
        // Each field gets a distinct numeric tag; reusing a tag would make two fields impossible
        // to tell apart when decoded.
        FieldSpec.Builder inferenceBuilder = FieldSpec.builder("inferenceCommonLogEvent");
        ProtoBuilder inferenceTag = new ProtoBuilder();
        inferenceTag.setTag(1);
        inferenceCommonLogEventDescriptor = inferenceBuilder.withProperty(inferenceTag.build()).build();

        FieldSpec.Builder imageInfoBuilder = FieldSpec.builder("imageInfo");
        ProtoBuilder imageInfoTag = new ProtoBuilder();
        imageInfoTag.setTag(2);
        imageInfoDescriptor = imageInfoBuilder.withProperty(imageInfoTag.build()).build();

        FieldSpec.Builder detectorOptionsBuilder = FieldSpec.builder("detectorOptions");
        ProtoBuilder detectorOptionsTag = new ProtoBuilder();
        detectorOptionsTag.setTag(3);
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

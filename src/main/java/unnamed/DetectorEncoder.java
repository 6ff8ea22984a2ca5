package unnamed;

final class DetectorEncoder implements ValueEncoder {
    static final DetectorEncoder INSTANCE = new DetectorEncoder();

    // The field descriptors are built here but not kept.
    static {
        // detectorOptions gets tag 1 and errorCode gets tag 2.
        FieldSpec.Builder detectorOptionsBuilder = FieldSpec.builder("detectorOptions");
        FieldTagBuilder detectorOptionsTag = new FieldTagBuilder();
        detectorOptionsTag.setTag(1);
        detectorOptionsBuilder.withProperty(detectorOptionsTag.build()).build();
        FieldSpec.Builder errorCodeBuilder = FieldSpec.builder("errorCode");
        FieldTagBuilder errorCodeTag = new FieldTagBuilder();
        errorCodeTag.setTag(2);
        errorCodeBuilder.withProperty(errorCodeTag.build()).build();
    }

    private DetectorEncoder() {
    }

    @Override
    public final void encode(Object value, Object context) {
        DetectorMessage messageObject = (DetectorMessage) value;
        EncoderContext encoderContext = (EncoderContext) context;
        throw null;
    }
}

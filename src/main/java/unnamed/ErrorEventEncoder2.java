package unnamed;

final class ErrorEventEncoder2 implements RecordEncoder {
    static final ErrorEventEncoder2 instance = new ErrorEventEncoder2();
    private static final FieldKey detectorOptionsKey;
    private static final FieldKey errorCodeKey;

    static {
        FieldKey.Builder detectorOptionsBuilder = FieldKey.of("detectorOptions");
        ProtoBuilder detectorOptionsTag = new ProtoBuilder();
        detectorOptionsTag.tag(1);
        detectorOptionsKey = detectorOptionsBuilder.annotate(detectorOptionsTag.build()).build();
        FieldKey.Builder errorCodeBuilder = FieldKey.of("errorCode");
        ProtoBuilder errorCodeTag = new ProtoBuilder();
        errorCodeTag.tag(2);
        errorCodeKey = errorCodeBuilder.annotate(errorCodeTag.build()).build();
    }

    private ErrorEventEncoder2() {
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        ErrorEventMessage errorEventMessage = (ErrorEventMessage) obj;
        EncoderContext encoderContext = (EncoderContext) obj2;
        throw null;
    }
}

package unnamed;

final class ErrorCodeEncoder6 implements Encoder {
    /**
     * Single shared instance, since the constructor is private.
     */
    static final ErrorCodeEncoder6 INSTANCE = new ErrorCodeEncoder6();

    static {
        FieldDescriptor.Builder errorCode = FieldDescriptor.builder("errorCode");
        ProtoTagBuilder errorCodeTag = new ProtoTagBuilder();
        errorCodeTag.setTag(1);
        errorCode.withProperty(errorCodeTag.build()).build();
    }

    private ErrorCodeEncoder6() {
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        ErrorReport report = (ErrorReport) obj;
        EncoderContext objectEncoderContext = (EncoderContext) obj2;
        throw null;
    }
}

package unnamed;

/**
 * Describes the error report fields: options with proto tag 1 and errorCode with tag 2.
 */
final class ErrorOptionsEncoder implements Encoder2 {
    static final ErrorOptionsEncoder instance = new ErrorOptionsEncoder();
    private static final FieldDescriptor errorCodeDescriptor;
    private static final FieldDescriptor optionsDescriptor;

    private ErrorOptionsEncoder() {
    }

    @Override
    public final void encode(Object value, Object context) {
        ErrorReport2 errorReport = (ErrorReport2) value;
        EncoderContext dataEncoderContext = (EncoderContext) context;

        throw null;
    }

    static {
        // Each descriptor carries its proto tag. Changing a tag changes the field number written
        // for that field.
        FieldDescriptor.Builder builder1 = FieldDescriptor.builder("options");
        ProtoBuilder builder = new ProtoBuilder();
        builder.tag(1);
        optionsDescriptor = builder1.withProperty(builder.build()).build();
        FieldDescriptor.Builder builder3 = FieldDescriptor.builder("errorCode");
        ProtoBuilder builder2 = new ProtoBuilder();
        builder2.tag(2);
        errorCodeDescriptor = builder3.withProperty(builder2.build()).build();
    }
}

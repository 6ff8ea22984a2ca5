package unnamed;

final class ErrorCodeEncoder implements Encoder {
  static final ErrorCodeEncoder INSTANCE = new ErrorCodeEncoder();

  private static final FieldDescriptor errorCodeDescriptor;

  private static final FieldDescriptor optionsDescriptor;

  static {
    // Field "errorCode" is built with proto tag 1.
    FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
    ProtoTagBuilder errorCodeTag = new ProtoTagBuilder();
    errorCodeTag.setTag(1);
    errorCodeDescriptor = errorCodeBuilder.proto(errorCodeTag.build()).build();
    // Field "options" is built with proto tag 2. Both tags are fixed here, so changing either one
    // changes how the field is identified.
    FieldDescriptor.Builder optionsBuilder = FieldDescriptor.builder("options");
    ProtoTagBuilder optionsTag = new ProtoTagBuilder();
    optionsTag.setTag(2);
    optionsDescriptor = optionsBuilder.proto(optionsTag.build()).build();
  }

  private ErrorCodeEncoder() {}

  @Override
  public final void encode(Object obj, Object ctx) {
    final ErrorCodeMessage value = (ErrorCodeMessage) obj;
    final EncoderContext objectEncoderContext = (EncoderContext) ctx;
    throw null;
  }
}

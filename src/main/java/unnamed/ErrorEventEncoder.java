package unnamed;

/**
 * Encoder for {@link ErrorEvent}
 *
 */
final class ErrorEventEncoder implements Encoder {
  /**
   * This is the only instance, because the constructor is private.
   */
  static final ErrorEventEncoder instance = new ErrorEventEncoder();

  private static final FieldDescriptor durationMsDescriptor;

  private static final FieldDescriptor detectorOptionsDescriptor;

  private static final FieldDescriptor eventTypeDescriptor;

  private static final FieldDescriptor errorCodeDescriptor;

  static {
    // Tags 1 to 4 follow the order of the fields, one distinct tag per descriptor.
    FieldDescriptor.Builder durationMsBuilder = FieldDescriptor.builder("durationMs");
    ProtoBuilder durationMsProto = new ProtoBuilder();
    durationMsProto.tag(1);
    durationMsDescriptor = durationMsBuilder.withProperty(durationMsProto.build()).build();

    FieldDescriptor.Builder detectorOptionsBuilder = FieldDescriptor.builder("detectorOptions");
    ProtoBuilder detectorOptionsProto = new ProtoBuilder();
    detectorOptionsProto.tag(2);
    detectorOptionsDescriptor = detectorOptionsBuilder.withProperty(detectorOptionsProto.build()).build();

    FieldDescriptor.Builder eventTypeBuilder = FieldDescriptor.builder("eventType");
    ProtoBuilder eventTypeProto = new ProtoBuilder();
    eventTypeProto.tag(3);
    eventTypeDescriptor = eventTypeBuilder.withProperty(eventTypeProto.build()).build();

    FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
    ProtoBuilder errorCodeProto = new ProtoBuilder();
    errorCodeProto.tag(4);
    errorCodeDescriptor = errorCodeBuilder.withProperty(errorCodeProto.build()).build();
  }

  private ErrorEventEncoder() {}

  @Override
  public void encode(Object obj, Object ctx) {
    // The casts throw ClassCastException on a wrong type before the throw null below. That throw
    // raises NullPointerException by the rule of the language.
    ErrorEvent event = (ErrorEvent) obj;
    EncoderContext context = (EncoderContext) ctx;
    // encoding always fails here
    throw null;
  }
}

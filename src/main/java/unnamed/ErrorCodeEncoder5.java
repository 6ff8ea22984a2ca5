package unnamed;

final class ErrorCodeEncoder5 implements Encoder2 {

  static final ErrorCodeEncoder5 INSTANCE = new ErrorCodeEncoder5();

  static {
    FieldSpec.FieldBuilder builder = FieldSpec.builder("errorCode");
    DescriptorBuilder tagBuilder = new DescriptorBuilder();
    tagBuilder.setTag(1);
    builder.withProperty(tagBuilder.build()).build();
  }

  /**
   * A private constructor keeps INSTANCE as the only instance.
   */
  private ErrorCodeEncoder5() {}

  @Override
  public final void encode(Object obj, Object obj2) {
    ErrorCodeMessage message = (ErrorCodeMessage) obj;
    EncoderContext encoderContext = (EncoderContext) obj2;
    throw null;
  }
}

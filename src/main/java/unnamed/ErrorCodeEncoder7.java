package unnamed;

import com.google.firebase.encoders.proto.AtProtobuf;

final class ErrorCodeEncoder7 implements gh1 {
  /**
   * Single shared instance; the constructor is private.
   */
  static final ErrorCodeEncoder7 INSTANCE = new ErrorCodeEncoder7();

  static {
    // Builds a descriptor named "errorCode" with tag 1. The built result is not kept.
    wb0.b descriptorBuilder = wb0.a("errorCode");
    AtProtobuf tagBuilder = new AtProtobuf();
    tagBuilder.tag(1);
    descriptorBuilder.b(tagBuilder.build()).a();
  }

  private ErrorCodeEncoder7() {}

  @Override
  public final void a(Object value, Object obj2) {
    ErrorCodeMessage event = (ErrorCodeMessage) value;
    EncoderContext encoderContext = (EncoderContext) obj2;
    throw null;
  }
}

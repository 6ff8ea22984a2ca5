/*
 * Singleton ObjectEncoder for ErrorCodeMessage values. Its class initializer builds a field
 * descriptor named errorCode that carries protobuf tag 1.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

final class ErrorCodeEncoder7 implements ObjectEncoder {
  static final ErrorCodeEncoder7 INSTANCE = new ErrorCodeEncoder7();

  static {
    FieldDescriptor.Builder descriptorBuilder = FieldDescriptor.builder("errorCode");
    AtProtobuf tagBuilder = new AtProtobuf();
    tagBuilder.tag(1);
    descriptorBuilder.withProperty(tagBuilder.build()).build();
  }

  private ErrorCodeEncoder7() {}

  @Override
  public final void encode(Object value, Object context) {
    // These casts fail with ClassCastException unless the value is an ErrorCodeMessage and the
    // context an EncoderContext.
    ErrorCodeMessage event = (ErrorCodeMessage) value;
    EncoderContext encoderContext = (EncoderContext) context;
    throw null;
  }
}

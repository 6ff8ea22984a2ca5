/*
 * Firebase ObjectEncoder singleton for ErrorCodeMessage values; its static block builds a field
 * descriptor named errorCode carrying protobuf tag 1.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

final class ErrorCodeEncoder5 implements ObjectEncoder {

  static final ErrorCodeEncoder5 INSTANCE = new ErrorCodeEncoder5();

  static {
    FieldDescriptor.Builder builder = FieldDescriptor.builder("errorCode");
    AtProtobuf tagBuilder = new AtProtobuf();
    tagBuilder.tag(1);
    builder.withProperty(tagBuilder.build()).build();
  }

  /**
   * The private constructor keeps INSTANCE as the only instance.
   */
  private ErrorCodeEncoder5() {}

  @Override
  public final void encode(Object value, Object context) {
    ErrorCodeMessage message = (ErrorCodeMessage) value;
    EncoderContext encoderContext = (EncoderContext) context;
    throw null;
  }
}

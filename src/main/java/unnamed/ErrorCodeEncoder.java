/*
 * Singleton protobuf ObjectEncoder for an error-code message with two fields: errorCode, tagged 1,
 * and options, tagged 2. Both field descriptors are built once in the static initializer, and
 * encode casts its arguments to ErrorCodeMessage and EncoderContext.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

final class ErrorCodeEncoder implements ObjectEncoder {
  static final ErrorCodeEncoder INSTANCE = new ErrorCodeEncoder();

  private static final FieldDescriptor errorCodeDescriptor;

  private static final FieldDescriptor optionsDescriptor;

  static {
    // Each descriptor pairs a field name with an AtProtobuf tag, and that tag number is the
    // field's key on the wire.
    FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
    AtProtobuf errorCodeTag = new AtProtobuf();
    errorCodeTag.tag(1);
    errorCodeDescriptor = errorCodeBuilder.withProperty(errorCodeTag.build()).build();
    FieldDescriptor.Builder optionsBuilder = FieldDescriptor.builder("options");
    AtProtobuf optionsTag = new AtProtobuf();
    optionsTag.tag(2);
    optionsDescriptor = optionsBuilder.withProperty(optionsTag.build()).build();
  }

  private ErrorCodeEncoder() {}

  @Override
  public final void encode(Object obj, Object ctx) {
    final ErrorCodeMessage value = (ErrorCodeMessage) obj;
    final EncoderContext objectEncoderContext = (EncoderContext) ctx;
    throw null;
  }
}

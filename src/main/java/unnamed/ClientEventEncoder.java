/*
 * Describes how an event with four fields is written as protobuf for the Firebase encoders
 * library. A static initializer builds one field descriptor per field, giving each a name and a
 * protobuf field number from 1 to 4. Callers use the single shared INSTANCE. The encode method
 * casts its arguments to the event data and encoder context types.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

final class ClientEventEncoder implements ObjectEncoder {

  /**
   * Sole instance; the private constructor keeps other code from creating more.
   */
  static final ClientEventEncoder INSTANCE = new ClientEventEncoder();

  private static final FieldDescriptor CALLING_SOURCE_DESCRIPTOR;

  private static final FieldDescriptor SUPPORTED_FORMATS_DESCRIPTOR;

  private static final FieldDescriptor DURATION_MS_DESCRIPTOR;

  private static final FieldDescriptor ERROR_CODE_DESCRIPTOR;

  static {
    // Each descriptor pairs a field name with an AtProtobuf tag, and the tags must stay distinct
    // and unchanged because protobuf readers match fields by number, not by name.
    FieldDescriptor.Builder callingSourceBuilder = FieldDescriptor.builder("callingSource");
    AtProtobuf callingSourceTag = new AtProtobuf();
    callingSourceTag.tag(1);
    CALLING_SOURCE_DESCRIPTOR = callingSourceBuilder.withProperty(callingSourceTag.build()).build();

    FieldDescriptor.Builder supportedFormatsBuilder = FieldDescriptor.builder("supportedFormats");
    AtProtobuf supportedFormatsTag = new AtProtobuf();
    supportedFormatsTag.tag(2);
    SUPPORTED_FORMATS_DESCRIPTOR = supportedFormatsBuilder.withProperty(supportedFormatsTag.build()).build();

    FieldDescriptor.Builder durationMsBuilder = FieldDescriptor.builder("durationMs");
    AtProtobuf durationMsTag = new AtProtobuf();
    durationMsTag.tag(3);
    DURATION_MS_DESCRIPTOR = durationMsBuilder.withProperty(durationMsTag.build()).build();

    FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
    AtProtobuf errorCodeTag = new AtProtobuf();
    errorCodeTag.tag(4);
    ERROR_CODE_DESCRIPTOR = errorCodeBuilder.withProperty(errorCodeTag.build()).build();
  }

  private ClientEventEncoder() {}

  @Override
  public final void encode(Object value, Object context) {
    final EventData data = (EventData) value;
    final EncoderContext enc = (EncoderContext) context;
    throw null;
  }
}

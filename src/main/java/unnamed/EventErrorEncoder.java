/*
 * Singleton protobuf ObjectEncoder for EventData2 values. It builds three field descriptors once,
 * at class load: options, eventType and errorCode, with protobuf tags 1, 2 and 3. encode receives
 * the value and the encoder context as plain Objects and casts them to their concrete types.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

final class EventErrorEncoder implements ObjectEncoder {

  static final EventErrorEncoder INSTANCE = new EventErrorEncoder();

  private static final FieldDescriptor OPTIONS_DESCRIPTOR;
  private static final FieldDescriptor EVENT_TYPE_DESCRIPTOR;
  private static final FieldDescriptor ERROR_CODE_DESCRIPTOR;

  static {
    // Each descriptor pairs a field name with an AtProtobuf tag. On the protobuf wire the tag
    // number identifies the field, so changing a tag changes how encoded data is read.
    FieldDescriptor.Builder optionsBuilder = FieldDescriptor.builder("options");
    AtProtobuf optionsProperty = new AtProtobuf();
    optionsProperty.tag(1);
    OPTIONS_DESCRIPTOR = optionsBuilder.withProperty(optionsProperty.build()).build();
    FieldDescriptor.Builder eventTypeBuilder = FieldDescriptor.builder("eventType");
    AtProtobuf eventTypeProperty = new AtProtobuf();
    eventTypeProperty.tag(2);
    EVENT_TYPE_DESCRIPTOR = eventTypeBuilder.withProperty(eventTypeProperty.build()).build();
    FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
    AtProtobuf errorCodeProperty = new AtProtobuf();
    errorCodeProperty.tag(3);
    ERROR_CODE_DESCRIPTOR = errorCodeBuilder.withProperty(errorCodeProperty.build()).build();
  }

  /**
   * The private constructor makes INSTANCE the only instance.
   */
  private EventErrorEncoder() {}

  @Override
  public final void encode(Object eventErrorParam, Object encoderParam) {
    // Both casts throw ClassCastException if a caller passes other types.
    EventData2 eventError = (EventData2) eventErrorParam;
    EncoderContext encoder = (EncoderContext) encoderParam;
    throw null;
  }
}

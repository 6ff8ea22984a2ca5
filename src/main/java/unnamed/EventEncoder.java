/*
 * Firebase ObjectEncoder for event records; the private constructor means INSTANCE is the only
 * instance. Its static block describes three protobuf fields, detectorOptions, eventType and
 * errorCode, with tags 1, 2 and 3.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

final class EventEncoder implements ObjectEncoder {

  static final EventEncoder INSTANCE = new EventEncoder();

  // Builds the field descriptors; the results are not kept.
  static {
    FieldDescriptor.Builder detectorOptions = FieldDescriptor.builder("detectorOptions");
    AtProtobuf detectorOptionsTag = new AtProtobuf();
    detectorOptionsTag.tag(1);
    detectorOptions.withProperty(detectorOptionsTag.build()).build();
    FieldDescriptor.Builder eventType = FieldDescriptor.builder("eventType");
    AtProtobuf eventTypeTag = new AtProtobuf();
    eventTypeTag.tag(2);
    eventType.withProperty(eventTypeTag.build()).build();
    FieldDescriptor.Builder errorCode = FieldDescriptor.builder("errorCode");
    AtProtobuf errorCodeTag = new AtProtobuf();
    errorCodeTag.tag(3);
    errorCode.withProperty(errorCodeTag.build()).build();
  }

  private EventEncoder() {}

  // Always ends with a NullPointerException.
  @Override
  public final void encode(Object value, Object context) {
    // The casts run before the throw, so a value that is not an EventRecord, or a context that is
    // not an EncoderContext, fails with ClassCastException instead.
    EventRecord eventRecord = (EventRecord) value;
    EncoderContext encoderContext = (EncoderContext) context;
    throw null;
  }
}

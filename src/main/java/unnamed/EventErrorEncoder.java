package unnamed;

import com.google.firebase.encoders.proto.AtProtobuf;

/**
 * Each field descriptor pairs a name with a tag number: options 1, eventType 2, errorCode 3.
 * Encoded output depends on these numbers staying fixed.
 */
final class EventErrorEncoder implements gh1 {

  /**
   * Single shared instance, since the constructor is private.
   */
  static final EventErrorEncoder INSTANCE = new EventErrorEncoder();

  private static final wb0 OPTIONS_DESCRIPTOR;
  private static final wb0 EVENT_TYPE_DESCRIPTOR;
  private static final wb0 ERROR_CODE_DESCRIPTOR;

  static {
    wb0.b optionsBuilder = wb0.a("options");
    AtProtobuf optionsProperty = new AtProtobuf();
    optionsProperty.tag(1);
    OPTIONS_DESCRIPTOR = optionsBuilder.b(optionsProperty.build()).a();
    wb0.b eventTypeBuilder = wb0.a("eventType");
    AtProtobuf eventTypeProperty = new AtProtobuf();
    eventTypeProperty.tag(2);
    EVENT_TYPE_DESCRIPTOR = eventTypeBuilder.b(eventTypeProperty.build()).a();
    wb0.b errorCodeBuilder = wb0.a("errorCode");
    AtProtobuf errorCodeProperty = new AtProtobuf();
    errorCodeProperty.tag(3);
    ERROR_CODE_DESCRIPTOR = errorCodeBuilder.b(errorCodeProperty.build()).a();
  }

  private EventErrorEncoder() {}

  @Override
  public final void a(Object eventErrorParam, Object encoderParam) {
    EventData2 eventError = (EventData2) eventErrorParam;
    EncoderContext encoder = (EncoderContext) encoderParam;
    throw null;
  }
}

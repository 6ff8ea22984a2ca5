/*
 * Provides one shared ObjectEncoder for ErrorEvent, with four protobuf field descriptors built
 * once when the class is initialized.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

/**
 * Encoder for {@link ErrorEvent}
 *
 */
final class ErrorEventEncoder implements ObjectEncoder {
  /**
   * The instance is created before the static block runs, because static initializers run in text
   * order; its constructor reads no descriptor, so this order is harmless.
   */
  static final ErrorEventEncoder instance = new ErrorEventEncoder();

  private static final FieldDescriptor durationMsDescriptor;

  private static final FieldDescriptor detectorOptionsDescriptor;

  private static final FieldDescriptor eventTypeDescriptor;

  private static final FieldDescriptor errorCodeDescriptor;

  static {
    // Each descriptor pairs a field name with an AtProtobuf property that carries its tag:
    // durationMs 1, detectorOptions 2, eventType 3, errorCode 4. Changing a tag changes which
    // protobuf field number the value is written under.
    FieldDescriptor.Builder durationMsBuilder = FieldDescriptor.builder("durationMs");
    AtProtobuf durationMsProto = new AtProtobuf();
    durationMsProto.tag(1);
    durationMsDescriptor = durationMsBuilder.withProperty(durationMsProto.build()).build();

    FieldDescriptor.Builder detectorOptionsBuilder = FieldDescriptor.builder("detectorOptions");
    AtProtobuf detectorOptionsProto = new AtProtobuf();
    detectorOptionsProto.tag(2);
    detectorOptionsDescriptor = detectorOptionsBuilder.withProperty(detectorOptionsProto.build()).build();

    FieldDescriptor.Builder eventTypeBuilder = FieldDescriptor.builder("eventType");
    AtProtobuf eventTypeProto = new AtProtobuf();
    eventTypeProto.tag(3);
    eventTypeDescriptor = eventTypeBuilder.withProperty(eventTypeProto.build()).build();

    FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
    AtProtobuf errorCodeProto = new AtProtobuf();
    errorCodeProto.tag(4);
    errorCodeDescriptor = errorCodeBuilder.withProperty(errorCodeProto.build()).build();
  }

  /**
   * The private constructor leaves instance as the only encoder.
   */
  private ErrorEventEncoder() {}

  @Override
  public void encode(Object obj, Object ctx) {
    ErrorEvent event = (ErrorEvent) obj;
    EncoderContext context = (EncoderContext) ctx;
    // encoding always fails here
    throw null;
  }
}

/*
 * Singleton protobuf object encoder for log events. The static block describes three fields by
 * protobuf tag: options is 1, errorCode is 2 and durationMs is 3. encode casts its two arguments
 * to the event and the encoder context and then throws.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

/**
 * Encoder for {@link LogEvent}, declaring its options, errorCode and durationMs fields.
 */
final class LogEventEncoder2 implements ObjectEncoder {
  static final LogEventEncoder2 INSTANCE = new LogEventEncoder2();

  // Field descriptors with their protobuf tags
  static {
    // Tags must stay distinct and fixed, because they identify the fields in the encoded output.
    FieldDescriptor.Builder optionsBuilder = FieldDescriptor.builder("options");
    AtProtobuf optionsProtobuf = new AtProtobuf();
    optionsProtobuf.tag(1);
    optionsBuilder.withProperty(optionsProtobuf.build()).build();
    FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
    AtProtobuf errorCodeProtobuf = new AtProtobuf();
    errorCodeProtobuf.tag(2);
    errorCodeBuilder.withProperty(errorCodeProtobuf.build()).build();
    FieldDescriptor.Builder durationMsBuilder = FieldDescriptor.builder("durationMs");
    AtProtobuf durationMsProtobuf = new AtProtobuf();
    durationMsProtobuf.tag(3);
    durationMsBuilder.withProperty(durationMsProtobuf.build()).build();
  }

  /**
   * The constructor is private, so INSTANCE is the only instance.
   */
  private LogEventEncoder2() {}

  @Override
  public final void encode(Object input, Object context) {
    // With a non-LogEvent input the cast throws ClassCastException; otherwise throwing null raises
    // a NullPointerException.
    LogEvent event = (LogEvent) input;
    EncoderContext encoderContext = (EncoderContext) context;
    // Encoding is not supported
    throw null;
  }
}

/*
 * Singleton protobuf object encoder for inference log events. The static block describes two
 * fields, inferenceCommonLogEvent with tag 1 and imageInfo with tag 2. encode casts its arguments
 * to the event and the encoder context and then throws.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

/**
 * Encoder for {@link InferenceLogEvent}, declaring its inferenceCommonLogEvent and imageInfo fields.
 */
final class InferenceLogEncoder implements ObjectEncoder {
  static final InferenceLogEncoder INSTANCE = new InferenceLogEncoder();

  // Field descriptors with their protobuf tags
  static {
    FieldDescriptor.Builder inferenceCommonLogEventBuilder = FieldDescriptor.builder("inferenceCommonLogEvent");
    AtProtobuf inferenceCommonLogEventProtobuf = new AtProtobuf();
    inferenceCommonLogEventProtobuf.tag(1);
    inferenceCommonLogEventBuilder.withProperty(inferenceCommonLogEventProtobuf.build()).build();
    FieldDescriptor.Builder imageInfoBuilder = FieldDescriptor.builder("imageInfo");
    AtProtobuf imageInfoProtobuf = new AtProtobuf();
    imageInfoProtobuf.tag(2);
    imageInfoBuilder.withProperty(imageInfoProtobuf.build()).build();
  }

  /**
   * The constructor is private, so INSTANCE is the only instance.
   */
  private InferenceLogEncoder() {}

  @Override
  public final void encode(Object input, Object context) {
    // The casts run first, so an argument of the wrong type fails with ClassCastException before
    // the throw, and a correct one ends in a NullPointerException because null is thrown.
    InferenceLogEvent event = (InferenceLogEvent) input;
    EncoderContext encoderContext = (EncoderContext) context;
    // Encoding is not supported
    throw null;
  }
}

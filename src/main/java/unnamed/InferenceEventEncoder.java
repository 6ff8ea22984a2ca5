/*
 * Encoder for a language-identification event, exposed as one shared instance. Its static block
 * builds protobuf field descriptors tagged 1 to 4: the common log event, the options, the
 * single-language result and the possible-languages result.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

final class InferenceEventEncoder implements ObjectEncoder {
  static final InferenceEventEncoder INSTANCE = new InferenceEventEncoder();

  // Field descriptors with their protobuf tags
  static {
    // Each descriptor pairs a field name with an AtProtobuf tag. The tag numbers, not the names,
    // are the protobuf field numbers, so changing a tag changes the wire format.
    FieldDescriptor.Builder inferenceCommonLogEvent = FieldDescriptor.builder("inferenceCommonLogEvent");
    AtProtobuf inferenceCommonLogEventTag = new AtProtobuf();
    inferenceCommonLogEventTag.tag(1);
    inferenceCommonLogEvent.withProperty(inferenceCommonLogEventTag.build()).build();
    FieldDescriptor.Builder options = FieldDescriptor.builder("options");
    AtProtobuf optionsTag = new AtProtobuf();
    optionsTag.tag(2);
    options.withProperty(optionsTag.build()).build();
    FieldDescriptor.Builder identifyLanguageResult = FieldDescriptor.builder("identifyLanguageResult");
    AtProtobuf identifyLanguageResultTag = new AtProtobuf();
    identifyLanguageResultTag.tag(3);
    identifyLanguageResult.withProperty(identifyLanguageResultTag.build()).build();
    FieldDescriptor.Builder identifyPossibleLanguagesResult = FieldDescriptor.builder("identifyPossibleLanguagesResult");
    AtProtobuf identifyPossibleLanguagesResultTag = new AtProtobuf();
    identifyPossibleLanguagesResultTag.tag(4);
    identifyPossibleLanguagesResult.withProperty(identifyPossibleLanguagesResultTag.build()).build();
  }

  /**
   * Private, so INSTANCE is the only instance.
   */
  private InferenceEventEncoder() {
  }

  @Override
  public final void encode(Object value, Object context) {
    // The value must be a LanguageIdentificationEvent and the context an EncoderContext, or these
    // casts throw ClassCastException.
    LanguageIdentificationEvent report = (LanguageIdentificationEvent) value;
    EncoderContext dataEncoderContext = (EncoderContext) context;
    throw null;
  }
}

/*
 * A singleton ValueEncoder for LanguageCode values, reachable only through instance because the
 * constructor is private. Its static block describes a languageCode field carrying protobuf tag 1.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;

final class LanguageCodeEncoder implements ValueEncoder {
  static final LanguageCodeEncoder instance = new LanguageCodeEncoder();

  static {
    FieldDescriptor.Builder builder = FieldDescriptor.builder("languageCode");
    AtProtobuf tagBuilder = new AtProtobuf();
    tagBuilder.tag(1);
    builder.withProperty(tagBuilder.build()).build();
  }

  private LanguageCodeEncoder() {}

  @Override
  public final void encode(Object value, Object context) {
    // The value and context arrive as Object and are cast, so a value of any other type fails with
    // ClassCastException.
    LanguageCode languageCode = (LanguageCode) value;
    ValueEncoderContext encodingContext = (ValueEncoderContext) context;
    throw null;
  }
}

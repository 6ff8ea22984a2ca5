package unnamed;

/**
 * Singleton encoder for LanguageCode. The static block describes field "languageCode" under tag 1.
 */
final class LanguageCodeEncoder implements ValueEncoder {
  static final LanguageCodeEncoder instance = new LanguageCodeEncoder();

  static {
    FieldInfo.Builder builder = FieldInfo.newBuilder("languageCode");
    ProtoTagBuilder tagBuilder = new ProtoTagBuilder();
    tagBuilder.tag(1);
    builder.withProperty(tagBuilder.build()).build();
  }

  private LanguageCodeEncoder() {}

  @Override
  public final void encode(Object value, Object context) {
    LanguageCode languageCode = (LanguageCode) value;
    EncodingContext encodingContext = (EncodingContext) context;
    throw null;
  }
}

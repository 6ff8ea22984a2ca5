package unnamed;

import com.google.firebase.encoders.proto.AtProtobuf;

/**
 * A single shared encoder. Each of its four field descriptors pairs a name with a numeric tag.
 */
final class ClientEventEncoder implements gh1 {

  static final ClientEventEncoder INSTANCE = new ClientEventEncoder();

  private static final wb0 CALLING_SOURCE_DESCRIPTOR;

  private static final wb0 SUPPORTED_FORMATS_DESCRIPTOR;

  private static final wb0 DURATION_MS_DESCRIPTOR;

  private static final wb0 ERROR_CODE_DESCRIPTOR;

  static {
    // Tags 1 to 4 identify the fields in the encoded output. Each must stay unique and keep its
    // value.
    wb0.b callingSourceBuilder = wb0.a("callingSource");
    AtProtobuf callingSourceTag = new AtProtobuf();
    callingSourceTag.tag(1);
    CALLING_SOURCE_DESCRIPTOR = callingSourceBuilder.b(callingSourceTag.build()).a();

    wb0.b supportedFormatsBuilder = wb0.a("supportedFormats");
    AtProtobuf supportedFormatsTag = new AtProtobuf();
    supportedFormatsTag.tag(2);
    SUPPORTED_FORMATS_DESCRIPTOR = supportedFormatsBuilder.b(supportedFormatsTag.build()).a();

    wb0.b durationMsBuilder = wb0.a("durationMs");
    AtProtobuf durationMsTag = new AtProtobuf();
    durationMsTag.tag(3);
    DURATION_MS_DESCRIPTOR = durationMsBuilder.b(durationMsTag.build()).a();

    wb0.b errorCodeBuilder = wb0.a("errorCode");
    AtProtobuf errorCodeTag = new AtProtobuf();
    errorCodeTag.tag(4);
    ERROR_CODE_DESCRIPTOR = errorCodeBuilder.b(errorCodeTag.build()).a();
  }

  private ClientEventEncoder() {}

  @Override
  public final void a(Object o, Object o2) {
    final EventData data = (EventData) o;
    final EncoderContext enc = (EncoderContext) o2;
    throw null;
  }
}

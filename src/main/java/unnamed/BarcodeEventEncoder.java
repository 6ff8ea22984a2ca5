package unnamed;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

final class BarcodeEventEncoder implements ObjectEncoder {
    static final BarcodeEventEncoder INSTANCE = new BarcodeEventEncoder();
    /**
     * Each descriptor pairs a field name with its proto tag, 1 to 4 in declaration order; changing
     * a tag changes the encoded output.
     */
    private static final wb0 supportedFormats;
    private static final wb0 durationMs;
    private static final wb0 errorCode;
    private static final wb0 allowManualInput;

    static {
        wb0.b supportedFormatsBuilder = wb0.a("supportedFormats");
        AtProtobuf supportedFormatsTag = new AtProtobuf();
        supportedFormatsTag.tag(1);
        supportedFormats = supportedFormatsBuilder.b(supportedFormatsTag.build()).a();
        wb0.b durationMsBuilder = wb0.a("durationMs");
        AtProtobuf durationMsTag = new AtProtobuf();
        durationMsTag.tag(2);
        durationMs = durationMsBuilder.b(durationMsTag.build()).a();
        wb0.b errorCodeBuilder = wb0.a("errorCode");
        AtProtobuf errorCodeTag = new AtProtobuf();
        errorCodeTag.tag(3);
        errorCode = errorCodeBuilder.b(errorCodeTag.build()).a();
        wb0.b allowManualInputBuilder = wb0.a("allowManualInput");
        AtProtobuf allowManualInputTag = new AtProtobuf();
        allowManualInputTag.tag(4);
        allowManualInput = allowManualInputBuilder.b(allowManualInputTag.build()).a();
    }

    /**
     * Single shared instance only, reached through INSTANCE.
     */
    private BarcodeEventEncoder() {
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        BarcodeEvent event = (BarcodeEvent) obj;
        EncoderContext context = (EncoderContext) obj2;
        throw null;
    }
}

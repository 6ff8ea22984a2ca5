package unnamed;

import com.google.firebase.encoders.proto.AtProtobuf;

/**
 * Singleton encoder whose static block declares two fields: detectorOptions with tag 1 and
 * errorCode with tag 2.
 */
final class DetectorOptionsEncoder implements gh1 {
    static final DetectorOptionsEncoder INSTANCE;

    private DetectorOptionsEncoder() {
    }

    @Override
    public final void a(Object obj, Object obj2) {
        DetectorErrorInfo util = (DetectorErrorInfo) obj;
        EncoderContext encoderContext = (EncoderContext) obj2;
        throw null;
    }

    static {
        // Each field gets its own tag number, and the two must not collide.
        wb0.b detectorField = wb0.a("detectorOptions");
        AtProtobuf detectorTag = new AtProtobuf();
        detectorTag.tag(1);
        detectorField.b(detectorTag.build()).a();
        wb0.b errorField = wb0.a("errorCode");
        AtProtobuf errorTag = new AtProtobuf();
        errorTag.tag(2);

        errorField.b(errorTag.build()).a();
        // The instance is created only after both field descriptors are built.
        DetectorOptionsEncoder detectorOptionsEncoder = new DetectorOptionsEncoder();

        INSTANCE = detectorOptionsEncoder;
    }
}

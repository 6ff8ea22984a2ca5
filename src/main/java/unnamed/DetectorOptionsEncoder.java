/*
 * Provides the single ObjectEncoder instance for DetectorErrorInfo values. Its static initializer
 * builds protobuf field descriptors for detectorOptions with tag 1 and errorCode with tag 2, then
 * assigns INSTANCE.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

final class DetectorOptionsEncoder implements ObjectEncoder {
    /**
     * Assigned last in the static block, after both descriptors are built.
     */
    static final DetectorOptionsEncoder INSTANCE;

    /**
     * Private, so the instance made in the static block is the only one.
     */
    private DetectorOptionsEncoder() {
    }

    @Override
    public final void encode(Object value, Object context) {
        DetectorErrorInfo util = (DetectorErrorInfo) value;
        EncoderContext encoderContext = (EncoderContext) context;
        throw null;
    }

    static {
        FieldDescriptor.Builder detectorField = FieldDescriptor.builder("detectorOptions");
        AtProtobuf detectorTag = new AtProtobuf();
        detectorTag.tag(1);
        detectorField.withProperty(detectorTag.build()).build();
        FieldDescriptor.Builder errorField = FieldDescriptor.builder("errorCode");
        AtProtobuf errorTag = new AtProtobuf();
        errorTag.tag(2);

        errorField.withProperty(errorTag.build()).build();
        DetectorOptionsEncoder detectorOptionsEncoder = new DetectorOptionsEncoder();

        INSTANCE = detectorOptionsEncoder;
    }
}

package unnamed;

import com.google.firebase.encoders.proto.AtProtobuf;

/**
 * Singleton encoder declaring three tagged fields: maxLabels 1, confidenceThreshold 2,
 * customLocalModelOptions 3.
 */
final class ImageLabelerOptionsEncoder implements gh1 {
    static final ImageLabelerOptionsEncoder INSTANCE;

    private ImageLabelerOptionsEncoder() {
    }

    @Override
    public final void a(Object obj, Object obj2) {
        LabelerOptionsInfo options = (LabelerOptionsInfo) obj;
        EncoderContext encoderContext = (EncoderContext) obj2;
        throw null;
    }

    static {
        // Tags must stay distinct across the three fields, because each identifies one field.
        wb0.b maxLabelsField = wb0.a("maxLabels");
        AtProtobuf maxLabelsTag = new AtProtobuf();
        maxLabelsTag.tag(1);
        maxLabelsField.b(maxLabelsTag.build()).a();
        wb0.b confidenceField = wb0.a("confidenceThreshold");
        AtProtobuf confidenceTag = new AtProtobuf();
        confidenceTag.tag(2);

        confidenceField.b(confidenceTag.build()).a();
        wb0.b customModelField = wb0.a("customLocalModelOptions");
        AtProtobuf customModelTag = new AtProtobuf();
        customModelTag.tag(3);
        customModelField.b(customModelTag.build()).a();
        // The instance is created only after all three field descriptors are built.
        ImageLabelerOptionsEncoder imageLabelerOptionsEncoder = new ImageLabelerOptionsEncoder();

        INSTANCE = imageLabelerOptionsEncoder;
    }
}

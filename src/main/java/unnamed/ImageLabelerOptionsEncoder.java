/*
 * Provides the single ObjectEncoder instance for LabelerOptionsInfo values. Its static initializer
 * builds protobuf field descriptors for maxLabels with tag 1, confidenceThreshold with tag 2 and
 * customLocalModelOptions with tag 3, then assigns INSTANCE.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

final class ImageLabelerOptionsEncoder implements ObjectEncoder {
    /**
     * Assigned last in the static block, after the three descriptors; the private constructor
     * keeps it the only instance.
     */
    static final ImageLabelerOptionsEncoder INSTANCE;

    private ImageLabelerOptionsEncoder() {
    }

    @Override
    public final void encode(Object value, Object context) {
        LabelerOptionsInfo options = (LabelerOptionsInfo) value;
        EncoderContext encoderContext = (EncoderContext) context;
        throw null;
    }

    static {
        FieldDescriptor.Builder maxLabelsField = FieldDescriptor.builder("maxLabels");
        AtProtobuf maxLabelsTag = new AtProtobuf();
        // Tag numbers are the protobuf field numbers, so each must stay distinct within this
        // message.
        maxLabelsTag.tag(1);
        maxLabelsField.withProperty(maxLabelsTag.build()).build();
        FieldDescriptor.Builder confidenceField = FieldDescriptor.builder("confidenceThreshold");
        AtProtobuf confidenceTag = new AtProtobuf();
        confidenceTag.tag(2);

        confidenceField.withProperty(confidenceTag.build()).build();
        FieldDescriptor.Builder customModelField = FieldDescriptor.builder("customLocalModelOptions");
        AtProtobuf customModelTag = new AtProtobuf();
        customModelTag.tag(3);
        customModelField.withProperty(customModelTag.build()).build();
        ImageLabelerOptionsEncoder imageLabelerOptionsEncoder = new ImageLabelerOptionsEncoder();

        INSTANCE = imageLabelerOptionsEncoder;
    }
}

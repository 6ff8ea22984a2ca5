/*
 * Singleton protobuf ObjectEncoder for ModelInfo values, built on the Firebase encoders library.
 * The static block pairs nine field names, from name through isManifestModel, with protobuf field
 * numbers 1 to 9 in the order they appear.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

final class ModelInfoEncoder implements ObjectEncoder {
    /**
     * The only instance; the private constructor keeps any other from being created.
     */
    static final ModelInfoEncoder INSTANCE = new ModelInfoEncoder();

    static {
        // Each field goes through the same steps: a FieldDescriptor builder for the name, an
        // AtProtobuf carrying the tag number, then that tag attached as a property. Changing a tag
        // changes that field's number on the wire, which breaks readers that expect the old
        // number.
        FieldDescriptor.Builder nameBuilder = FieldDescriptor.builder("name");
        AtProtobuf nameNumber = new AtProtobuf();
        nameNumber.tag(1);
        nameBuilder.withProperty(nameNumber.build()).build();
        // Tag 2 follows name at tag 1; the numbers must stay distinct within the message.
        FieldDescriptor.Builder versionBuilder = FieldDescriptor.builder("version");
        AtProtobuf versionNumber = new AtProtobuf();
        versionNumber.tag(2);
        versionBuilder.withProperty(versionNumber.build()).build();
        FieldDescriptor.Builder sourceBuilder = FieldDescriptor.builder("source");
        AtProtobuf sourceNumber = new AtProtobuf();
        sourceNumber.tag(3);
        sourceBuilder.withProperty(sourceNumber.build()).build();
        FieldDescriptor.Builder uriBuilder = FieldDescriptor.builder("uri");
        AtProtobuf uriNumber = new AtProtobuf();
        uriNumber.tag(4);
        uriBuilder.withProperty(uriNumber.build()).build();
        FieldDescriptor.Builder hashBuilder = FieldDescriptor.builder("hash");
        AtProtobuf hashNumber = new AtProtobuf();
        hashNumber.tag(5);
        hashBuilder.withProperty(hashNumber.build()).build();
        FieldDescriptor.Builder modelTypeBuilder = FieldDescriptor.builder("modelType");
        AtProtobuf modelTypeNumber = new AtProtobuf();
        modelTypeNumber.tag(6);
        modelTypeBuilder.withProperty(modelTypeNumber.build()).build();
        FieldDescriptor.Builder sizeBuilder = FieldDescriptor.builder("size");
        AtProtobuf sizeNumber = new AtProtobuf();
        sizeNumber.tag(7);
        sizeBuilder.withProperty(sizeNumber.build()).build();
        FieldDescriptor.Builder hasLabelMapBuilder = FieldDescriptor.builder("hasLabelMap");
        AtProtobuf hasLabelMapNumber = new AtProtobuf();
        hasLabelMapNumber.tag(8);
        hasLabelMapBuilder.withProperty(hasLabelMapNumber.build()).build();
        FieldDescriptor.Builder isManifestModelBuilder = FieldDescriptor.builder("isManifestModel");
        AtProtobuf isManifestModelNumber = new AtProtobuf();
        isManifestModelNumber.tag(9);
        isManifestModelBuilder.withProperty(isManifestModelNumber.build()).build();
    }

    private ModelInfoEncoder() {
    }

    @Override
    public final void encode(Object value, Object context) {
        // The value must be a ModelInfo and the context an EncoderContext; any other type fails
        // here with ClassCastException.
        ModelInfo modelInfo = (ModelInfo) value;
        EncoderContext encoderContext = (EncoderContext) context;
        throw null;
    }
}

package unnamed;

/**
 * Stateless encoder. The private constructor keeps INSTANCE as the only instance.
 */
final class ModelInfoEncoder implements Encoder {
    static final ModelInfoEncoder INSTANCE = new ModelInfoEncoder();

    static {
        // Field numbers 1 through 9 follow the declaration order from name to isManifestModel. A
        // new field needs a number not already used.
        FieldSpec.Builder nameBuilder = FieldSpec.builder("name");
        FieldNumber nameNumber = new FieldNumber();
        nameNumber.setNumber(1);
        nameBuilder.addProperty(nameNumber.build()).build();
        FieldSpec.Builder versionBuilder = FieldSpec.builder("version");
        FieldNumber versionNumber = new FieldNumber();
        versionNumber.setNumber(2);
        versionBuilder.addProperty(versionNumber.build()).build();
        FieldSpec.Builder sourceBuilder = FieldSpec.builder("source");
        FieldNumber sourceNumber = new FieldNumber();
        sourceNumber.setNumber(3);
        sourceBuilder.addProperty(sourceNumber.build()).build();
        FieldSpec.Builder uriBuilder = FieldSpec.builder("uri");
        FieldNumber uriNumber = new FieldNumber();
        uriNumber.setNumber(4);
        uriBuilder.addProperty(uriNumber.build()).build();
        FieldSpec.Builder hashBuilder = FieldSpec.builder("hash");
        FieldNumber hashNumber = new FieldNumber();
        hashNumber.setNumber(5);
        hashBuilder.addProperty(hashNumber.build()).build();
        FieldSpec.Builder modelTypeBuilder = FieldSpec.builder("modelType");
        FieldNumber modelTypeNumber = new FieldNumber();
        modelTypeNumber.setNumber(6);
        modelTypeBuilder.addProperty(modelTypeNumber.build()).build();
        FieldSpec.Builder sizeBuilder = FieldSpec.builder("size");
        FieldNumber sizeNumber = new FieldNumber();
        sizeNumber.setNumber(7);
        sizeBuilder.addProperty(sizeNumber.build()).build();
        FieldSpec.Builder hasLabelMapBuilder = FieldSpec.builder("hasLabelMap");
        FieldNumber hasLabelMapNumber = new FieldNumber();
        hasLabelMapNumber.setNumber(8);
        hasLabelMapBuilder.addProperty(hasLabelMapNumber.build()).build();
        FieldSpec.Builder isManifestModelBuilder = FieldSpec.builder("isManifestModel");
        FieldNumber isManifestModelNumber = new FieldNumber();
        isManifestModelNumber.setNumber(9);
        isManifestModelBuilder.addProperty(isManifestModelNumber.build()).build();
    }

    private ModelInfoEncoder() {
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        ModelInfo modelInfo = (ModelInfo) obj;
        EncoderContext encoderContext = (EncoderContext) obj2;
        throw null;
    }
}

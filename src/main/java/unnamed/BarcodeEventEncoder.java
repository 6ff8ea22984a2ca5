/*
 * Supplies the field descriptors for writing a barcode event in protobuf form through the Firebase
 * encoders library. A static initializer builds four fields, each with a name and a protobuf tag
 * from 1 to 4, once per class load. The single shared instance reads them.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

final class BarcodeEventEncoder implements ObjectEncoder {
    /**
     * The constructor is private, so callers use this one instance.
     */
    static final BarcodeEventEncoder INSTANCE = new BarcodeEventEncoder();
    private static final FieldDescriptor supportedFormats;
    private static final FieldDescriptor durationMs;
    private static final FieldDescriptor errorCode;
    private static final FieldDescriptor allowManualInput;

    static {
        // Each descriptor pairs a field name with an AtProtobuf tag. In protobuf output the field
        // is identified by its tag number, not its name, so changing a tag changes the encoded
        // form.
        FieldDescriptor.Builder supportedFormatsBuilder = FieldDescriptor.builder("supportedFormats");
        AtProtobuf supportedFormatsTag = new AtProtobuf();
        supportedFormatsTag.tag(1);
        supportedFormats = supportedFormatsBuilder.withProperty(supportedFormatsTag.build()).build();
        FieldDescriptor.Builder durationMsBuilder = FieldDescriptor.builder("durationMs");
        AtProtobuf durationMsTag = new AtProtobuf();
        durationMsTag.tag(2);
        durationMs = durationMsBuilder.withProperty(durationMsTag.build()).build();
        FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
        AtProtobuf errorCodeTag = new AtProtobuf();
        errorCodeTag.tag(3);
        errorCode = errorCodeBuilder.withProperty(errorCodeTag.build()).build();
        FieldDescriptor.Builder allowManualInputBuilder = FieldDescriptor.builder("allowManualInput");
        AtProtobuf allowManualInputTag = new AtProtobuf();
        allowManualInputTag.tag(4);
        allowManualInput = allowManualInputBuilder.withProperty(allowManualInputTag.build()).build();
    }

    private BarcodeEventEncoder() {
    }

    @Override
    public final void encode(Object value, Object encoder) {
        // Both casts are unchecked, so an argument of any other type throws ClassCastException
        // here.
        BarcodeEvent event = (BarcodeEvent) value;
        EncoderContext context = (EncoderContext) encoder;
        throw null;
    }
}

/*
 * Singleton Firebase ObjectEncoder for OptionsErrorEvent values. Its static initializer describes
 * two protobuf fields: options with tag 1 and errorCode with tag 2.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;

final class OptionsEncoder implements ObjectEncoder {
    static final OptionsEncoder INSTANCE = new OptionsEncoder();

    static {
        // Each descriptor pairs a field name with an AtProtobuf annotation whose tag is the
        // protobuf field number, so options and errorCode must keep distinct tags.
        FieldDescriptor.Builder optionsBuilder = FieldDescriptor.builder("options");
        AtProtobuf optionsProtobuf = new AtProtobuf();
        optionsProtobuf.tag(1);
        optionsBuilder.withProperty(optionsProtobuf.build()).build();
        FieldDescriptor.Builder errorCodeBuilder = FieldDescriptor.builder("errorCode");
        AtProtobuf errorCodeProtobuf = new AtProtobuf();
        errorCodeProtobuf.tag(2);
        errorCodeBuilder.withProperty(errorCodeProtobuf.build()).build();
    }

    /**
     * Private, so INSTANCE is the only instance.
     */
    private OptionsEncoder() {
    }

    @Override
    public final void encode(Object value, Object context) {
        OptionsErrorEvent batchDroppedEvents = (OptionsErrorEvent) value;
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) context;
        throw null;
    }
}

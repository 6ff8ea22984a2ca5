/*
 * Singleton Firebase object encoder for UseCases, whose one field descriptor names the field
 * "useCases" and gives it protobuf tag 1 through an AtProtobuf property.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

final class UseCasesEncoder implements ObjectEncoder {
    static final UseCasesEncoder INSTANCE = new UseCasesEncoder();
    private static final FieldDescriptor DESCRIPTOR;

    static {
        FieldDescriptor.Builder pb = FieldDescriptor.builder("useCases");
        AtProtobuf b = new AtProtobuf();
        b.tag(1);
        // The descriptor is built once in the static initialiser and shared by every use of
        // INSTANCE.
        DESCRIPTOR = pb.withProperty(b.build()).build();
    }

    private UseCasesEncoder() {
    }

    @Override
    public final void encode(Object value, Object context) {
        UseCases useCases = (UseCases) value;
        EncoderContext ctx = (EncoderContext) context;
        throw null;
    }
}

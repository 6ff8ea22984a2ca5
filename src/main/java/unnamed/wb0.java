package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import java.lang.annotation.Annotation;

/** A field of an encoded telemetry record, named and tagged by the encoders' static blocks. */
final class wb0 {
    final FieldDescriptor descriptor;

    private wb0(FieldDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    static b a(String name) {
        return new b(FieldDescriptor.builder(name));
    }

    /** Collects the field's properties (its proto tag) before a() fixes them. */
    static final class b {
        private final FieldDescriptor.Builder builder;

        b(FieldDescriptor.Builder builder) {
            this.builder = builder;
        }

        b b(Annotation property) {
            builder.withProperty(property);
            return this;
        }

        wb0 a() {
            return new wb0(builder.build());
        }
    }
}

package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;

final class ErrorEventEncoder3 implements ObjectEncoder {
    static final ErrorEventEncoder3 INSTANCE = new ErrorEventEncoder3();

    private ErrorEventEncoder3() {
    }

    static {
        FieldDescriptor.Builder optionsField = FieldDescriptor.builder("options");
        me3 optionsTag = new me3();
        optionsTag.a(1);
        optionsField.withProperty(optionsTag.b()).build();
        FieldDescriptor.Builder errorCodeField = FieldDescriptor.builder("errorCode");
        me3 errorCodeTag = new me3();
        errorCodeTag.a(2);
        errorCodeField.withProperty(errorCodeTag.b()).build();
    }

    @Override
    public final void encode(Object value, Object context) {
        ErrorEvent event = (ErrorEvent) value;
        EncoderContext encoderContext = (EncoderContext) context;
        throw null;
    }
}

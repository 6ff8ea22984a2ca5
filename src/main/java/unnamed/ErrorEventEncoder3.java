/*
 * Singleton Firebase ObjectEncoder for ErrorEvent values. A static block describes two protobuf
 * fields, options with tag 1 and errorCode with tag 2.
 */
package unnamed;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.proto.AtProtobuf;

final class ErrorEventEncoder3 implements ObjectEncoder {
    static final ErrorEventEncoder3 INSTANCE = new ErrorEventEncoder3();

    /**
     * Private, so INSTANCE is the only encoder.
     */
    private ErrorEventEncoder3() {
    }

    static {
        FieldDescriptor.Builder optionsField = FieldDescriptor.builder("options");
        AtProtobuf optionsTag = new AtProtobuf();
        optionsTag.tag(1);
        optionsField.withProperty(optionsTag.build()).build();
        FieldDescriptor.Builder errorCodeField = FieldDescriptor.builder("errorCode");
        AtProtobuf errorCodeTag = new AtProtobuf();
        errorCodeTag.tag(2);
        errorCodeField.withProperty(errorCodeTag.build()).build();
    }

    @Override
    public final void encode(Object value, Object context) {
        // value must be an ErrorEvent and context an EncoderContext; anything else fails with
        // ClassCastException.
        ErrorEvent event = (ErrorEvent) value;
        EncoderContext encoderContext = (EncoderContext) context;
        throw null;
    }
}

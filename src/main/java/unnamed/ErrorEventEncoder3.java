package unnamed;

final class ErrorEventEncoder3 implements gh1 {
    static final ErrorEventEncoder3 INSTANCE = new ErrorEventEncoder3();

    private ErrorEventEncoder3() {
    }

    static {
        wb0.b optionsField = wb0.a("options");
        me3 optionsTag = new me3();
        optionsTag.a(1);
        optionsField.b(optionsTag.b()).a();
        wb0.b errorCodeField = wb0.a("errorCode");
        me3 errorCodeTag = new me3();
        errorCodeTag.a(2);
        errorCodeField.b(errorCodeTag.b()).a();
    }

    @Override
    public final void a(Object value, Object context) {
        ErrorEvent event = (ErrorEvent) value;
        EncoderContext encoderContext = (EncoderContext) context;
        throw null;
    }
}

package unnamed;

final class ErrorCodeEncoder2 implements gh1 {
    static final ErrorCodeEncoder2 INSTANCE = new ErrorCodeEncoder2();
    private static final wb0 errorCodeDescriptor;

    static {
        // Descriptor for the "errorCode" field, tagged with protobuf field number 1.
        wb0.b builder = wb0.a("errorCode");
        q53 protobuf = new q53();
        protobuf.a(1);
        errorCodeDescriptor = builder.b(protobuf.b()).a();
    }

    private ErrorCodeEncoder2() {}

    @Override
    public final void a(Object obj, Object obj2) {
        // Every call throws a NullPointerException.
        throw null;
    }
}

package unnamed;

final class ModelRequestEncoder
    implements gh1
{
    /**
     * Single shared encoder; the private constructor blocks other instances.
     */
    static final ModelRequestEncoder INSTANCE;
    private static final wb0 maxResultsKey;
    private static final wb0 modelTypeKey;
    
    private ModelRequestEncoder() {
    }
    
    @Override
    public final void a(final Object instance, final Object encoder) {
        final ModelRequest modelRequest = (ModelRequest) instance;
        final EncoderContext context = (EncoderContext) encoder;
        // Always fails; no field is written
        throw null;
    }
    
    static {
        INSTANCE = new ModelRequestEncoder();
        // Each key gets its own tag number: 1 for maxResults and 2 for modelType.
        q53 maxResultsTag = new q53();
        maxResultsTag.a(1);
        maxResultsKey = wb0.a("maxResults").b(maxResultsTag.b()).a();
        q53 modelTypeTag = new q53();
        modelTypeTag.a(2);
        modelTypeKey = wb0.a("modelType").b(modelTypeTag.b()).a();
    }
}

package unnamed;

/**
 * Writes any value as an object with no fields. When FAIL_ON_EMPTY_BEANS is enabled, it reports
 * through prov.q before writing.
 */
public class EmptyBeanSerializer extends com.fasterxml.jackson.databind.ser.std.v<Object>
{
    public EmptyBeanSerializer() { super(Object.class); }
    public EmptyBeanSerializer(Class<?> cls) { super(cls, false); }

    /**
     * Every value counts as empty here.
     */
    @Override
    public boolean d(com.fasterxml.jackson.databind.l prov, Object value) { return true; }

    @Override
    public void f(Object value, com.fasterxml.jackson.core.d gen, com.fasterxml.jackson.databind.l provider) {
        if (provider.o0(d42.FAIL_ON_EMPTY_BEANS)) {
            reportNoSerializer(provider, value);
        }
        // A start and an end are written with nothing in between.
        gen.K0(value, 0);
        gen.i0();
    }

    @Override
    public final void g(Object value, com.fasterxml.jackson.core.d gen, com.fasterxml.jackson.databind.l provider, ah2 typeSer) {
        if (provider.o0(d42.FAIL_ON_EMPTY_BEANS)) {
            reportNoSerializer(provider, value);
        }
        // The typed form wraps START_OBJECT in the type prefix and suffix, with no fields written.
        typeSer.h(gen, typeSer.g(gen,
                typeSer.d(value, com.fasterxml.jackson.core.h.START_OBJECT)));
    }

    protected void reportNoSerializer(com.fasterxml.jackson.databind.l prov, Object bean) {
        prov.q(c(),
                String.format("No serializer found for class %s and no properties discovered to create BeanSerializer (to avoid exception, disable SerializationFeature.FAIL_ON_EMPTY_BEANS)",
                        bean.getClass().getName()));
    }
}

package unnamed;

/**
 * Stateless, so the shared INSTANCE can serve all callers. Returns the value's float boxed as
 * Float.
 */
final class FloatValueConverter implements ValueConverter<Number, Float> {
    static final FloatValueConverter INSTANCE = new FloatValueConverter();

    @Override
    public Float convert(Number value) {
        return Float.valueOf(value.floatValue());
    }
}

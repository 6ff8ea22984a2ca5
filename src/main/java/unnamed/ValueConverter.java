package unnamed;

/**
 * Converts a value of type F into one of type T (BooleanValueMapper, FloatValueConverter).
 */
interface ValueConverter<F, T> {
    T convert(F value);
}

package unnamed;

/**
 * The conversion service ConversionServiceHolder creates.
 */
final class DefaultConversionProvider implements ConversionProvider {
}

package unnamed;

/**
 * The conversion service ConversionServiceHolder hands out.
 */
interface ConversionProvider {
}

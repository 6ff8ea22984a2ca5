package unnamed;

import java.util.function.BooleanSupplier;

/**
 * The converter is stateless, so one shared instance serves every conversion.
 */
final class BooleanValueMapper implements ValueConverter<BooleanSupplier, Boolean> {
  static final BooleanValueMapper INSTANCE;

  @Override
  public Boolean convert(final BooleanSupplier value) {
    return Boolean.valueOf(value.getAsBoolean());
  }

  static {
    INSTANCE = new BooleanValueMapper();
  }
}

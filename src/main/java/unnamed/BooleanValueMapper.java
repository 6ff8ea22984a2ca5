package unnamed;

/**
 * The converter is stateless, so one shared instance serves every conversion.
 */
final class BooleanValueMapper implements ValueConverter<BooleanSource, Boolean> {
  static final BooleanValueMapper INSTANCE;

  @Override
  public Boolean convert(final BooleanSource value) {
    return Boolean.valueOf(value.getAsBoolean());
  }

  static {
    INSTANCE = new BooleanValueMapper();
  }
}

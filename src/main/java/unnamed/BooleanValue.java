/*
 * Wraps a Boolean as a script value: as a number it reads 1.0 or 0.0, as text "true" or "false".
 */
package unnamed;

/** A boolean script value. */
final class BooleanValue extends BaseScriptValue {
    private final Boolean value;

    BooleanValue(Boolean value) {
        this.value = value;
    }

    @Override
    public Double asDouble() {
        return value ? 1.0 : 0.0;
    }

    @Override
    public String asString() {
        return value.toString();
    }

    @Override
    public Boolean asBoolean() {
        return value;
    }
}

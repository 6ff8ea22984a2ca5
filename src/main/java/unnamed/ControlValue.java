package unnamed;

/** A control signal of a running script (continue, break, return), named by its statement. */
final class ControlValue extends BaseScriptValue {
    private final String name;

    ControlValue(String name) {
        this.name = name;
    }

    @Override
    public Double asDouble() {
        return Double.NaN;
    }

    @Override
    public String asString() {
        return name;
    }

    @Override
    public Boolean asBoolean() {
        return false;
    }
}

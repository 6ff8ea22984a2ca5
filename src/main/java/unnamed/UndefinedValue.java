/*
 * Converts undefined to NaN as a number, to the text "undefined", and to false as a boolean.
 */
package unnamed;

/** The script value undefined. */
final class UndefinedValue extends BaseScriptValue {
    @Override
    public Double asDouble() {
        return Double.NaN;
    }

    @Override
    public String asString() {
        return "undefined";
    }

    @Override
    public Boolean asBoolean() {
        return false;
    }
}

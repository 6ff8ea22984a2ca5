/*
 * Converts script null the way JavaScript does: 0 as a number, "null" as text and false as a
 * boolean.
 */
package unnamed;

/** The script value null. */
final class NullValue extends BaseScriptValue {
    @Override
    public Double asDouble() {
        return 0.0;
    }

    @Override
    public String asString() {
        return "null";
    }

    @Override
    public Boolean asBoolean() {
        return false;
    }
}

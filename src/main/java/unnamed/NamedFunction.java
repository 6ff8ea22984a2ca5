/*
 * Supplies the conversions every script value needs for native functions: NaN as a number, a fixed
 * native-code text as a string, and true as a boolean; subclasses supply call().
 */
package unnamed;

import java.util.List;

/** A script function value, known by its name; call() runs it. */
abstract class NamedFunction extends BaseScriptValue {
    private final String name;

    NamedFunction(String name) {
        this.name = name;
    }

    public abstract ScriptValue call(ExecutionScope scope, List<ScriptValue> args);

    @Override
    public Double asDouble() {
        return Double.NaN;
    }

    @Override
    public String asString() {
        // For name "max" this gives "function max() { [native code] }".
        return "function " + name + "() { [native code] }";
    }

    @Override
    public Boolean asBoolean() {
        return true;
    }
}

/*
 * A value in a script runtime that can convert itself to a double, string or boolean, copy itself,
 * iterate its values and apply a named operation. Shared constants stand for undefined, null,
 * true, false, the empty string and the loop control signals.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

public interface ScriptValue {
    public static final ScriptValue UNDEFINED = new UndefinedValue();
    public static final ScriptValue NULL = new NullValue();
    /**
     * These three values carry the control signals "continue", "break" and "return".
     */
    public static final ScriptValue CONTINUE = new ControlValue("continue");
    public static final ScriptValue BREAK = new ControlValue("break");
    public static final ScriptValue RETURN = new ControlValue("return");
    public static final ScriptValue TRUE = new BooleanValue(Boolean.valueOf(true));
    public static final ScriptValue FALSE = new BooleanValue(Boolean.valueOf(false));
    public static final ScriptValue EMPTY_STRING = new StringValue("");

    Double asDouble();

    String asString();

    /**
     * Applies the named operation to this value, using the given execution scope and argument
     * list.
     */
    ScriptValue apply(String name, ExecutionScope scope, List<ScriptValue> args);

    ScriptValue copy();

    Boolean asBoolean();

    Iterator<ScriptValue> valueIterator();
}

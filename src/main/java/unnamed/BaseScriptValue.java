package unnamed;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** A script value without methods or properties of its own; an immutable value is its own copy. */
abstract class BaseScriptValue implements ScriptValue {
    @Override
    public ScriptValue apply(String name, ExecutionScope scope, List<ScriptValue> args) {
        throw new IllegalArgumentException(asString() + "." + name + " is not a function");
    }

    @Override
    public ScriptValue copy() {
        return this;
    }

    @Override
    public Iterator<ScriptValue> valueIterator() {
        return Collections.emptyIterator();
    }
}

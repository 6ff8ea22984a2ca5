/*
 * A named script function whose call ignores its scope and arguments and returns the function
 * object itself.
 */
package unnamed;

import java.util.List;

final class ConstantFunction extends NamedFunction {
    ConstantFunction(ExecutionScope scope, String name) {
        super(name);
    }

    @Override
    public final ScriptValue call(ExecutionScope ctx, List<ScriptValue> args) {
        return this;
    }
}

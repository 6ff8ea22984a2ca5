/*
 * A Kotlin FunctionReference that passes all six describing arguments straight to its superclass
 * constructor and adds no behaviour of its own.
 */
package unnamed;

import kotlin.jvm.internal.FunctionReference;

public class ReflectedMember extends FunctionReference {
    public ReflectedMember(int modifier, Object declaringType, Class enclosingClass, String name, String signature, int arity) {
        super(modifier, declaringType, enclosingClass, name, signature, arity);
    }
}

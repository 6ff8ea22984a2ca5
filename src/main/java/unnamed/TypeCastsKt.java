/*
 * Provides runtime casts with Kotlin-style checks. castToList is a plain cast, and
 * castToMutableList first rejects Kotlin read-only collections. castToFunction accepts a value
 * only if getFunctionArity reports the requested parameter count. Failures go through
 * throwCastError and throwClassCast to sanitizeClassCast. That method throws the
 * ClassCastException after ThrowableUtils.sanitizeStackTrace processes it with this class's name.
 */
package unnamed;

import java.util.List;
import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.functions.Function6;
import kotlin.jvm.functions.Function7;
import kotlin.jvm.functions.Function8;
import kotlin.jvm.functions.Function9;
import kotlin.jvm.functions.Function11;
import kotlin.jvm.functions.Function12;
import kotlin.jvm.functions.Function13;
import kotlin.jvm.functions.Function14;
import kotlin.jvm.functions.Function15;
import kotlin.jvm.functions.Function16;
import kotlin.jvm.functions.Function17;
import kotlin.jvm.functions.Function18;
import kotlin.jvm.functions.Function19;
import kotlin.jvm.functions.Function20;
import kotlin.jvm.functions.Function21;
import kotlin.jvm.functions.Function22;
import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.jvm.internal.markers.KMutableList;

public class TypeCastsKt {
    public static List castToList(Object value) {
        try {
            // The raw List cast is checked at runtime; null passes through unchanged.
            return (List) value;
        } catch (ClassCastException e) {
            throw sanitizeClassCast(e);
        }
    }

    public static List castToMutableList(Object value) {
        // A KMappedMarker that is not also a KMutableList is rejected before casting; values
        // without the marker go straight to the cast.
        if ((value instanceof KMappedMarker) && !(value instanceof KMutableList)) {
            throwCastError(value, "kotlin.collections.MutableList");
        }
        return castToList(value);
    }

    public static Object castToFunction(Object value, int arity) {
        // Null passes for any arity. A Function2 checked against arity 3 fails with "... cannot be
        // cast to kotlin.jvm.functions.Function3".
        if (value != null && !isFunctionArity(value, arity)) {
            throwCastError(value, "kotlin.jvm.functions.Function" + arity);
        }
        return value;
    }

    public static boolean isFunctionArity(Object obj, int i) {
        // Both tests must hold: the object implements kotlin.Function, and its counted arity
        // equals i.
        return (obj instanceof Function) && getFunctionArity(obj) == i;
    }

    public static ClassCastException sanitizeClassCast(ClassCastException exception) {
        // Always throws, so the return type only lets callers write "throw sanitizeClassCast(e)".
        throw sanitizeStackTrace(exception);
    }

    // Returns the number of parameters of a function object, or -1 if it is not one
    public static int getFunctionArity(Object obj) {
        // FunctionBase reports its own arity and is checked first. For arities 1, 3 and 10 the
        // checks test Transformer, TriFunction and TenArgFunction.
        if (obj instanceof FunctionBase) {
            return ((FunctionBase) obj).getArity();
        }
        if (obj instanceof Function0) {
            return 0;
        }
        if (obj instanceof Transformer) {
            return 1;
        }
        if (obj instanceof Function2) {
            return 2;
        }
        if (obj instanceof TriFunction) {
            return 3;
        }
        if (obj instanceof Function4) {
            return 4;
        }
        if (obj instanceof Function5) {
            return 5;
        }
        if (obj instanceof Function6) {
            return 6;
        }
        if (obj instanceof Function7) {
            return 7;
        }
        if (obj instanceof Function8) {
            return 8;
        }
        if (obj instanceof Function9) {
            return 9;
        }
        if (obj instanceof TenArgFunction) {
            return 10;
        }
        if (obj instanceof Function11) {
            return 11;
        }
        if (obj instanceof Function12) {
            return 12;
        }
        if (obj instanceof Function13) {
            return 13;
        }
        if (obj instanceof Function14) {
            return 14;
        }
        if (obj instanceof Function15) {
            return 15;
        }
        if (obj instanceof Function16) {
            return 16;
        }
        if (obj instanceof Function17) {
            return 17;
        }
        if (obj instanceof Function18) {
            return 18;
        }
        if (obj instanceof Function19) {
            return 19;
        }
        if (obj instanceof Function20) {
            return 20;
        }
        if (obj instanceof Function21) {
            return 21;
        }
        // Anything unmatched, including null, gets -1 and so never passes isFunctionArity.
        return obj instanceof Function22 ? 22 : -1;
    }

    public static void throwCastError(Object value, String targetName) {
        String from;
        // A null value is named "null" in the message.
        if (value == null) {
            from = "null";
        } else {
            from = value.getClass().getName();
        }
        throwClassCast(from + " cannot be cast to " + targetName);
    }

    private static <T extends Throwable> T sanitizeStackTrace(T t) {
        return ThrowableUtils.sanitizeStackTrace(t, TypeCastsKt.class.getName());
    }

    public static void throwClassCast(String message) {
        throw sanitizeClassCast(new ClassCastException(message));
    }
}

package unnamed;

import java.util.List;

public class TypeCastsKt {
    public static List castToList(Object value) {
        try {
            // Unchecked cast to a raw List; null passes through unchanged.
            return (List) value;
        } catch (ClassCastException e) {
            throw sanitizeClassCast(e);
        }
    }

    public static List castToMutableList(Object value) {
        // Throws for a MutableCollectionMarker that lacks ReadOnlyCollectionMarker; every other
        // value gets the plain cast.
        if ((value instanceof MutableCollectionMarker) && !(value instanceof ReadOnlyCollectionMarker)) {
            throwCastError(value, "kotlin.collections.MutableList");
        }
        return castToList(value);
    }

    public static Object castToFunction(Object value, int arity) {
        // Null passes for any arity, and only non-null values are checked.
        if (value != null && !isFunctionArity(value, arity)) {
            throwCastError(value, "kotlin.jvm.functions.Function" + arity);
        }
        return value;
    }

    public static boolean isFunctionArity(Object obj, int i) {
        // The value must be a Callback and also report exactly the requested arity.
        return (obj instanceof Callback) && getFunctionArity(obj) == i;
    }

    public static ClassCastException sanitizeClassCast(ClassCastException exception) {
        // Never returns normally; the return type only lets callers write "throw".
        throw sanitizeStackTrace(exception);
    }

    // Returns the number of parameters of a function object, or -1 if it is not one
    public static int getFunctionArity(Object obj) {
        // An explicit arity provider wins over any marker interface below.
        if (obj instanceof FunctionArityProvider) {
            return ((FunctionArityProvider) obj).getArity();
        }
        if (obj instanceof Function0Marker) {
            return 0;
        }
        if (obj instanceof Transformer) {
            return 1;
        }
        if (obj instanceof Function2Marker) {
            return 2;
        }
        if (obj instanceof TriFunction) {
            return 3;
        }
        if (obj instanceof Function4Marker) {
            return 4;
        }
        if (obj instanceof Function5Marker) {
            return 5;
        }
        if (obj instanceof Function6Marker) {
            return 6;
        }
        if (obj instanceof Function7Marker) {
            return 7;
        }
        if (obj instanceof Function8Marker) {
            return 8;
        }
        if (obj instanceof Function9Marker) {
            return 9;
        }
        if (obj instanceof TenArgFunction) {
            return 10;
        }
        if (obj instanceof Function11Marker) {
            return 11;
        }
        if (obj instanceof Function12Marker) {
            return 12;
        }
        if (obj instanceof Function13Marker) {
            return 13;
        }
        if (obj instanceof Function14Marker) {
            return 14;
        }
        if (obj instanceof Function15Marker) {
            return 15;
        }
        if (obj instanceof Function16Marker) {
            return 16;
        }
        if (obj instanceof Function17Marker) {
            return 17;
        }
        if (obj instanceof Function18Marker) {
            return 18;
        }
        if (obj instanceof Function19Marker) {
            return 19;
        }
        if (obj instanceof Function20Marker) {
            return 20;
        }
        if (obj instanceof Function21Marker) {
            return 21;
        }
        // -1 never equals a requested arity of 0 or more, so non-functions always fail
        // isFunctionArity.
        return obj instanceof Function22Marker ? 22 : -1;
    }

    public static void throwCastError(Object value, String targetName) {
        String from;
        if (value == null) {
            from = "null";
        } else {
            from = value.getClass().getName();
        }
        // Produces, e.g., "null cannot be cast to kotlin.jvm.functions.Function2".
        throwClassCast(from + " cannot be cast to " + targetName);
    }

    private static <T extends Throwable> T sanitizeStackTrace(T t) {
        return ThrowableUtils.sanitizeStackTrace(t, TypeCastsKt.class.getName());
    }

    public static void throwClassCast(String message) {
        throw sanitizeClassCast(new ClassCastException(message));
    }
}

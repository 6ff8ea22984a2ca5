/*
 * Builds the handler for one reflected service interface method. Annotations are parsed into a
 * RequestFactory first; then the generic return type is rejected if it contains a type variable or
 * wildcard, or if it is void. HttpServiceMethod then creates the concrete instance, whose invoke
 * runs a call with the given arguments.
 */
package unnamed;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

abstract class ServiceMethod<T> {
    static <T> ServiceMethod<T> buildServiceMethod(Retrofit retrofit, Method method) {
        RequestFactory requestFactory = RequestFactory.parseAnnotations(retrofit, method);

        Type returnType = method.getGenericReturnType();
        if (Utils.hasUnresolvableType(returnType)) {
            throw Utils.methodError(method, "Method return type must not include a type variable or wildcard: %s", returnType);
        }
        if (returnType == void.class) {
            throw Utils.methodError(method, "Service methods cannot return void.");
        }

        return HttpServiceMethod.parseAnnotations(retrofit, method, requestFactory);
    }

    abstract T invoke(Object[] args);
}

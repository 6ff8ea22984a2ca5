/*
 * Picks one Kotlin ReflectionFactory when the class loads and routes every helper through it.
 * Functions, classes, package containers and lambda strings therefore come from the full
 * reflection implementation when it loads, and from the plain factory otherwise.
 */
package unnamed;

import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.ReflectionFactory;
import kotlin.reflect.KClass;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KFunction;

public class ReflectionHelper {
	private static final ReflectionFactory factory;
	private static final KClass[] emptyKClassArray;
	// Uses the full reflection implementation when it is available, otherwise the fallback
	static {
		Object obj = null;
		try {
			// Loaded by name, so this class still works when that implementation is absent from
			// the classpath.
			obj = (ReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
		} catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException ignored) {
		}
		factory = (obj == null) ? (ReflectionFactory) new ReflectionFactory()
				: (ReflectionFactory) obj;
		emptyKClassArray = new KClass[0];
	}

	/**
	 * Makes the same call as kotlinFunction.
	 */
	public static KFunction kotlinClass(FunctionReference globals) {
		return factory.function(globals);
	}

	public static KClass kotlinType(Class cls) {
		return factory.getOrCreateKotlinClass(cls);
	}

	public static KDeclarationContainer kotlinTypeNoName(Class cls) {
		return factory.getOrCreateKotlinPackage(cls, "");
	}

	public static KFunction kotlinFunction(FunctionReference functionReference) {
		return factory.function(functionReference);
	}

	/**
	 * renderType and renderParameter both render the lambda to a string through the factory.
	 */
	public static String renderType(FunctionBase functionBase) {
		return factory.renderLambdaToString(functionBase);
	}

	public static String renderParameter(Lambda lambda) {
		return factory.renderLambdaToString(lambda);
	}
}

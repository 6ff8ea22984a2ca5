package unnamed;

/**
 * Every call forwards to one factory, chosen once when the class loads.
 */
public class ReflectionHelper {
	private static final FallbackReflectionFactory factory;
	private static final ValueSource[] emptyKClassArray;
	// Uses the full reflection implementation when it is available, otherwise the fallback
	static {
		Object obj = null;
		try {
			// The class is looked up by name. If it is absent, cannot be created or has the wrong
			// type, the exception is swallowed and the fallback is used.
			obj = (FallbackReflectionFactory) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
		} catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException ignored) {
		}
		factory = (obj == null) ? (FallbackReflectionFactory) new FallbackReflectionFactory()
				: (FallbackReflectionFactory) obj;
		// A single shared empty array.
		emptyKClassArray = new ValueSource[0];
	}

	public static ClassHandle kotlinClass(ReflectedMemberBase globals) {
		return factory.classFor(globals);
	}

	public static ValueSource kotlinType(Class cls) {
		return factory.typeFor(cls);
	}

	public static ContainerHandle kotlinTypeNoName(Class cls) {
		return factory.containerFor(cls, "");
	}

	public static FunctionHandle kotlinFunction(FunctionRef functionReference) {
		return factory.functionFor(functionReference);
	}

	public static String renderType(FunctionArityProvider functionBase) {
		return factory.renderFunction(functionBase);
	}

	public static String renderParameter(d31 lambda) {
		return factory.renderLambda(lambda);
	}
}

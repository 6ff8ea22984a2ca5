/*
 * Exposes one optional implementation, created once at class load from Java7PathType through
 * Jackson's ClassUtil. getInstance returns null when that creation failed, so callers must check
 * for null. Implementations return a serializer or a deserializer for a raw type.
 */
package unnamed;

import java.util.logging.Logger;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.util.ClassUtil;

public abstract class TypeSupport {
	private final static TypeSupport jdk7Support;
	
	static {
		// Falls back to null when the JDK7 implementation can't be loaded
		TypeSupport support;
		try {
			support = ClassUtil.createInstance(Java7PathType.class, false);
		} catch (Throwable t) {
			Logger.getLogger(TypeSupport.class.getName())
				.warning("Unable to load JDK7 types (java.nio.file.Path): no Java7 type support added");
			support = null;
		}
		jdk7Support = support;
	}
	
	public static TypeSupport getInstance() { return jdk7Support; }
	
	public abstract JsonSerializer<?> findValueHandler(Class<?> rawType);
	public abstract JsonDeserializer<?> findKeyHandler(Class<?> rawType);
}

package unnamed;

import com.google.gson.JsonParseException;

/**
 * final, so it cannot be subclassed. Each constructor passes straight to JsonParseException.
 */
public final class JsonException extends JsonParseException {

	/**
	 * A fixed value keeps the serialized form stable when the class is rebuilt.
	 */
	private static final long serialVersionUID = 1L;

	public JsonException(String msg) { super(msg); }
	public JsonException(String msg, Throwable cause) { super(msg, cause); }
	public JsonException(Throwable cause) { super(cause); }
}

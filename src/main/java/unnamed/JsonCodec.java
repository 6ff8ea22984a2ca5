package unnamed;

public interface JsonCodec {
    String serialize(Object obj);

    String getTypeName();

    void setMapper(com.fasterxml.jackson.databind.d mapper);

    String getFormatName();

    /**
     * Declares a checked exception, so callers must catch or rethrow it.
     */
    com.fasterxml.jackson.databind.d deserialize(JsonReadContext jsonReadContext, String str) throws com.fasterxml.jackson.databind.e;

    String toJsonOfType(Object obj, Class<?> cls);
}

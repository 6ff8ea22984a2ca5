package unnamed;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Holds encoders keyed by class and builds JsonEncoders that use them. A class is in at most one
 * of the two maps, because registering it in one removes it from the other.
 */
public final class JsonWriterFactory implements Configurable<JsonWriterFactory> {
    private static final Encoder<Object> objectEncoder = (o, context) -> encodeFallback(o, context);
    private static final ValueEncoder<String> stringEncoder = (t, valueWriter) -> encodeString(t, valueWriter);
    private static final ValueEncoder<Boolean> booleanEncoder = (t, valueWriter) -> encodeBoolean(t, valueWriter);
    private static final DateEncoder dateEncoder = new DateEncoder();

    private final Map<Class<?>, Encoder<?>> objectEncoders = new HashMap<>();
    private final Map<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();
    /**
     * The default fallback throws EncodingException for any type that has no encoder.
     */
    private Encoder<Object> fallbackEncoder = objectEncoder;
    private boolean ignoreNullValues = false;

    /**
     * String, Boolean and Date are preregistered as value encoders. Calling registerEncoder for
     * one of these classes replaces it.
     */
    public JsonWriterFactory() {
        registerValueEncoder(String.class, stringEncoder);
        registerValueEncoder(Boolean.class, booleanEncoder);
        registerValueEncoder(Date.class, dateEncoder);
    }

    private static void encodeFallback(Object o, EncoderContext context) {
        throw new EncodingException("Couldn't find encoder for type " + o.getClass().getCanonicalName());
    }

    private static void encodeString(String t, ValueWriter valueWriter) throws IOException {
        valueWriter.writeString(t);
    }

    private static void encodeBoolean(Boolean t, ValueWriter valueWriter) throws IOException {
        valueWriter.writeBoolean(t);
    }

    public JsonEncoder createEncoder() {
        return new JsonEncoder() {
            @Override
            public void encode(Object obj, Writer writer) throws IOException {
                // The maps, fallback and null setting are read when encode runs, not when
                // createEncoder runs. Later registrations therefore affect encoders that already
                // exist.
                JsonWriter jsonWriter = new JsonWriter(writer, objectEncoders, valueEncoders, fallbackEncoder, ignoreNullValues);
                jsonWriter.write(obj, false);
                jsonWriter.close();
            }

            @Override
            public String encodeToString(Object obj) {
                // Any IOException is dropped, and whatever text was written up to that point is
                // returned.
                final StringWriter writer = new StringWriter();
                try {
                    encode(obj, writer);
                } catch (IOException ignored) {
                }
                return writer.toString();
            }
        };
    }

    public JsonWriterFactory configure(Configurator configurator) {
        configurator.configure(this);
        return this;
    }

    public JsonWriterFactory setIgnoreNullValues(boolean ignoreNullValues) {
        this.ignoreNullValues = ignoreNullValues;
        return this;
    }

    @Override
    public <T> JsonWriterFactory registerEncoder(Class<T> clazz, Encoder<? super T> encoder) {
        objectEncoders.put(clazz, encoder);
        // Removes the class from the value encoders so it lives in only one map.
        valueEncoders.remove(clazz);
        return this;
    }

    private static final class DateEncoder implements ValueEncoder<Date> {
        /**
         * The Z is a literal character. It is correct only because the zone is set to UTC below.
         */
        private static final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        static {
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public void encode(Date date, ValueWriter valueWriter) throws IOException {
            valueWriter.writeString(formatter.format(date));
        }
    }

    public <T> JsonWriterFactory registerValueEncoder(Class<T> clazz, ValueEncoder<? super T> valueEncoder) {
        valueEncoders.put(clazz, valueEncoder);
        objectEncoders.remove(clazz);
        return this;
    }
}

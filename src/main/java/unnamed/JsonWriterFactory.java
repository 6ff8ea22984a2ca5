/*
 * Collects per-class encoders and produces a DataEncoder that writes objects as JSON through
 * JsonWriter. Encoders live in two maps, one for object encoders and one for value encoders;
 * registering a class in either map removes it from the other, so a class has at most one encoder.
 * The constructor pre-registers value encoders for String, Boolean and Date. Any type with no
 * encoder reaches the fallback, which throws. configure and setIgnoreNullValues return this, so
 * calls can be chained before createEncoder.
 */
package unnamed;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import com.google.firebase.encoders.config.Configurator;
import com.google.firebase.encoders.config.EncoderConfig;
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

public final class JsonWriterFactory implements EncoderConfig<JsonWriterFactory> {
    /**
     * The default fallback throws EncodingException naming the class, e.g. "Couldn't find encoder
     * for type java.util.UUID".
     */
    private static final ObjectEncoder<Object> objectEncoder = (o, context) -> encodeFallback(o, context);
    private static final ValueEncoder<String> stringEncoder = (t, valueWriter) -> encodeString(t, valueWriter);
    private static final ValueEncoder<Boolean> booleanEncoder = (t, valueWriter) -> encodeBoolean(t, valueWriter);
    private static final DateEncoder dateEncoder = new DateEncoder();

    private final Map<Class<?>, ObjectEncoder<?>> objectEncoders = new HashMap<>();
    private final Map<Class<?>, ValueEncoder<?>> valueEncoders = new HashMap<>();
    private ObjectEncoder<Object> fallbackEncoder = objectEncoder;
    private boolean ignoreNullValues = false;

    public JsonWriterFactory() {
        // stringEncoder is a ValueEncoder, so this call picks the ValueEncoder overload of
        // registerEncoder, not the ObjectEncoder one.
        registerEncoder(String.class, stringEncoder);
        registerEncoder(Boolean.class, booleanEncoder);
        registerEncoder(Date.class, dateEncoder);
    }

    private static void encodeFallback(Object o, ObjectEncoderContext context) {
        throw new EncodingException("Couldn't find encoder for type " + o.getClass().getCanonicalName());
    }

    private static void encodeString(String t, ValueEncoderContext valueWriter) throws IOException {
        valueWriter.add(t);
    }

    private static void encodeBoolean(Boolean t, ValueEncoderContext valueWriter) throws IOException {
        valueWriter.add(t);
    }

    public DataEncoder createEncoder() {
        return new DataEncoder() {
            @Override
            public void encode(Object obj, Writer writer) throws IOException {
                // The maps, the fallback and the null flag are read from this factory each time
                // encode runs, so settings changed after createEncoder still reach later calls.
                JsonWriter jsonWriter = new JsonWriter(writer, objectEncoders, valueEncoders, fallbackEncoder, ignoreNullValues);
                jsonWriter.write(obj, false);
                jsonWriter.close();
            }

            @Override
            public String encode(Object obj) {
                final StringWriter writer = new StringWriter();
                // An IOException is swallowed, and whatever text was written so far is returned.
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
    public <T> JsonWriterFactory registerEncoder(Class<T> clazz, ObjectEncoder<? super T> encoder) {
        objectEncoders.put(clazz, encoder);
        // Removing the class from the other map keeps one encoder per class, so the last
        // registration wins.
        valueEncoders.remove(clazz);
        return this;
    }

    private static final class DateEncoder implements ValueEncoder<Date> {
        /**
         * Formats in UTC with millisecond precision and a literal Z, e.g. the epoch becomes
         * 1970-01-01T00:00:00.000Z.
         */
        private static final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        static {
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public void encode(Date date, ValueEncoderContext valueWriter) throws IOException {
            valueWriter.add(formatter.format(date));
        }
    }

    public <T> JsonWriterFactory registerEncoder(Class<T> clazz, ValueEncoder<? super T> valueEncoder) {
        valueEncoders.put(clazz, valueEncoder);
        objectEncoders.remove(clazz);
        return this;
    }
}

/*
 * Lets Retrofit produce Optional response types. For Optional<X>, the factory asks Retrofit for
 * the converter of X and wraps it, and other types get null so another factory can handle them.
 */
package unnamed;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Optional;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

@IgnoreJRERequirement
final class OptionalConverterFactory extends Converter.Factory {
    static final Converter.Factory FACTORY = new OptionalConverterFactory();

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(
            Type type, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(type) != Optional.class) {
            // Ignore non-Optional responses.
            return null;
        }

        // Assumes a parameterized Optional. For Optional<? extends Foo>, the upper bound gives
        // Foo.
        Type innerType = getParameterUpperBound(0, (ParameterizedType) type);
        Converter<ResponseBody, Object> delegate =
                retrofit.responseBodyConverter(innerType, annotations);

        return new OptionalConverter<>(delegate);
    }

    @IgnoreJRERequirement
    static final class OptionalConverter<T> implements Converter<ResponseBody, Optional<T>> {
        final Converter<ResponseBody, T> delegate;

        OptionalConverter(Converter<ResponseBody, T> delegate) {
            this.delegate = delegate;
        }

        @Override public Optional<T> convert(ResponseBody value) throws IOException {
            // A null result from the delegate becomes Optional.empty().
            return Optional.ofNullable(delegate.convert(value));
        }
    }
}

/*
 * Retrofit converter singleton that reads a response body as a string and parses it with
 * Float.valueOf, so non-numeric text throws NumberFormatException.
 */
package unnamed;

import java.io.IOException;
import okhttp3.ResponseBody;
import retrofit2.Converter;

final class FloatValueConverter implements Converter<ResponseBody, Float> {
    static final FloatValueConverter INSTANCE = new FloatValueConverter();

    @Override
    public Float convert(ResponseBody value) throws IOException {
        return Float.valueOf(value.string());
    }
}

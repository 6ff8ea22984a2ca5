/*
 * Retrofit converter that reads the whole response body as text and turns it into a Boolean.
 */
package unnamed;

import java.io.IOException;
import okhttp3.ResponseBody;
import retrofit2.Converter;

final class BooleanValueMapper implements Converter<ResponseBody, Boolean> {
  static final BooleanValueMapper INSTANCE;

  @Override
  public Boolean convert(final ResponseBody value) throws IOException {
    // Boolean.valueOf returns true only for "true" in any letter case. Any other text, including
    // empty text, gives false.
    return Boolean.valueOf(value.string());
  }

  static {
    INSTANCE = new BooleanValueMapper();
  }
}

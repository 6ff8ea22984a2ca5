package unnamed;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit's Callback under the name of the account-opening, NPS, loan and cheque screens. Some of
 * them name the reply callback onSuccess; it and onResponse call each other, so either one is
 * implemented.
 */
public interface ApiCallback<T> extends Callback<T> {

    @Override
    default void onResponse(Call<T> call, Response<T> response) {
        onSuccess(call, response);
    }

    default void onSuccess(Call<T> call, Response<T> response) {
        onResponse(call, response);
    }
}

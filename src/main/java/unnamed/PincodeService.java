package unnamed;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/** The postal pincode service (postalpincode.in/api/pincode/{code}) that fills district and locality from a PIN code. */
public interface PincodeService {
    @GET("pincode/{pincode}")
    Call<PincodeResponse> getPincodeDetails(@Path("pincode") String pincode);
}

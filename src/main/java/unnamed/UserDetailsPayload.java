package unnamed;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/** The NPS user-details reply (customer details and the option lists of the detail steps): its data, the customer details. */
public class UserDetailsPayload {
    @SerializedName("customerDetails")
    private JsonObject data;

    public JsonObject getData() {
        return data;
    }
}

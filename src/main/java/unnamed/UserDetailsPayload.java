package unnamed;

import com.google.gson.JsonObject;

/** The NPS user-details reply: its data (customer details and the option lists of the detail steps). */
public class UserDetailsPayload {
    private JsonObject data;

    public JsonObject getData() {
        return data;
    }
}

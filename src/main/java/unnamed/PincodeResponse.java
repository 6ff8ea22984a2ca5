package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The postal pincode service's reply: Status ("Success" or "Error"), Message and the PIN code's post offices. */
public class PincodeResponse {
    @SerializedName("Message")
    private String message;
    @SerializedName("Status")
    private String status;
    @SerializedName("PostOffice")
    private List<PostOffice> postOffices;

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public List<PostOffice> getPostOffices() {
        return postOffices;
    }

    /** The district of the code's first post office (the NPS contact step's city), or null. */
    public String getCity() {
        return postOffices == null || postOffices.isEmpty() ? null : postOffices.get(0).getDistrict();
    }

    /** The state of the code's first post office, or null. */
    public String getState() {
        return postOffices == null || postOffices.isEmpty() ? null : postOffices.get(0).getState();
    }
}

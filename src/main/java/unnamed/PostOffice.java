package unnamed;

import com.google.gson.annotations.SerializedName;

/** One post office of a PIN code in the postal pincode service's reply: its name (the locality), district and state. */
public class PostOffice {
    @SerializedName("Name")
    private String locality;
    @SerializedName("District")
    private String district;
    @SerializedName("State")
    private String state;

    public String getLocality() {
        return locality;
    }

    public String getDistrict() {
        return district;
    }

    public String getState() {
        return state;
    }
}

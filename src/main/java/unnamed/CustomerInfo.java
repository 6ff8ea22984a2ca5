package unnamed;

/** The customer block of a Sarvatra BBPS request (sent as JSON by Gson): mobile, e-mail, Aadhaar and PAN. */
public class CustomerInfo {
    final String mobile;
    final String email;
    final String aadhaar;
    final String pan;

    public CustomerInfo(String mobile, String email, String aadhaar, String pan) {
        this.mobile = mobile;
        this.email = email;
        this.aadhaar = aadhaar;
        this.pan = pan;
    }
}

package unnamed;

/** BillerRequest under the name the Sarvatra biller list uses. */
public class ServiceRequest extends BillerRequest {
}

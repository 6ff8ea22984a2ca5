package unnamed;

/** RequestParams under the name the APY enrolment screen uses. */
public class RequestBean extends RequestParams {
}

package unnamed;

/** Takes the result codes of a review flow: code 1 carries a result to pass on. */
public interface ReviewResultCallback {
    ReviewOptions.Captions getListener();

    void onResult(int code, String result);
}

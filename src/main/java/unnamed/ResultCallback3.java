/*
 * Callback that receives a response string and an integer status.
 */
package unnamed;

public interface ResultCallback3 {
    void onResult(String response, int status);
}

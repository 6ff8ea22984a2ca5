/*
 * Receives a ResultData together with the ResultHandler passed alongside it.
 */
package unnamed;

interface ResultCallback {

    void onResult(final ResultData result, ResultHandler callback);
}

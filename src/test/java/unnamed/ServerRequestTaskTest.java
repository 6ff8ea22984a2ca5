/*
 * Covers the three ways ServerRequestTask can end, using a listener that records onError messages
 * in one builder and action/response pairs from onSuccess in another. The first test calls
 * onPostExecute directly. The other two call execute and poll until either builder fills, so the
 * background work has finished before the assertions run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.altetix.cscb.cscb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import testsupport.StartSupport;

/** How ServerRequestTask hands a reply to the screen: empty, failed post, and the server's ALERT text. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = Application.class)
public class ServerRequestTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final StringBuilder error = new StringBuilder();
    private final StringBuilder success = new StringBuilder();
    /**
     * Each callback appends instead of replacing, so a second delivery would show up as joined
     * text and fail the equality checks.
     */
    private final ApiResponseListener listener = new ApiResponseListener() {
        @Override
        public void onError(String message) {
            error.append(message);
        }

        @Override
        public void onSuccess(String response, String action) {
            success.append(action).append(" -> ").append(response);
        }
    };

    @Test
    public void emptyReplyShowsTheGenericMessage() {
        // Calling onPostExecute with an empty string skips the network and tests only how an empty
        // reply maps to the generic error string.
        new ServerRequestTask(context, listener, "https://mbank.example/api/getUserDetails", "getUserDetails", new RequestParams())
                .onPostExecute("");
        assertEquals(context.getString(R.string.somethingwrongnet3), error.toString());
    }

    @Test
    public void unreachableServerShowsTheNoInternetMessage() {
        // The .invalid top-level domain never resolves, so the post fails and the task must report
        // the no-internet message.
        new ServerRequestTask(context, listener, "https://unreachable.invalid/api/getUserDetails", "getUserDetails", new RequestParams()).execute();
        // The test waits on either builder so it does not hang if success is reported by mistake;
        // the assertion then shows what actually arrived.
        StartSupport.waitFor(() -> error.length() > 0 || success.length() > 0);
        assertEquals(context.getString(R.string.server_no_internet_error), error.toString());
    }

    @Test
    public void serverAlertReachesTheScreenAsItsReply() throws Exception {
        StartSupport.resetStub();
        StartSupport.device("0000000000000000");
        // The key part SS stores at every start, before any request (here no launcher runs).
        AppPreferences.setAndroidid(context, "CSCB");
        RequestParams params = new RequestParams();
        params.setImei("0000000000000000");
        new ServerRequestTask(context, listener, "https://mbank.example/api/getUserDetails", "getUserDetails", params).execute();
        StartSupport.waitFor(() -> error.length() > 0 || success.length() > 0);
        // An ALERT reply comes through onSuccess together with its action, not through onError, so
        // the screen sees the server's text as a normal reply.
        assertEquals("getUserDetails -> ALERT : This device is not registered for Mobile Banking, please register", success.toString());
    }
}

package unnamed;

import android.content.Context;

/** SarvatraTask under the name the biller-category screen uses (fetchSarvatraBillerCategory is its branch). */
public class FetchTask extends SarvatraTask {

    public FetchTask(Context context, ApiResponseListener callback, String url, String action, BillerRequest request) {
        super(context, callback, url, action, request);
    }
}

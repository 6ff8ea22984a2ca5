package unnamed;

import android.content.Context;

/** ServerRequestTask under the name the APY screen uses: its actions have their branches there. */
public class ServiceRequestTask extends ServerRequestTask {

    public ServiceRequestTask(Context context, ApiResponseListener listener, String url, String apiMethod, RequestParams requestParams) {
        super(context, listener, url, apiMethod, requestParams);
    }
}

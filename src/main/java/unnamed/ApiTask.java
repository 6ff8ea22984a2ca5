package unnamed;

import android.content.Context;

/**
 * ServerRequestTask under the name the card, MMID, beneficiary, e-mandate and PMJJBY/PMSBY
 * screens use: every action they send has its branch there.
 */
public class ApiTask extends ServerRequestTask {

    public ApiTask(Context context, ApiResponseListener listener, String url, String apiMethod, RequestParams requestParams) {
        super(context, listener, url, apiMethod, requestParams);
    }
}

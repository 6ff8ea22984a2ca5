package unnamed;

import android.content.Context;

/** DownloadTask under the name TaxSaverDepositFragment uses (the FD/RD statement PDF). */
public class DownloadRequestTask extends DownloadTask {

    public DownloadRequestTask(Context context, DownloadCallback callback, String url, String action, RequestParams params) {
        super(context, callback, url, action, params);
    }
}

/*
 * Turns review results into local broadcasts. onResult sends the result string only for code 1,
 * and sendBroadcast wraps it in an intent whose action and extra key come from the same encoded
 * strings as ACTION and EXTRA_KEY. LocalBroadcastManager keeps delivery inside the app's own
 * process.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BroadcastResultHandler implements ReviewResultCallback {
    public static final String ACTION = StringDecoder.decode("348729FF004D5AC0A02E0B");
    public static final String EXTRA_KEY = StringDecoder.finish(StringDecoder.decodeRaw("298823E31A4A44DDAF"));
    public final LocalBroadcastManager broadcastManager;
    public final    ReviewOptions.Captions listener;

    public BroadcastResultHandler(Context context, ReviewOptions.Captions listener) {
        // One manager per application, fetched once from the context.
        this.broadcastManager = LocalBroadcastManager.getInstance(context);
        this.listener = listener;
    }

    @Override
    public ReviewOptions.Captions getListener() {
        return this.listener;
    }

    @Override
    public void onResult(int i, String str) {
        // Code 0 produces no broadcast.
        if (i != 0) {
            if (i == 1) {
                sendBroadcast(str);
            } else {
                StringDecoder.decode("06B400C9174F56D9");
                StringDecoder.finish(StringDecoder.decodeRaw("35A80EC22A796BA99C0D256565A4FDA79CBA68152504"));
            }
        }
    }

    public final void sendBroadcast(String str) {
        Intent intent = new Intent(StringDecoder.decode("348729FF004D5AC0A02E0B"));
        intent.putExtra(StringDecoder.finish(StringDecoder.decodeRaw("298823E31A4A44DDAF")), str);
        // Receivers registered for the decoded action read the string under the decoded extra key.
        this.broadcastManager.sendBroadcast(intent);
    }
}

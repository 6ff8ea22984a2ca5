package unnamed;

import android.content.Context;
import android.content.Intent;

/** Takes the broadcasts a ForwardingReceiver receives. */
interface BroadcastListener {
    void onReceive(Context context, Intent intent);
}

/*
 * Broadcast receiver that passes each received context and intent unchanged to the
 * BroadcastListener given at construction; the marker argument is ignored.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ForwardingReceiver extends BroadcastReceiver {
    final BroadcastListener listener;

    ForwardingReceiver(BroadcastListener listener, SyntheticAccessMarker marker) {
        this.listener = listener;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.listener.onReceive(context, intent);
    }
}

package unnamed;

import android.content.Context;
import android.content.Intent;

/** Takes the broadcasts a ForwardingReceiver receives. */
interface s54 {
    void a(Context context, Intent intent);
}

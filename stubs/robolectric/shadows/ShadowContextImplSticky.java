/*
 * Each registerReceiver overload passes its parent call to registerLater, which empties the
 * instrumentation's stickyIntents map during that call and restores it even if the call throws,
 * then posts the matching intents to the receiver's handler.
 */
package shadows;

import android.app.ActivityThread;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Stand-in, under Robolectric, for Android's delivery of sticky broadcasts to a newly registered
 * receiver (ActivityManagerService and LoadedApk's ReceiverDispatcher): registerReceiver returns
 * the sticky intent at once, and the receiver gets it later, posted to its handler (the main
 * looper when none is given), while it is still registered. Robolectric's own ContextImpl shadow
 * calls onReceive inside registerReceiver; here it registers the receiver with the sticky
 * intents held back, then posts their delivery.
 */
@Implements(className = "android.app.ContextImpl")
public class ShadowContextImplSticky extends ShadowContextImpl {
    @RealObject
    private Context realContext;

    @Implementation
    @Override
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return registerLater(receiver, filter, null, () -> super.registerReceiver(receiver, filter));
    }

    @Implementation
    @Override
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return registerLater(receiver, filter, null, () -> super.registerReceiver(receiver, filter, flags));
    }

    @Implementation
    @Override
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String permission, Handler scheduler) {
        return registerLater(receiver, filter, scheduler, () -> super.registerReceiver(receiver, filter, permission, scheduler));
    }

    @Implementation
    @Override
    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String permission, Handler scheduler, int flags) {
        return registerLater(receiver, filter, scheduler,
                () -> super.registerReceiver(receiver, filter, permission, scheduler, flags));
    }

    @Implementation
    @Override
    protected Intent registerReceiverAsUser(BroadcastReceiver receiver, UserHandle user, IntentFilter filter, String permission, Handler scheduler) {
        return registerLater(receiver, filter, scheduler,
                () -> super.registerReceiverAsUser(receiver, user, filter, permission, scheduler));
    }

    /** Registers with the sticky intents held back, and posts their delivery to the receiver. */
    private Intent registerLater(BroadcastReceiver receiver, IntentFilter filter, Handler scheduler, Supplier<Intent> register) {
        Object instrumentation = Shadow.extract(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
        Map<String, Intent> sticky = ReflectionHelpers.getField(instrumentation, "stickyIntents");
        Map<String, Intent> held = new LinkedHashMap<>(sticky);
        sticky.clear();
        try {
            register.get();
        } finally {
            sticky.putAll(held);
        }
        List<Intent> matching = new ArrayList<>();
        for (Intent intent : held.values()) {
            // Only the action is compared here, whereas Android matches sticky intents against the
            // whole filter, so a filter that also names categories or data can get intents here
            // that Android would not deliver.
            if (filter.matchAction(intent.getAction())) {
                matching.add(intent);
            }
        }
        if (receiver != null && !matching.isEmpty()) {
            Handler handler = scheduler != null ? scheduler : new Handler(Looper.getMainLooper());
            handler.post(() -> deliver(receiver, matching));
        }
        return matching.isEmpty() ? null : matching.get(0);
    }

    private void deliver(BroadcastReceiver receiver, List<Intent> intents) {
        ShadowApplication application = Shadow.extract(RuntimeEnvironment.getApplication());
        for (Intent intent : intents) {
            if (application.getRegisteredReceivers().stream().noneMatch(w -> w.broadcastReceiver == receiver)) {
                return;
            }
            receiver.setPendingResult(new BroadcastReceiver.PendingResult(0, intent.getDataString(), intent.getExtras(),
                    0, false, true, null, 0, 0));
            receiver.onReceive(realContext, intent);
            receiver.setPendingResult(null);
        }
    }
}

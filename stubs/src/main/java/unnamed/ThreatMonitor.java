package unnamed;

import android.content.Context;

/**
 * Stand-in for the threat listener of the runtime-protection SDK that MyApp1 starts (the SDK is
 * not served): registers a Callback that SecurityGuard tells of each threat it finds.
 */
public final class ThreatMonitor {

    /** What the app does on each threat. */
    public interface Callback {
        void onRootDetected();

        void onDebuggerDetected();

        void onEmulatorDetected();

        void onTamperDetected();

        void onUntrustedInstallDetected();

        void onHookDetected();

        void onDeviceBindingDetected();
    }

    private final Callback callback;

    public ThreatMonitor(Callback callback) {
        this.callback = callback;
    }

    public void register(Context context) {
        SecurityGuard.listen(callback);
    }
}

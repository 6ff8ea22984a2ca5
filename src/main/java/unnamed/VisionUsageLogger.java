/*
 * Sends ML Kit vision usage telemetry through a TelemetryLoggingClient created for the
 * mlkit:vision API, at most once every thirty minutes. logUsage wraps its four arguments in one
 * MethodInvocation inside a TelemetryData request. It records the send time only after the log
 * task succeeds.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import com.google.android.gms.common.internal.TelemetryLogging;
import com.google.android.gms.common.internal.TelemetryLoggingClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.MethodInvocation;

public final class VisionUsageLogger {

    private final TelemetryLoggingClient client;
    /**
     * -1 means nothing has been logged yet; the stored value is compared with
     * SystemClock.elapsedRealtime, which counts from boot and ignores wall-clock changes.
     */
    private final AtomicLong lastLogTime = new AtomicLong(-1);

    VisionUsageLogger(Context context, String capabilityLabel) {
        this.client =
                TelemetryLogging.getClient(
                        context,
                        TelemetryLoggingOptions.builder().setApi("mlkit:vision").build());
    }

    public static VisionUsageLogger create(Context context) {
        return new VisionUsageLogger(context, "mlkit:vision");
    }

    public final synchronized void logUsage(int eventType,
                                      int eventCount,
                                      long eventTimestampMillis,
                                      long latencyMillis) {
        // Worked case: after a success stored 10,000 ms, a call at 1,810,000 is exactly 1,800,000
        // ms later, not more, so it is skipped; a call at 1,810,001 sends.
        final long now = SystemClock.elapsedRealtime();

        // Log at most once every 30 minutes
        if (lastLogTime.get() == -1 || now - lastLogTime.get() > TimeUnit.MINUTES.toMillis(30)) {
            final TelemetryData logRequest = new TelemetryData(
                    0,
                    Arrays.asList(
                            new MethodInvocation (
                                    eventType,
                                    eventCount,
                                    0,
                                    eventTimestampMillis,
                                    latencyMillis,
                                    null,
                                    null,
                                    0,
                                    -1)));

            // The time is set only on success, so a failed send leaves the old time and the next
            // call tries again.
            client.log(logRequest)
                    .addOnSuccessListener(unused -> lastLogTime.set(now));
        }
    }
}

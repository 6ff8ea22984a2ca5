package unnamed;

import android.app.PendingIntent;
import android.os.IBinder;

/** A service's answer: its status code, intent data, three binders, a pending intent and a text. */
final class ServiceStatus {
    final int status;
    final ParcelableIntentData data;
    final IBinder firstBinder;
    final IBinder secondBinder;
    final PendingIntent pendingIntent;
    final IBinder thirdBinder;
    final String text;

    ServiceStatus(int status, ParcelableIntentData data, IBinder firstBinder, IBinder secondBinder, PendingIntent pendingIntent, IBinder thirdBinder, String text) {
        this.status = status;
        this.data = data;
        this.firstBinder = firstBinder;
        this.secondBinder = secondBinder;
        this.pendingIntent = pendingIntent;
        this.thirdBinder = thirdBinder;
        this.text = text;
    }
}

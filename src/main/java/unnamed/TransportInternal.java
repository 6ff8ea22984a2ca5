package unnamed;

import com.google.android.datatransport.TransportScheduleCallback;

/** Takes the send requests of an EventSender and reports to the callback once each is scheduled. */
interface TransportInternal {
    void onResult(SendRequest request, TransportScheduleCallback callback);
}

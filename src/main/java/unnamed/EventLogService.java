package unnamed;

import android.os.Bundle;
import android.os.IInterface;

/**
 * Remote interface that receives events to log.
 */
public interface EventLogService extends IInterface {
    /**
     * @return the version of the interface.
     */
    int getVersion();

    /**
     * Sends event data to be logged.
     *
     * @param namespace  the namespace the parameters refer to.
     * @param eventName  the name of the event to log.
     * @param parameters the event parameters.
     * @param timestamp  the event time.
     */
    void logEvent(String namespace, String eventName, Bundle parameters, long timestamp);
}

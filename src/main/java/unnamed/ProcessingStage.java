package unnamed;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.backends.BackendRequest;
import com.google.android.datatransport.runtime.backends.BackendResponse;

/**
 * Two independent steps: transform an Event, and convert SourceData.
 */
public interface ProcessingStage
{
    EventInternal transform(final EventInternal event);

    BackendResponse convert(final BackendRequest request);
}

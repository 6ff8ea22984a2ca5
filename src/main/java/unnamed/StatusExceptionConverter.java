package unnamed;

import com.google.android.gms.common.api.Status;

public class StatusExceptionConverter implements StatusExceptionMapper {

    @Override
    public final Exception toException(Status status) {
        // Every status is passed to ApiExceptionFactory.fromStatus; nothing is filtered or mapped
        // here.
        return ApiExceptionFactory.fromStatus(status);
    }
}

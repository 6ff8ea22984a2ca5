package unnamed;

import com.google.android.gms.tasks.Task;

public interface AuthTokenSource
{
    String getId();

    void addListener(final Listener listener);

    /**
     * The token arrives asynchronously as a Task.
     */
    Task<String> getTokenTask();

    public interface Listener
    {
    }
}

/*
 * A call for one Request that runs at once or through a Callback, can be cancelled, and is made by
 * a Factory.
 */
package unnamed;

import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public interface Call extends Cloneable
{
    void cancel();
    
    Response execute();
    
    void enqueue(final Callback callback);
    
    boolean isCanceled();
    
    Request request();
    
    public interface Factory
    {
        Call newCall(final Request request);
    }
}

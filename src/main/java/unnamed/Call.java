package unnamed;

/**
 * Pairs a request with blocking and callback-based execution and cancellation.
 */
public interface Call extends Cloneable
{
    void cancel();
    
    Response execute();
    
    void enqueue(final ResponseCallback callback);
    
    boolean isCanceled();
    
    Request request();
    
    public interface Factory
    {
        Call newCall(final Request request);
    }
}

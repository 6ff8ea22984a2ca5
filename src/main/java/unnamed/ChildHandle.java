package unnamed;

/**
 * A child's link to its parent job (ChildJobHandler, NonDisposableHandle): the child reports its
 * cancellation through it and learns whether the parent handled it.
 */
public interface ChildHandle {
    boolean childCancelled(Throwable cause);
}

package unnamed;

import java.util.ListIterator;
import com.google.common.collect.UnmodifiableIterator;

/**
 * Base for list iterators that cannot change their list. add and set are final, so subclasses
 * cannot enable them.
 */
public abstract class ReadOnlyListIterator
        extends UnmodifiableIterator implements ListIterator {

    protected ReadOnlyListIterator() {
    }

    /**
     * This method is not allowed and will throw an exception if called.
     * @exception UnsupportedOperationException
     */
    @Deprecated
    public final void add(Object obj)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * This method is not allowed and will throw an exception if called.
     * @exception UnsupportedOperationException
     */
    @Deprecated
    public final void set(Object obj)
    {
        throw new UnsupportedOperationException();
    }
}

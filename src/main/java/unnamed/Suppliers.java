/*
 * Wraps a supplier so that its first non-null result is cached and reused. Double-checked locking
 * on a volatile field runs the delegate once under contention. A null result makes checkNotNull
 * throw and caches nothing, so the next call tries again.
 */
package unnamed;

import com.google.common.base.Preconditions;

public final class Suppliers {
    public static <T> Supplier<T> memoize(Supplier<T> delegate) {
        return new Supplier<T>() {
            private volatile T instance;

            @Override
            public T get() {
                if (this.instance == null) {
                    synchronized (this) {
                        if (this.instance == null) {
                            this.instance = Preconditions.checkNotNull(delegate.get());
                        }
                    }
                }

                return this.instance;
            }
        };
    }

    public interface Supplier<T> {
        T get();
    }
}

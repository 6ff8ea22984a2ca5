package unnamed;

import kotlinx.coroutines.DisposableHandle;

/**
 * Shared handle whose dispose does nothing and whose childCancelled always returns false.
 */
public final class NonDisposableHandle implements DisposableHandle, ChildHandle {
   public static final NonDisposableHandle INSTANCE = new NonDisposableHandle();

   private NonDisposableHandle() {
   }

   @Override
   public boolean childCancelled(Throwable cause) {
      return false;
   }

   @Override
   public void dispose() {
   }

   @Override
   public String toString() {
      return "NonDisposableHandle";
   }
}

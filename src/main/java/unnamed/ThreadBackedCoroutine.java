package unnamed;

import kotlinx.coroutines.EventLoopImplBase;

public final class ThreadBackedCoroutine extends EventLoopImplBase {
   private final Thread thread;

   /**
    * getThread always returns this thread, which is fixed at construction.
    */
   public ThreadBackedCoroutine(Thread thread) {
      this.thread = thread;
   }

   @Override
   protected Thread getThread() {
      return this.thread;
   }
}

package unnamed;

public final class ThreadBackedCoroutine extends EventLoopBase {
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

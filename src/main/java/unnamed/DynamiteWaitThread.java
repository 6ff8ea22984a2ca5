/*
 * A thread in the caller's group, always named GmsDynamite whatever str is passed.
 */
package unnamed;

final class DynamiteWaitThread extends Thread {
    DynamiteWaitThread(ThreadGroup threadGroup, String str) {
        super(threadGroup, "GmsDynamite");
    }

    // Parks at the lowest priority until the thread is interrupted.
    @Override
    public final void run() {
        android.os.Process.setThreadPriority(19);
        synchronized (this) {
            try {
                while (true) {
                    // Looping on wait means a spurious wakeup or a notify cannot end the thread.
                    this.wait();
                }
            } catch (InterruptedException interruptedException) {
            }
        }
    }
}

package unnamed;

/**
 * Runs the tasks of the threads WrappingThreadFactory makes.
 */
final class Runner {
    private Runner() {
    }

    static void run(Runnable runnable) {
        runnable.run();
    }
}

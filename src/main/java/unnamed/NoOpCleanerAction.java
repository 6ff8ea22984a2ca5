package unnamed;

/** The action of the cleaner's own registration: nothing is left to clean when the cleaner goes. */
final class NoOpCleanerAction implements Runnable {
    @Override
    public void run() {
    }
}

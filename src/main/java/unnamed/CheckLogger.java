package unnamed;

/** The SDK's event log: how often a check fired, and the events and settings it logs by. */
public interface CheckLogger {
    Counter getStats();

    default Counter getCounter() {
        return getStats();
    }

    void log(int count, String event);

    default void record(int count, String event) {
        log(count, event);
    }

    Events getEvents();

    Settings getSettings();

    interface Counter {
        int getCount();

        default int getValue() {
            return getCount();
        }
    }

    /** The codes logged when a flag is switched on or off. */
    interface Events {
        int enabledEvent();

        int disabledEvent();
    }

    interface Settings {
        /** The depth of the checks: 2 and 3 also try to run commands. */
        int getApiLevel();
    }
}

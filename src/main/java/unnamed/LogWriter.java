package unnamed;

import android.util.Log;

/**
 * Writes the records LogBridgeHandler forwards to Android's log, tagged with the logger's name
 * (cut to the 23 characters a log tag may have).
 */
final class LogWriter {
    static final LogWriter INSTANCE = new LogWriter();

    private LogWriter() {
    }

    void log(String loggerName, int level, String message, Throwable thrown) {
        String tag = loggerName.length() > 23 ? loggerName.substring(loggerName.length() - 23) : loggerName;
        if (thrown != null) {
            message = message + "\n" + Log.getStackTraceString(thrown);
        }
        Log.println(level, tag, message);
    }
}

package unnamed;

import android.util.Log;

import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * The Android log priority of a java.util.logging record (LogBridgeHandler): above INFO is a
 * warning, INFO is info, anything finer is debug.
 */
final class LevelMapper {
    private LevelMapper() {
    }

    static int mapLevel(LogRecord record) {
        int level = record.getLevel().intValue();
        if (level > Level.INFO.intValue()) {
            return Log.WARN;
        }
        return level == Level.INFO.intValue() ? Log.INFO : Log.DEBUG;
    }
}

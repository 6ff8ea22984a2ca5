/*
 * java.util.logging handler that forwards each record to LogWriter.INSTANCE with the logger name,
 * a level mapped by LevelMapper, the message and any attached throwable. close and flush do
 * nothing.
 */
package unnamed;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import kotlin.jvm.internal.Intrinsics;

public final class LogBridgeHandler extends Handler {

    public static final LogBridgeHandler INSTANCE = new LogBridgeHandler();

    private LogBridgeHandler() { }

    @Override
    public void close() { }

    @Override
    public void flush() { }

    @Override
    public void publish(LogRecord record) {
        Intrinsics.checkNotNullParameter(record, "record");
        LogWriter writer = LogWriter.INSTANCE;
        String loggerName = record.getLoggerName();
        // A null logger name or message throws from the Kotlin check instead of being forwarded.
        Intrinsics.checkNotNullExpressionValue(loggerName, "record.loggerName");
        int level = LevelMapper.mapLevel(record);
        // getMessage returns the raw message, so parameter placeholders are passed on unfilled.
        String message = record.getMessage();
        Intrinsics.checkNotNullExpressionValue(message, "record.message");
        writer.log(loggerName, level, message, record.getThrown());
    }
}

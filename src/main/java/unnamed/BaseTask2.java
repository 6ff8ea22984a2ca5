/*
 * Turns one CheckResult into a flag and a stored result, and adds a count and a log entry when the
 * result calls for them. It works through a CheckListener and a CheckLogger supplied at
 * construction.
 */
package unnamed;

public abstract class BaseTask2 extends BaseHandler {
    public static final String LOG_TAG = StringDecoder.decode("12A90AD8");
    public static final String COUNT_KEY = StringDecoder.toText(StringDecoder.parse("10B40CDA2C6260EE8B0C056572A8E1BA"));

    public final CheckListener config;
    public final CheckLogger session;

    public BaseTask2(final CheckConfig checkConfig, final CheckListener listener, final CheckLogger checkLogger) {
        super(checkConfig);
        this.config = listener;
        this.session = checkLogger;
    }

    @Override
    public boolean isActive() {
        // Active only after more than two counted events, e.g. a count of 3 gives true and a count
        // of 2 gives false.
        return this.session.getStats().getCount() > 2;
    }

    public void run(final CheckResult checkResult) {
        // The flag for the accessibility-services check type mirrors detection, so a result with
        // nothing detected sets it to false.
        applyFlag(checkResult.isDetected());

        putResult(StringDecoder.decode("10B40CDA2C6260EE8B0C056572A8E1BA"), checkResult);

        // The count is stored only for reportable results and logged only for detected ones; the
        // two tests are independent, so either, both or neither may happen.
        if (checkResult.isReportable()) {
            putValue(StringDecoder.toText(StringDecoder.parse("10B40CDA2C6260EE8B0C056572A8E1BA")),  this.session.getStats().getCount());
        }

        if (checkResult.isDetected()) {
            this.session.log(this.session.getStats().getCount(), StringDecoder.toText(StringDecoder.parse("12A90AD8")));
        }
    }

    public final void applyFlag(final boolean flag) {
        this.config.setFlag(CheckTypes.Type.ACCESSIBILITY_SERVICES, flag);
    }
}

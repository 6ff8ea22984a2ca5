package unnamed;

/**
 * What one check run found. Each flag is true where that part of the check passed; the first is the
 * check's main test, the other two its secondary tests.
 */
public final class CheckResult {
    private final boolean mainPassed;
    private final boolean secondPassed;
    private final boolean thirdPassed;

    public CheckResult(boolean mainPassed, boolean secondPassed, boolean thirdPassed) {
        this.mainPassed = mainPassed;
        this.secondPassed = secondPassed;
        this.thirdPassed = thirdPassed;
    }

    /** Some part of the check failed. */
    public boolean isDetected() {
        return !(mainPassed && secondPassed && thirdPassed);
    }

    /** The main test failed: the count of such runs is kept. */
    public boolean isReportable() {
        return !mainPassed;
    }

    public boolean hasCount() {
        return isReportable();
    }

    public boolean hasContent() {
        return isDetected();
    }
}

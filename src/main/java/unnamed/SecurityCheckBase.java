package unnamed;

import android.content.Context;

/** A check that keeps its flags and counts like BaseTask2, run through check(Context). */
public abstract class SecurityCheckBase extends BaseTask2 {
    protected SecurityCheckBase(CheckConfig config, CheckListener listener, CheckLogger logger) {
        super(config, listener, logger);
    }

    public abstract void check(Context context);

    @Override
    public void runCheck(Context context) {
        check(context);
    }

    public void submit(CheckResult result) {
        run(result);
    }

    public void addFinding(String name, String found) {
        reportFinding(name, found);
    }
}

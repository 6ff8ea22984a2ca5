package unnamed;

import android.content.Context;
import org.json.JSONException;
import org.json.JSONObject;

/** A check of the SDK: runs on a context and keeps what it found in its report. */
public abstract class BaseHandler {
    public final CheckConfig checkConfig;
    public final JSONObject report = new JSONObject();

    protected BaseHandler(CheckConfig checkConfig) {
        this.checkConfig = checkConfig;
    }

    public abstract void runCheck(Context context);

    /** Whether the check has fired often enough to act on; not without a log to count by. */
    public boolean isActive() {
        return false;
    }

    public boolean needsRefresh() {
        return isActive();
    }

    public interface CheckCallback {
        CheckResult run();
    }

    /** Runs the check's body and hands back its result. */
    public CheckResult wrapTask(CheckCallback callback) {
        return callback.run();
    }

    public CheckResult wrap(CheckCallback callback) {
        return wrapTask(callback);
    }

    private void put(String key, Object value) {
        try {
            report.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void putResult(String key, CheckResult result) {
        put(key, result.isDetected());
    }

    public void storeResult(String key, CheckResult result) {
        putResult(key, result);
    }

    public void putValue(String key, int value) {
        put(key, value);
    }

    public void storeCount(String key, int value) {
        putValue(key, value);
    }

    /** A finding: what was found (a file, package, property) under the finding's name. */
    public void reportFinding(String name, String found) {
        put(name, found);
    }

    public void addDetail(String name, JSONObject detail) {
        put(name, detail);
    }
}

package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Launches the caller-supplied intent as is. The result pairs the result code with the returned
 * intent.
 */
public final class StartIntentContract extends BaseContract<Intent, ResultValue> {
    public static final Companion instance = new Companion(null);

    @Override
    public Intent createIntent(Context context, Intent input) {
        ParameterChecks.checkNotNull(context, "context");
        ParameterChecks.checkNotNull(input, "input");
        // The input intent is returned itself, not a copy.
        return input;
    }

    @Override
    public ResultValue parseResult(int result_code, Intent intent) {
        return new ResultValue(result_code, intent);
    }

    public static final class Companion {
        private Companion() {}

        public Companion(ConstructorMarker marker) {
            this();
        }
    }

}

/*
 * An activity-result contract that launches the caller's Intent unchanged and hands back the
 * result code and the data Intent wrapped in an ActivityResult.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StartIntentContract extends ActivityResultContract<Intent, ActivityResult> {
    public static final Companion instance = new Companion(null);

    @Override
    public Intent createIntent(Context context, Intent input) {
        // A null context or input fails here, with the parameter name, before anything is
        // launched.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return input;
    }

    @Override
    public ActivityResult parseResult(int result_code, Intent intent) {
        // The data Intent is not checked, so a result with no data yields an ActivityResult
        // holding null.
        return new ActivityResult(result_code, intent);
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

}

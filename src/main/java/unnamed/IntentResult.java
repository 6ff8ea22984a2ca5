package unnamed;

import android.content.Intent;

/** A result of two codes and the intent that carries it. */
final class IntentResult {
    final int firstCode;
    final int secondCode;
    final Intent intent;

    IntentResult(int firstCode, int secondCode, Intent intent) {
        this.firstCode = firstCode;
        this.secondCode = secondCode;
        this.intent = intent;
    }
}

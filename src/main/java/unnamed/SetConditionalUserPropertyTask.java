/*
 * A FirebaseHost task bound to its owner through owner.super(). When performed, it passes its
 * bundle and the inherited timestamp to setConditionalUserProperty on the service resolved from
 * that owner.
 */
package unnamed;

import android.os.Bundle;

final class SetConditionalUserPropertyTask extends FirebaseHost.Task2 {
    private final Bundle bundle;
    private final FirebaseHost owner;

    SetConditionalUserPropertyTask(FirebaseHost owner, Bundle bundle) {
        owner.super();
        this.bundle = bundle;
        this.owner = owner;
    }

    @Override
    final void perform() {
        AppManager.resolve(FirebaseHost.getService(owner)).setConditionalUserProperty(bundle, timestamp);
    }
}

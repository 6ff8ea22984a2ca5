/*
 * FirebaseHost task that has the host app's AppManager deliver its cached app instance id to the
 * given future; onFailure sends that future null instead, so it still gets a result.
 */
package unnamed;

final class InstanceIdTask extends FirebaseHost.Task {
    private final BundleResultFuture callback;
    private final FirebaseHost owner;

    InstanceIdTask(FirebaseHost host, BundleResultFuture resultFuture) {
        host.super();
        this.callback = resultFuture;
        this.owner = host;

    }

    @Override
    final void execute() {
        AppManager.getInstance(FirebaseHost.getApp(this.owner)).getCachedAppInstanceId(this.callback);
    }

    @Override
    protected final void onFailure() {
        this.callback.onResultReceived(null);
    }
}

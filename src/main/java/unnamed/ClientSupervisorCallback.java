/*
 * Processes two Handler message codes for a supervisor of service connections, locking the
 * supervisor's connection map while using the message object as its key. Code 0 drops a record
 * that reports itself empty, unbinding it first if it is still bound. Code 1 acts on a record
 * still in state 3: it logs a timeout with a stack trace and calls the record's
 * onServiceDisconnected with the best name available.
 */
package unnamed;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class ClientSupervisorCallback implements Handler.Callback {
    final ClientSupervisor supervisor;

    ClientSupervisorCallback(ClientSupervisor supervisor, SyntheticAccessMarker tag) {
        this.supervisor = supervisor;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                synchronized (ClientSupervisor.getServiceConnections(supervisor)) {
                    ComponentKey key = (ComponentKey) msg.obj;
                    ConnectionRecord connRecord = (ConnectionRecord) ClientSupervisor.getServiceConnections(supervisor).get(key);
                    // A missing or non-empty record is left alone, and the message still counts as
                    // handled.
                    if (connRecord != null && connRecord.isEmpty()) {
                        if (connRecord.isBound()) {
                            connRecord.unbindService("GmsClientSupervisor");
                        }

                        ClientSupervisor.getServiceConnections(supervisor).remove(key);
                    }

                    return true;
                }
            case 1:
                synchronized (ClientSupervisor.getServiceConnections(supervisor)) {
                    ComponentKey key = (ComponentKey) msg.obj;
                    ConnectionRecord connRecord = (ConnectionRecord) ClientSupervisor.getServiceConnections(supervisor).get(key);
                    if (connRecord != null && connRecord.getState() == 3) {
                        Log.e("GmsClientSupervisor", "Timeout waiting for ServiceConnection callback " + key,
                                new Exception());
                        ComponentName name = connRecord.getComponentName();
                        if (name == null) {
                            name = key.getComponentName();
                        }
                        // The name falls back from the record to the key, and then to the key's
                        // package paired with the class name "unknown"; that package must not be
                        // null.
                        if (name == null) {
                            String packageName = key.getPackageName();
                            Checks.checkNotNull(packageName);
                            name = new ComponentName(packageName, "unknown");
                        }

                        connRecord.onServiceDisconnected(name);
                    }

                    return true;
                }
            default:
                // Returning false lets the Handler run its own handleMessage for any other code.
                return false;
        }
    }
}

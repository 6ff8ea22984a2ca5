/*
 * Connects Android binding callbacks to a GmsClient. When the service connects, the binder becomes
 * the client's broker, stored under the client's broker lock. An in-process implementation is used
 * directly and a remote binder is wrapped in a proxy. The client is then told the connection
 * succeeded. On disconnect the broker is cleared and a message is posted to the client's handler.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Represents a bound service connection.
 */
public final class BoundServiceConnection implements ServiceConnection {
  final GmsClient client;
  private final int clientId;

  public BoundServiceConnection(GmsClient gmsClient, int connectionId) {
    client = gmsClient;
    clientId = connectionId;
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder service) {
    // A null binder is reported to the client as failure code 16, and no broker is stored.
    if (service == null) {
      GmsClient.reportConnectionFailure(client, 16);
      return;
    }
    synchronized (GmsClient.getServiceBrokerLock(client)) {
      IInterface localInterface = service.queryLocalInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
      GmsClient.setServiceBroker(client, localInterface != null && localInterface instanceof ServiceBrokerInterface ? (ServiceBrokerInterface) localInterface : new ServiceBrokerProxy(service));
    }
    client.notifyConnectionResult(0, null, clientId);
  }

  @Override
  public final void onServiceDisconnected(ComponentName name) {
    synchronized (GmsClient.getServiceBrokerLock(client)) {
      GmsClient.setServiceBroker(client, null);
    }

    Handler handler = client.handler;

    // The message is tagged with this connection's id as arg1, so the handler can tell which
    // connection dropped.
    handler.sendMessage(
            handler.obtainMessage(
                    6, /* what */
                    clientId, // arg1
                    1)); // arg2
  }
}

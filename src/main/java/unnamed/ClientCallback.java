package unnamed;

import android.os.IInterface;

/** The client side of a service connection, handed to the service as a binder. */
interface ClientCallback extends IInterface {
}

package unnamed;

import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * A Parcelable wrapper around a Messenger.
 */
public final class MessengerWrapper implements Parcelable {
    Messenger messenger;

    /**
     * Creates a MessengerWrapper from a Messenger binder.
     *
     * @param target the Messenger binder
     */
    public MessengerWrapper(final IBinder target) {
        this.messenger = new Messenger(target);
    }

    /**
     * @return the target binder
     */
    public IBinder getBinder() {
        return messenger.getBinder();
    }

    /**
     * @param message to direct to the wrapped Messenger for processing
     * @throws RemoteException if sending the message has failed
     */
    public void sendMessage(Message message) throws RemoteException {
        messenger.send(message);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no contents flags are needed.
        return 0;
    }

    /**
     * Two wrappers are equal when they wrap the same binder. Null or any other type is unequal.
     */
    @Override
    public boolean equals(final Object target) {
        if (target == null) {
            return false;
        }

        try {
            final MessengerWrapper wrapper = (MessengerWrapper) target;
            return this.getBinder().equals(wrapper.getBinder());
        } catch (ClassCastException ex) {
            return false;
        }
    }

    /**
     * Hashes the binder so the hash stays consistent with equals.
     */
    @Override
    public int hashCode() {
        return this.getBinder().hashCode();
    }

    /**
     * Parcel reader for deserializing into a MessengerWrapper.
     */
    public static final Parcelable.Creator<MessengerWrapper> CREATOR = new MessengerWrapperCreator();

    /**
     * Only the binder goes into the parcel, so it is the wrapper's whole parcelled state.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(messenger.getBinder());
    }
}
